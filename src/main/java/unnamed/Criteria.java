package unnamed;

/**
 * The criteria of a document update or removal. Only ConnectionView2's signatures name it.
 */
public interface Criteria {
}
