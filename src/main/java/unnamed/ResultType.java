/*
 * Distinguishes three kinds of result; DbQuery defaults to QUERY_RESULT.
 */
package unnamed;

public enum ResultType
{
  QUERY_RESULT,
  EXPLAIN_RESULT,
  FIND_ONE
}
