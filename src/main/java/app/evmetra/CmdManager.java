/*
 * Turns server-supplied command lists into Cmd objects with parseCmd and runs them on one
 * background CmdThread; while that thread is alive, a new list is dropped. handleHeartResponse
 * reads a heartbeat reply carrying a status code and a "cmds" array, while parseCmdByGslb reads a
 * bare JSON array. httpGet, httpPost, ping and traceroute each perform one measurement: the HTTP
 * methods return an HttpResult with success, message and elapsed milliseconds, and the others
 * return a JSON string. httpPost also starts a TimeoutThread and watches the shared
 * PostState.running flag so an upload can end early.
 */
package app.evmetra;

import android.text.TextUtils;
import android.util.Log;

import com.netease.LSMediaCapture.lsLogUtil;
import com.netease.LSMediaCapture.serverCmd.CmdType;
import com.netease.LSMediaCapture.serverCmd.Traceroute;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.shell.ShellExecutor;

public class CmdManager {

    public interface CmdListener {
        void onStart();
        void onFinish();
    }
    /**
     * Single command thread shared by both entry points; startCmdThread checks isAlive on it to
     * refuse a second run.
     */
    public Thread serverCmdThread;

    public static class Holder {
        public static CmdManager instance = new CmdManager();
    }

    private CmdManager() {}

    public void handleHeartResponse(String response, String downloadUrl, String uploadUrl, String gslbId, CmdManager.CmdListener cmdListener) {
        try {
            // A null response throws here, the empty catch swallows it, and JSON parsing below
            // then fails, so cmds stays null and nothing starts.
            if (!response.contains("cmds")) {
                return;
            }
        } catch (Exception e) {
        }
        lsLogUtil.instance().i("CmdManager", "heart response: " + response);

        Cmd[] cmds = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // getInt throws when "code" is missing, which lands in the catch and leaves cmds null;
            // only code 200 with a "cmds" array produces commands.
            int code = jsonObject.getInt("code");
            if (code == 200) {
                JSONArray cmdArray = jsonObject.optJSONArray("cmds");
                if (cmdArray != null) {
                    int length = cmdArray.length();
                    cmds = new Cmd[length];
                    for (int i = 0; i < length; i++) {
                        JSONObject cmdObject = cmdArray.getJSONObject(i);
                        // If entry i fails to parse, the loop aborts but cmds is already
                        // allocated, so it keeps null from i onward and is still handed to the
                        // thread.
                        cmds[i] = parseCmd(cmdObject);
                    }
                }
            } else {
                lsLogUtil.instance().w("CmdManager", "cmd response error code: " + code);
            }
        } catch (Exception e) {
            lsLogUtil.instance().e("CmdManager", "parse cmd error: ", e);
        }

