package app.evmetra;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends each periodic report of a continuous ping to the command thread's report URL.
 */
public class PingListener implements ContinuousPing.PingCallback {

    private final CmdThread thread;
    private final Cmd cmd;

    public PingListener(CmdThread thread, Cmd cmd) {
        this.thread = thread;
        this.cmd = cmd;
    }

    @Override
    public void onReport(String report) {
        try {
            JSONObject params = new JSONObject();
            params.put("host", cmd.target);
            params.put("count", cmd.count);
            params.put("wait", cmd.wait);
            params.put("upload_period", cmd.uploadPeriod);
            JSONObject result = new JSONObject();
            result.put("cmdName", cmd.name);
            result.put("params", params);
            result.put("result", report);
            ResultReporter.report(thread.reportKey, thread.reportUid, thread.reportUrl, new JSONArray().put(result));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
