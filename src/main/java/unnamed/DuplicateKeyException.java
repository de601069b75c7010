/*
 * An ImportException for an _id that already exists in the target; its message reads "_id <id>
 * already exists" followed by the cause's message.
 */
package unnamed;

public class DuplicateKeyException extends ImportException
{
	final DocumentImporter importer;
	
  protected DuplicateKeyException(DocumentImporter importer, Object id, Throwable e)
  {
    super(importer, String.format("_id %s already exists", id), e);
    this.importer = importer;
  }
}
