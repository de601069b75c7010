/*
 * Maps classes to ValueSerializer instances and writes any value through the one found for its
 * class or its nearest registered superclass. The constructor fixes the whole table once, choosing
 * shell or strict JSON serializers and one-line or indented document serializers by its two flags.
 * Many serializers get this registry back so they can write nested values through writeTo. Each
 * serialize call resets the shared ResultMeta before writing, so that state belongs to one call at
 * a time.
 */
package unnamed;

import com.mongodb.DBRef;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.bson.BasicBSONObject;
import org.bson.BsonUndefined;
import org.bson.types.BSONTimestamp;
import org.bson.types.BasicBSONList;
import org.bson.types.Binary;
import org.bson.types.Code;
import org.bson.types.CodeWScope;
import org.bson.types.Decimal128;
import org.bson.types.MaxKey;
import org.bson.types.MinKey;
import org.bson.types.ObjectId;
import org.bson.types.Symbol;

/**
 * The ValueWriter: picks one serializer per value class (the nearest registered superclass for
 * others), in shell form (ObjectId("..."), NumberLong(5)) or strict JSON form ({ "$oid" : "..." }),
 * with documents on one line or indented over several.
 */
public class SerializerRegistry implements ValueWriter {

    /**
     * Keyed by exact class; writeTo's superclass walk relies on Object.class being present so
     * every lookup ends.
     */
    private final Map<Class, ValueSerializer> serializers = new HashMap<>();
    private ResultMeta resultMeta = new ResultMeta();

    public SerializerRegistry(boolean strict, boolean indented) {
        // the same in both forms
        register(Object.class, new RawSerializer());
        register(String.class, new StringSerializer());
        register(Number.class, new NumberSerializer());
        register(Symbol.class, new SymbolSerializer());
        register(BsonUndefined.class, new UndefinedSerializer());
        register(BasicBSONObject.class, new EmbeddedDocumentFormatter(this));
        register(BasicBSONList.class, new IndentedListFormatter(this));
        register(ArrayList.class, new ListFormatter(this));
        register(Container.class, new FieldSerializer(this));
        register(ArrayField.class, new ArrayFieldFormatter(this));
        register(ContainerFieldCopy.class, indented ? new IndentedSubDocumentSerializer(this) : new SubDocumentSerializer(this));
        register(Document.class, indented ? new IndentedDocumentSerializer(this) : new DocumentSerializer(this));
        // shell or strict
        register(ObjectId.class, strict ? new ObjectIdJsonSerializer() : new ObjectIdSerializer());
        register(Integer.class, strict ? new NumberIntJsonSerializer() : new NumberIntSerializer());
        register(Long.class, strict ? new NumberLongJsonSerializer() : new NumberLongSerializer());
        register(Decimal128.class, strict ? new JsonDecimalFormatter() : new ShellDecimalFormatter());
        register(Date.class, strict ? new JsonDateFormatter() : new ShellISODateFormatter());
        register(BSONTimestamp.class, strict ? new TimestampJsonSerializer() : new TimestampSerializer());
        register(MinKey.class, strict ? new MinKeyJsonSerializer() : new MinKeySerializer());
        register(MaxKey.class, strict ? new MaxKeyJsonSerializer() : new MaxKeySerializer());
        // One instance serves both Binary and raw byte arrays, so both print in the same form.
        ValueSerializer binary = strict ? new JsonBinaryFormatter() : new ShellBinDataFormatter();
        register(Binary.class, binary);
        register(byte[].class, binary);
        register(Pattern.class, strict ? new RegexJsonSerializer() : new PatternSerializer());
        register(Code.class, strict ? new QuotedCodeFormatter() : new CodeFormatter());
        register(CodeWScope.class, strict ? new JsonCodeWScopeFormatter(this) : new ShellCodeWScopeFormatter(this));
        register(DBRef.class, strict ? new JsonDBRefFormatter(this) : new ShellDBRefFormatter(this));
    }

    /**
     * Sets the serializer's owner to this registry; registering the same class again replaces the
     * earlier serializer.
     */
    private void register(Class type, ValueSerializer serializer) {
        serializer.owner = this;
        serializers.put(type, serializer);
    }

    @Override
    public void writeTo(Object value, StringBuilder output, FieldNameMode fieldNameMode) {
        // Null has no class to look up, so it prints as the literal null in both forms.
        if (value == null) {
            output.append("null");
            return;
        }
        Class type = value.getClass();
        // Walks superclasses only, not interfaces: a Double, with no entry, goes to Number's
        // serializer; a LinkedList climbs through its abstract list classes to Object's
        // RawSerializer.
        while (!serializers.containsKey(type)) {
            type = type.getSuperclass();
        }
        serializers.get(type).writeTo(value, output, fieldNameMode);
    }

    @Override
    public String serialize(Object value) {
        return serialize(value, FieldNameMode.NONE).text;
    }

    /**
     * The text of a value, field or document; the line metadata starts afresh.
     */
    public CopyText serialize(Object value, FieldNameMode fieldNameMode) {
        // A ResultMeta set by setResultMeta or filled by an earlier call is discarded here.
        resultMeta = new ResultMeta();
        StringBuilder output = new StringBuilder();
        writeTo(value, output, fieldNameMode);
        return new CopyText(output.toString());
    }

    /**
     * A field with its name, "name" : value; a document as a whole.
     */
    public CopyText serializeField(Object field) {
        // Same as serialize with FieldNameMode.NONE; what a field prints as is up to the
        // serializer its class maps to.
        return serialize(field, FieldNameMode.NONE);
    }

    @Override
    public void setResultMeta(ResultMeta rm) {
        resultMeta = rm;
    }

    @Override
    public ResultMeta getResultMeta() {
        return resultMeta;
    }
}
