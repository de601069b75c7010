/*
 * Holds a mutable begin and end pair whose natural order compares begin only, so spans with equal
 * begins compare as 0 whatever their ends. compareTo casts its argument, so a non-Span throws
 * ClassCastException.
 */
package unnamed;

public class Span implements Comparable
{
  public int begin;
  public int end;

  public Span( final int begin, final int end )
  {
    this.begin = begin;
    this.end = end;
  }

  public int compareByBegin( final Span other )
  {
    return this.begin - other.begin;
  }

  @Override
  public int compareTo( final Object another )
  {
    return compareByBegin( (Span) another );
  }
}
