package unnamed;

/**
 * An edit of a document. Only ConnectionView2's signatures name it.
 */
public interface EditRequest {
}
