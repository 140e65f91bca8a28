package app.evmetra;

import com.netease.LSMediaCapture.lsLogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs a batch of network commands and sends their results as one report. It then runs an optional
 * continuous ping and always tells the listener at the end.
 */
public class CmdThread extends Thread {

    public final CmdManager manager;
    public final Cmd[] cmds;
    public final String reportKey;
    public final String reportUid;
    public final String reportUrl;
    public final CmdManager.CmdListener listener;


    public CmdThread(CmdManager manager, String name, Cmd[] cmds, String reportKey,
            String reportUid, String reportUrl, CmdManager.CmdListener listener) {
        super(name);
        this.manager = manager;
        this.cmds = cmds;
        this.reportKey = reportKey;
        this.reportUid = reportUid;
        this.reportUrl = reportUrl;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            JSONArray resultArr = new JSONArray();
            Cmd pingCmd = null;

            for (Cmd cmd : cmds) {
                // A failing command is logged and left out of the report, and the remaining
                // commands still run.
                try {
                    JSONObject result = new JSONObject();
                    result.put("cmdName", cmd.name);

                    JSONObject params = new JSONObject();
                    // Dispatch follows the declaration order of the type enum: 0 GET, 1 POST, 2
                    // ping, 3 traceroute, 4 continuous ping. Reordering its constants changes
                    // which branch runs. Unknown ordinals still add an entry with empty params.
                    switch (cmd.type.ordinal()) {

                        case 1:
                            HttpResult resultPost =
                                    manager.httpPost(cmd.target, cmd.timeout, cmd.fileSize, cmd.chunkSize);

                            lsLogUtil.instance().i("CmdManager", "post result: \n" + resultPost);
                            params.put("url", cmd.target);
                            params.put("timeout", cmd.timeout);
                            params.put("fileSize", cmd.fileSize);
                            result.put("cost", resultPost.elapsed);
                            result.put("success", resultPost.success ? 1 : 0);
                            result.put("error", resultPost.message);
                            break;
                        case 0:

                            HttpResult resultGet = manager.httpGet(cmd.target, cmd.timeout);
                            lsLogUtil.instance().i("CmdManager", "get result: \n" + resultGet);

                            params.put("url", cmd.target);
                            params.put("timeout", cmd.timeout);
                            result.put("cost", resultGet.elapsed);
                            result.put("success", resultGet.success ? 1 : 0);
                            result.put("error", resultGet.message);
                            break;
                        case 2:
                            String pingResult = manager.ping(cmd.target, cmd.wait, cmd.count);
                            lsLogUtil.instance().i("CmdManager", "ping result: \n" + pingResult);

                            params.put("host", cmd.target);
                            params.put("count", cmd.count);
                            params.put("wait", cmd.wait);

                            result.put("result", pingResult);
                            break;
                        case 3:
                            String tracerouteResult = manager.traceroute(cmd.target);
                            lsLogUtil.instance().i("CmdManager", "traceroute result: \n" + tracerouteResult);

                            params.put("host", cmd.target);
                            result.put("result", tracerouteResult);
                            break;
                        case 4:
                            // Only the last continuous-ping command is kept, and it runs after the
                            // report. Its entry in the batch report has empty params.
                            pingCmd = cmd;
                            break;
                    }

                    result.put("params", params);
                    resultArr.put(result);
                } catch (Exception e) {
                    lsLogUtil.instance().e("CmdManager", "excute cmd error", e);
                }
            }

            // Sent once, after all commands, before any continuous ping begins.
            ResultReporter.report(reportKey, reportUid, reportUrl, resultArr);

            if (pingCmd != null) {
                ContinuousPing continuousPing = new ContinuousPing();
                // This call blocks the thread until every ping finishes, so onFinish fires only
                // after that.
                continuousPing.pingContinuously(pingCmd.target, pingCmd.wait, pingCmd.count, pingCmd.uploadPeriod,
                        new PingListener(this, pingCmd));
            }
        } catch (Exception e) {
            lsLogUtil.instance().e("CmdManager", "build or send cmd result error", e);
        } finally {
            // Runs on every path, including when building or sending the report throws.
            if (listener != null) {
                listener.onFinish();
            }
        }
    }

}
