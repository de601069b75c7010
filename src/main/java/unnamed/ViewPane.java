package unnamed;

/**
 * A view pane of the connection service. Only ConnectionView2's signatures name it.
 */
public interface ViewPane {
}
