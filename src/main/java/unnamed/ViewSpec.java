package unnamed;

/**
 * A view to add. Only ConnectionView2's signatures name it.
 */
public interface ViewSpec {
}
