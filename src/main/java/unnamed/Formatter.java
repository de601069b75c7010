package unnamed;

/**
 * Turns a value (document, list of documents, field) into text.
 */
public interface Formatter {
    FormatResult format(Object root);

    FormatResult formatWith(Object root, FieldNameMode fieldNameMode);
}
