package unnamed;

/**
 * Base of the serializers that write one kind of value as text. The writer that registers a
 * serializer shares its indentation and line state with it.
 */
public abstract class ValueSerializer {

    protected final ModeSettings modeSettings = new ModeSettings();

    /**
     * The writer that holds this serializer; set when the writer registers it.
     */
    ValueWriter owner;

    public abstract void writeTo(Object value, StringBuilder builder, FieldNameMode nameMode);

    protected void appendNewline(StringBuilder builder) {
        owner.getResultMeta().newLine(builder);
    }

    protected void appendIndent(StringBuilder builder) {
        owner.getResultMeta().appendIndent(builder);
    }

    protected void increaseIndent() {
        owner.getResultMeta().indent++;
    }

    protected void decreaseIndent() {
        owner.getResultMeta().indent--;
    }

    protected void openBlock() {
        owner.getResultMeta().openBlock();
    }

    protected void closeBlock() {
        owner.getResultMeta().blockDepth--;
    }

    protected void beginNonStandard() {
        owner.getResultMeta().beginNonStandard();
    }

    protected void endNonStandard() {
        owner.getResultMeta().nonStandard = false;
    }
}
