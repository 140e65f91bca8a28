package app.evmetra;

/**
 * Ends the running upload's sending once its time is up.
 */
public class TimeoutThread extends Thread {

    private final long timeoutMillis;

    public TimeoutThread(String name, long timeoutMillis) {
        super(name);
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(timeoutMillis);
        } catch (InterruptedException e) {
            return;
        }
        PostState.running = false;
    }
}
