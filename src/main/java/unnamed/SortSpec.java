package unnamed;

/**
 * The sort of a query. Only ConnectionView2's signatures name it.
 */
public interface SortSpec {
}
