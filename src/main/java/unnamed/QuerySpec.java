package unnamed;

/**
 * A query to run. Only ConnectionView2's signatures name it.
 */
public interface QuerySpec {
}
