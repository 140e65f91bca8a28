package app.evmetra;

import com.netease.LSMediaCapture.lsLogUtil;

import app.shell.ShellExecutor;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContinuousPing {

    public interface PingCallback {
        void onReport(String report);
    }

    /**
     * Only letters, digits and ". _ : % -" pass, so a target cannot add spaces, extra arguments or
     * shell syntax to the command string.
     */
    private static final Pattern HOST_PATTERN = Pattern.compile("[A-Za-z0-9._:%\\-]+");

    private static boolean isValidHost(String target) {
        // Ping would read a leading '-' as an option.
        return target != null && !target.startsWith("-") && HOST_PATTERN.matcher(target).matches();
    }

    public boolean pingContinuously(String target, double wait, int count, int time,
            PingCallback pingCallback) {

        if (!isValidHost(target)) {
            lsLogUtil.instance().w("CmdContinuousPing", "invalid ping target: " + target);
            return false;
        }

        //ping下限为0.2s
        if (wait < 0.2) {
            wait = 0.2d;
        }
        JSONObject jobj = null;

        long startTime = 0L;

        JSONArray downloadArr;

        ExecutorService cachedThreadPool = null;
        try {
            jobj = new JSONObject();
            downloadArr = new JSONArray();

            startTime = System.currentTimeMillis();
            jobj.put("startTime", startTime);
            cachedThreadPool = Executors.newCachedThreadPool();
            for (int i = 0; i < count; i++) {
                // Each run sends one echo with a one-second deadline, and the loop makes count
                // separate runs. %.1f rounds the interval, so 0.24 is passed as 0.2.
                String cmd = String.format(Locale.US, "ping -c 1 -i %.1f -w %d  %s",
                        wait, 1, target);

                boolean findHost = false;
                String result = null;
                {
                    List<String> lines = ShellExecutor.execute(cmd);
                    if (lines == null) {
                        // A failed run adds no entry for its sequence number.
                        continue;
                    }
                    for (String s : lines) {
                        if (s.contains("PING")) {
                            // The resolved address comes only from the header line of the first
                            // run. It stays in jobj and is sent with every later report.
                            if (i == 0) {
                                findHost = true;
                            }
                        }
                        if (findHost) {
                            String host = null;
                            Pattern pa = Pattern.compile("(?<=\\()([\\d]+\\.)+[\\d]+(?=\\))");
                            Matcher ma = pa.matcher(s);
                            while (ma.find()) {
                                host = ma.group().trim();
                            }
                            jobj.put("host", host);
                            findHost = false;
                        }
                        if (s.contains("icmp_seq")) {
                            result = s;
                            break;
                        }
                    }
                    JSONObject singleObj = new JSONObject();

                    singleObj.put("icmp_seq", i + 1);
                    if (result == null) {
                        lsLogUtil.instance().i("CmdContinuousPing", "result == null");
                        // A run with no reply line is recorded as 1.
                        singleObj.put("time", 1);
                    } else {
                        // Takes "12.3" from "time=12.3 ms".
                        Pattern pa = Pattern.compile("(?<==)([\\.0-9\\s]+)(?=ms)");
                        Matcher ma = pa.matcher(result);
                        String cost = null;
                        while (ma.find()) {
                            cost = ma.group().trim();
                        }
                        singleObj.put("time", cost);
                    }
                    downloadArr.put(singleObj);

                    long endTime = System.currentTimeMillis();
                    // report once the interval has passed, and always after the last ping
                    if ((endTime - startTime) < (time * 1000) && i != count - 1) {
                        continue;
                    }

                    jobj.put("datas", downloadArr);
                    downloadArr = new JSONArray();
                    // Serialised here so the pooled task gets a snapshot that later puts into jobj
                    // cannot change.
                    String report = jobj.toString();
                    cachedThreadPool.execute(new PingReportTask(this, pingCallback, report));

                    // Only the interval timer restarts here. The "startTime" key was written once,
                    // so every report carries the start of the first run.
                    startTime = endTime;

                }

            }
        } catch (Exception e) {
            lsLogUtil.instance().e("CmdContinuousPing", "CmdContinuousPing failed", e);
            // Reports already queued are still sent even though this returns false.
            return false;
        } finally {
            if (cachedThreadPool != null) {
                // Queued reports still run. New ones are refused, and this call does not wait for
                // them.
                cachedThreadPool.shutdown();
                lsLogUtil.instance().i("CmdContinuousPing", "CmdContinuousPing finish cachedThreadPool.shutdown");

            }
        }

        return true;
    }
}
