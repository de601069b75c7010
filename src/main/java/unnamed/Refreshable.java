package unnamed;

/**
 * Implemented by anything that can redraw itself on request.
 */
public interface Refreshable
{
  /**
   * Generic method to visually refresh something.
   */
  void refresh();
}
