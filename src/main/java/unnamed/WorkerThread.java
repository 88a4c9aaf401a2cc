package unnamed;

/**
 * A background thread that runs doWork once. A caller may cancel it (doWork checks isCancelled)
 * and asks isFinished to know whether it has run to its end.
 */
public abstract class WorkerThread extends Thread {
    private volatile boolean cancelled;
    private volatile boolean finished;

    public WorkerThread(int priority) {
        setPriority(priority);
    }

    @Override
    public final void run() {
        try {
            doWork();
        } finally {
            finished = true;
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isFinished() {
        return finished;
    }

    protected abstract void doWork();
}
