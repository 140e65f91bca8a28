package app.evmetra;

/**
 * Hands one report of a continuous ping to its callback, off the pinging thread.
 */
public class PingReportTask implements Runnable {

    private final ContinuousPing ping;
    private final ContinuousPing.PingCallback callback;
    private final String report;

    public PingReportTask(ContinuousPing ping, ContinuousPing.PingCallback callback, String report) {
        this.ping = ping;
        this.callback = callback;
        this.report = report;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onReport(report);
        }
    }
}
