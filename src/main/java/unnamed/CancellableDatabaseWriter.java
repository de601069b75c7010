/*
 * Runs a DatabaseWriter import as a cancellable background task. run() keeps the running and
 * finished flags around the inherited run() and reports the outcome to the listener as completed
 * or failed. writeDocument checks the cancel flag before each write and counts successful writes.
 * cancel() only sets a volatile flag, so it takes effect at the next document write, which reports
 * onAborted and throws InterruptedException to unwind the inherited loop.
 */
package unnamed;

public class CancellableDatabaseWriter extends DatabaseWriter implements BackgroundTask, Runnable
{
	private volatile boolean cancel = false;
	private DbQuery query = new NonEmptyDocument(null, null, null);
	private volatile boolean running;
	private volatile boolean finished;
	private long processedCount = 0;
	private RetrievalListener listener;
	
	
	public CancellableDatabaseWriter(
			ReadableSource source, 
			CsvOptions options, 
			ServerConnection dest, 
			String db, 
			String collection, 
			DuplicateHandling mode)
	{
		super(source, options, dest, db, collection, mode);
	}
	
	
	public void setListener(RetrievalListener listener)
	{
		this.listener = listener;
	}

  @Override
  public boolean hasStarted()
  {
    return running;
  }
  
  @Override
  public boolean isFinished()
  {
  	return finished;
  }
  
  @Override
  public void cancel()
  {
  	cancel = true;
  }

  @Override
  public long getTotalCount()
  {
    return (long) totalCount;
  }
  
  @Override
  public long getProcessedCount()
  {
  	return countImported();
  }
  
	@Override
	public void run()
	{
		try {
			running = true;
			finished = false;
			super.run();
			// The batch index handed to the listener is the number of documents written, narrowed
			// to int.
			query.setBatchIndex((int) processedCount);
			listener.onCompleted(query);
    }  
		catch (InterruptedException e) { 
      // A cancelled run has already reported onAborted from writeDocument, so only an interruption
      // not caused by cancel is reported as a failure.
      if (!cancel) {
        listener.onFailed(query, e.getMessage(), false);
      }
    }
		catch (Exception e) { 
			if (listener != null) {
        listener.onFailed(query, e.getMessage(), false);
      }
    } 
		finally {
			finished = true;
			running = false;
		}
	}
	
	
	@Override	  
	protected void writeDocument(
			Document doc)
	throws InterruptedException
	{
  	if (cancel) {
  		listener.onAborted(query);
      throw new InterruptedException("Import has been cancelled");
  	}
  	super.writeDocument(doc);
  	// Incremented only after the inherited write returns, so a write that throws is not counted.
  	processedCount++;
	}

}
