/*
 * Runnable base: run calls the beforeExecute hook then execute; subclasses update progress, read
 * back via getProgress.
 */
package unnamed;

public abstract class AbstractTask implements Runnable {
    protected int progress = 0;

    public int getProgress() {
        return progress;
    }

    public abstract void execute();

    @Override
    public final void run() {
        beforeExecute();
        execute();
    }

    protected void beforeExecute() {

    }
}
