/*
 * Writes code with scope in shell form CodeWScope(<code>, <scope>). The raw, unescaped code goes
 * on an indented line after the opening parenthesis. The scope object is formatted by the shared
 * writer, and the whole output sits between openBlock and closeBlock.
 */
package unnamed;

import org.bson.BasicBSONObject;
import org.bson.types.CodeWScope;

class ShellCodeWScopeFormatter extends ContainerFormatter {

    ShellCodeWScopeFormatter(final ValueWriter writer) { super(writer); }

    @Override
    public void writeTo(final Object value, final StringBuilder builder, FieldNameMode nameMode) {

        CodeWScope codeWScopeValue = (CodeWScope)value;

        openBlock();
        builder.append( "CodeWScope(");
        appendNewline( builder );
        increaseIndent();
        appendIndent( builder );
        builder.append( codeWScopeValue.getCode() );
        builder.append( ", ");
        writer.writeTo((BasicBSONObject)codeWScopeValue.getScope(), builder, nameMode );
        appendNewline( builder );
        // The level is lowered before the closing indent so ")" lines up with the opening line.
        decreaseIndent();
        appendIndent( builder );
        builder.append( ")");
        closeBlock();
    }
}
