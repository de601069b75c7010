/*
 * Writes values to a StringBuilder or String and carries result metadata.
 */
package unnamed;

public interface ValueWriter {
    void writeTo(Object value, StringBuilder output, FieldNameMode fieldNameMode);

    String serialize(Object value);

    void setResultMeta(ResultMeta rm);

    ResultMeta getResultMeta();
}
