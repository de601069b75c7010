package unnamed;

/**
 * What a content assist completion works on. Only CompletionProcessor's signature names it.
 */
public interface CompletionContext {
}