        // An empty "cmds" array yields a zero-length, non-null array, so onStart still fires and a
        // thread is still started.
        if (cmds != null) {
            if (cmdListener != null) {
                cmdListener.onStart();
            }
            // gslbId fills the postUrl parameter of startCmdThread.
            startCmdThread(cmds, downloadUrl, uploadUrl, gslbId, cmdListener);
        }
    }

    public final void startCmdThread(Cmd[] cmds, String downloadUrl, String uploadUrl, String postUrl, CmdManager.CmdListener cmdListener ){
        // Callers fire onStart before this check, so a dropped request has already reported a
        // start.
        if (serverCmdThread != null && serverCmdThread.isAlive()) {
            lsLogUtil.instance().w("CmdManager", "cmd thread is alive so cancel this request");
        } else {
            serverCmdThread = new CmdThread(this, "server_cmd_thread",cmds, postUrl, downloadUrl, uploadUrl, cmdListener);
            serverCmdThread.start();
        }
    }

    public void parseCmdByGslb(String gslbResponse, String downloadUrl, String uploadUrl, String gslbId, CmdListener cmdListener){
        lsLogUtil.instance().i("CmdManager", "parseCmdByGslb: " + gslbResponse);
        Cmd[] commandsByGslb = null;
        try {
            // No status code is checked here; the response must be a top-level JSON array of
            // command objects.
            JSONArray jsonArray = new JSONArray(gslbResponse);
            int length = jsonArray.length();
            commandsByGslb = new Cmd[length];
            for(int i = 0; i < length; i++){
                JSONObject cmdObject = jsonArray.getJSONObject(i);
                commandsByGslb[i] = parseCmd(cmdObject);
            }
        } catch (Exception e) {
            lsLogUtil.instance().e("CmdManager", "parseCmdByGslb error: ", e);
        }

        if (commandsByGslb != null) {
            if (cmdListener != null) {
                cmdListener.onStart();
            }
            startCmdThread(commandsByGslb, downloadUrl, uploadUrl, gslbId, cmdListener);
        }
    }

    /**
     * "cmdName" and "params" are required, and each type also requires its own keys, so a missing
     * key throws JSONException to the caller. An unknown name returns a Cmd with only name set.
     * For httpPost, oneSize defaults to 1024, so {"url":u,"timeout":3000,"fileSize":4096} gives
     * chunkSize 1024.
     */
    public final Cmd parseCmd(JSONObject cmdObject) throws JSONException {
        Cmd cmd = new Cmd();
        String cmdName = cmdObject.getString("cmdName");
        JSONObject paramsObject = cmdObject.getJSONObject("params");
        cmd.name = cmdName;
        if("httpGet".equals(cmdName)){
            cmd.type = CmdType.GET;
            cmd.target = paramsObject.getString("url");
            cmd.timeout = paramsObject.getInt("timeout");
        } else if("httpPost".equals(cmdName)){
            cmd.type = CmdType.POST;
            cmd.target = paramsObject.getString("url");
            cmd.timeout = paramsObject.getInt("timeout");
            cmd.fileSize = paramsObject.getInt("fileSize");
            cmd.chunkSize = paramsObject.optInt("oneSize", 1024);
        } else if("ping".equals(cmdName)){
            cmd.type = CmdType.PING;
            cmd.target = paramsObject.getString("host");
            cmd.wait = paramsObject.getDouble("wait");
            cmd.count = paramsObject.getInt("count");
        } else if("traceroute".equals(cmdName)){
            cmd.type = CmdType.TRACEROUTE;
            cmd.target = paramsObject.getString("host");
        } else if("continuous_ping".equals(cmdName)){
            cmd.type = CmdType.CONTINUOUS_PING;
            cmd.target = paramsObject.getString("host");
            cmd.wait = paramsObject.getDouble("wait");
            cmd.count = paramsObject.getInt("count");
            cmd.uploadPeriod = paramsObject.getInt("upload_period");
        }
        return cmd;
    }

    // GET请求，记录响应耗时
    public final HttpResult httpGet(String url, int timeout) {
        lsLogUtil.instance().i("CmdManager", "excuteGet");

        // elapsed spans URL parsing, connecting and reading the status line, and is set only when
        // no exception occurs. The timeout, in milliseconds, applies to connect and read
        // separately. Any status other than 200, such as 204, counts as a failure.
        long start = System.currentTimeMillis();
        HttpResult result = new HttpResult();
        HttpURLConnection connection = null;
        try {
            URL realURL = new URL(url);
            connection = (HttpURLConnection) realURL.openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                result.success = true;
            } else {
                result.success = false;
                result.message = "error code: " + responseCode;
            }
            result.elapsed = System.currentTimeMillis() - start;
        } catch (Exception e) {
            result.success = false;
            result.message = Log.getStackTraceString(e);
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public final String ping(String host, double wait, int count) {
        lsLogUtil.instance().i("CmdManager", "excutePing");

        // The ping interval is in seconds, and values under 0.2 are raised to 0.2, so wait 0.1
        // becomes "-i 0.2".
        if (wait < 0.2) {
            wait = 0.2;
        }
        JSONObject json;
        String result;
        try {
            // Hosts that start with '-' or contain a character outside HOST_PATTERN are rejected,
            // so the host stays one token of the command and cannot become an option.
            if (!isHostName(host)) {
                throw new IllegalArgumentException("invalid host: " + host);
            }
            // For count 4, wait 1.0 and host example.com this builds "ping -c 4 -i 1.0 -w 1
            // example.com"; -w 1 sets a one-second deadline on the whole run.
            String cmd = String.format(Locale.US, "ping -c %d -i %.1f -w %d %s", count, wait, 1, host);
            lsLogUtil.instance().i("CmdPing", cmd);
            List<String> list = ShellExecutor.execute(cmd);

            json = new JSONObject();
            JSONObject resultJson = new JSONObject();
            StringBuilder res = new StringBuilder();
            Pattern ipPattern = Pattern.compile("(?<=\\().*?(?=\\))");

            if(list != null){
                for (String line : list) {
                    if (TextUtils.isEmpty(line)) {
                        continue;
                    }
                    res.append(line).append("\n");

                    //ip
                    if(line.contains("PING")) {
                        Matcher matcher = ipPattern.matcher(line);
                        if(!matcher.find()){
                            continue;
                        }
                        json.put("ip", matcher.group());
                    } else if (line.contains("packets transmitted")){
                        // "4 packets transmitted, 4 received, 0% packet loss, time 3004ms" splits
                        // into segments: send takes "4" from index 0, while recv and packetLoss
                        // skip the leading space and give "4" and "0%"; the time segment is
                        // ignored.
                        String[] splits = line.split(",");
                        for (String s : splits) {
                            //send
                            if(s.contains("packets transmitted")) {
                                int last =  s.indexOf("packets transmitted");
                                resultJson.put("send", s.substring(0, last - 1));
                            }
                            //recv
                            else if(s.contains("received")) {
                                int last =  s.indexOf("received");
                                resultJson.put("recv", s.substring(1, last - 1));
                            }
                            //loss
                            else if(s.contains("packet loss")) {
                                int last =  s.indexOf("packet loss");
                                resultJson.put("packetLoss", s.substring(1, last - 1));
                            }
                        }
                    } else if(line.contains("rtt min/avg/max/mdev")){
                        //min, avg, max
                        String[] ranges = line.split("=");
                        // For "rtt min/avg/max/mdev = 10.1/12.3/15.0/1.2 ms" the right side splits
                        // into " 10.1", "12.3", "15.0" and "1.2 ms"; substring(1) drops the space,
                        // giving min "10.1 ms", and mdev is not kept.
                        String values = ranges[1];
                        if(values != null) {
                            String[] splits = values.split("/");
                            resultJson.put("min", splits[0].substring(1) + " ms");
                            resultJson.put("avg", splits[1] + " ms");
                            resultJson.put("max", splits[2] + " ms");
                        }
                    }
                }
            }
            resultJson.put("sys_result", res.toString());
            json.put("result", resultJson);
            result = json.toString();
        } catch (Exception e) {
            // Any failure, including an invalid host, makes the return value the exception message
            // instead of JSON.
            result = e.getMessage();
        }

        return result;
    }

    /**
     * Accepts one or more letters, digits and the characters . _ : % [ ] -, which covers host
     * names and IPv4 and bracketed IPv6 literals.
     */
    private static final Pattern HOST_PATTERN = Pattern.compile("[A-Za-z0-9._:%\\[\\]-]+");

    private static boolean isHostName(String host) {
        return host != null && !host.startsWith("-") && HOST_PATTERN.matcher(host).matches();
    }

    // POST上传指定大小的数据，记录耗时
    public final HttpResult httpPost(String uploadUrl, int timeoutMillis, int fileSize, int oneSize) {
        lsLogUtil.instance().i("CmdManager", "excutePost");

        // Blocks until the previous timeout thread has ended before a new one replaces it in
        // PostState.
        if(PostState.timeoutThread != null && PostState.timeoutThread.isAlive()){
            try {
                PostState.timeoutThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        PostState.timeoutThread = new TimeoutThread("post_timeout_thread", timeoutMillis);
        PostState.timeoutThread.start();

        PostState.running = true;
        long start = 0;
        int hasUploadSize = 0;
        HttpResult result = new HttpResult();
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            start = System.currentTimeMillis();
            URL realURL = new URL(uploadUrl);
            connection = (HttpURLConnection) realURL.openConnection();
            // 设置是否向connection输出，因为这个是post请求，参数要放在
            // http正文内，因此需要设为true
            connection.setDoOutput(true);
            // 设置是否从connection读入，默认情况下是true;
            connection.setDoInput(true);//表示从服务端读取数据
            // Post 请求不能使用缓存
            connection.setUseCaches(false);
            //设置连接超时
            connection.setConnectTimeout(timeoutMillis);
            //设置读取超时
            connection.setReadTimeout(timeoutMillis);
            // 设定请求的方法为"POST"，默认是GET
            connection.setRequestMethod("POST");
            // 设置通用的请求属性
            connection.setRequestProperty("Charset", "utf-8");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=---------------------------7df2ad12508cc");

            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            StringBuilder sb = new StringBuilder();
            // Each part line prefixes the header's boundary with "--", as multipart requires, and
            // the closing line below also ends with "--".
            sb.append("-----------------------------7df2ad12508cc\r\n");
            sb.append("Content-Disposition: form-data; name=\"file1\"; filename=\"test.flv\"\r\n");
            sb.append("Content-Type:application/octet-stream;charset=utf-8\r\n");
            sb.append("\r\n");
            out.write(sb.toString().getBytes());

            // The buffer is all zeros. The loop writes whole chunks until the count reaches
            // fileSize, so fileSize 10000 with oneSize 1024 sends 10 chunks, 10240 bytes. With
            // oneSize 0 nothing is written and the loop ends only when PostState.running turns
            // false.
            byte[] bytes = new byte[oneSize];
            long timerCount = 0;
            while(timerCount < fileSize){
                if(!PostState.running){
                    break;
                }
                out.write(bytes, 0, bytes.length);
                hasUploadSize += bytes.length;
                timerCount += oneSize;
            }
            out.write("\r\n".getBytes());
            out.write("-----------------------------7df2ad12508cc--\r\n".getBytes());
            out.flush();
            out.close();

            //获取服务器响应状态
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line = "";
                String res = "";
                while ((line = reader.readLine()) != null) {
                    res += line;
                }
                lsLogUtil.instance().i("CmdPost", "post result: " + res);
                // A 200 reply after running turned false is reported as a timeout with the bytes
                // sent, such as "post 10000 data timeOut has send: 4096".
                if(PostState.running) {
                    result.success = true;
                } else {
                    result.success = false;
                    result.message = "post " + fileSize + " data timeOut has send: " + hasUploadSize;
                }
            } else {
                result.success = false;
                result.message = "error code: " + responseCode;
            }
            // Measured from just before the connection opens through reading the whole response
            // body.
            result.elapsed = System.currentTimeMillis() - start;
        } catch (Exception e) {
            result.success = false;
            result.message = Log.getStackTraceString(e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Builds {"ip": resolved address, "result": hop array}. The hop array and the text log are
     * filled by TraceHandler callbacks, and any exception returns its message instead.
     */
    public final String traceroute(String host) {
        lsLogUtil.instance().i("CmdManager", "excuteTraceroute");
        JSONObject resultRootObject;
        String result;
        try {
            final StringBuilder output = new StringBuilder(256);

            Traceroute traceroute = Traceroute.getInstance();
            resultRootObject = new JSONObject();
            final JSONArray arrayResuslt = new JSONArray();

            // The handler shares arrayResuslt and output, so its callbacks write straight into
            // what this method returns; isCTrace must be true for the handler to parse hops.
            traceroute.initListenter(new TraceHandler(traceroute, arrayResuslt, output));
            traceroute.isCTrace = true;
            traceroute.startTraceRoute(host);

            try {
                // If name resolution fails, the "ip" key is left out and the hop results are still
                // returned.
                InetAddress address = InetAddress.getByName(host);
                String ip = address.getHostAddress();
                resultRootObject.put("ip", ip);
            } catch (Exception e) {
            }

            resultRootObject.put("result", arrayResuslt);
            lsLogUtil.instance().i("CmdTraceroute", output.toString());

            result = resultRootObject.toString();
        } catch (Exception e) {
            result = e.getMessage();
        }

        return result;
    }

}
