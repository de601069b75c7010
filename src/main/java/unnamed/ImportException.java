/*
 * An unchecked exception that ties an import failure to its DocumentImporter. The message is the
 * given text, a colon and the cause's message, so the cause must not be null.
 */
package unnamed;

public class ImportException extends RuntimeException
{
	final DocumentImporter importer;
	
  protected ImportException(DocumentImporter importer, String msg, Throwable e)
  {
    super(String.format("%s: %s" , msg, e.getMessage()), e);
    this.importer = importer;
  }
}
