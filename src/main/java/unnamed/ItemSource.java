/*
 * A single-method interface that supplies a raw, untyped Collection of items.
 */
package unnamed;

import java.util.Collection;

public interface ItemSource
{
  Collection getItems();
}
