/*
 * Formats a value as text with line metadata. Each call creates a fresh writer from
 * FormatterFactory, chosen by the strict flag, so no writer state is shared between calls. format
 * is formatWith with FieldNameMode.NONE.
 */
package unnamed;

import java.util.ArrayList;

public class ValueFormatter implements Formatter {
    private boolean strict;

    public ValueFormatter(boolean strict) {
        this.strict = strict;
    }

    @Override
    public FormatResult format(Object root) {
        return formatWith(root, FieldNameMode.NONE);
    }

    @Override
    public FormatResult formatWith(Object root, FieldNameMode fieldNameMode) {
        StringBuilder sb = new StringBuilder();
        ValueWriter writer = FormatterFactory.createWriter(strict);
        writer.writeTo(root, sb, fieldNameMode);
        // The line metadata is read from the writer only after writeTo has filled the builder.
        ArrayList lineMetas = writer.getResultMeta().getLineMetas();

        FormatResult fr = new FormatResult();
        fr.text = sb.toString();
        fr.lineMetas = lineMetas;

        return fr;
    }
}
