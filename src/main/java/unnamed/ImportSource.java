package unnamed;

/**
 * Where the documents of an import come from: a file or a text. Its text form names it.
 */
public interface ImportSource extends ReadableSource {
}
