/*
 * Callbacks through which DocumentImporter reports status, skipped records, errors and completion.
 */
package unnamed;

public interface ImportListener2
{
  public void showStatus(String status);
  public void skipRecord(Document doc);
  public void reportError(Exception e);
  public void done();
}
