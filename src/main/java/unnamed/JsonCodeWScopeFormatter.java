/*
 * Writes code with scope as { "$code" : "<escaped code>" , "$scope" : <scope> }. The code is
 * escaped for a JSON string, and the scope object is passed to the shared writer one indent level
 * deeper.
 */
package unnamed;

import org.bson.BasicBSONObject;
import org.bson.types.CodeWScope;

class JsonCodeWScopeFormatter extends ContainerFormatter {
    JsonCodeWScopeFormatter(final ValueWriter writer) { super(writer); }

    @Override
    public void writeTo(final Object value, final StringBuilder builder, FieldNameMode nameMode) {

        CodeWScope codeWScopeValue = (CodeWScope)value;
        builder.append( "{ \"$code\" : \"" );
        builder.append( JsonEscapers.STRING_ESCAPER.escape(codeWScopeValue.getCode()) );
        builder.append( "\" , \"$scope\" : ");
        increaseIndent();
        writer.writeTo((BasicBSONObject)codeWScopeValue.getScope(), builder, nameMode);
        appendNewline( builder );
        // The level is lowered before the closing indent so " }" sits at the outer level.
        decreaseIndent();
        appendIndent( builder );
        builder.append( " }");
    }
}
