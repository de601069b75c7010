/*
 * Lists three modes, named for how a field name accompanies its value.
 */
package unnamed;

public enum FieldNameMode
{
  FIELD_WITH_FULL_PATHNAME,
  FIELD_VALUE_ONLY,
  NONE
}
