package unnamed;

/**
 * What content assist completes. Only ConnectionView2's signatures name it.
 */
public interface CompletionSource {
}
