/*
 * A single-method interface that supplies a raw, untyped Map.
 */
package unnamed;

import java.util.Map;

public interface MapSource
{
  Map getMap();
}
