package app.evmetra;

import com.netease.LSMediaCapture.lsLogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts the commands' results to the report URL as one JSON object {key, uid, results}.
 */
public class ResultReporter {

    private static final int TIMEOUT_MILLIS = 10000;

    public static boolean report(String key, String uid, String url, JSONArray results) {
        HttpURLConnection connection = null;
        try {
            JSONObject body = new JSONObject();
            body.put("key", key);
            body.put("uid", uid);
            body.put("results", results);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            lsLogUtil.instance().i("ResultReporter", "report sent, code " + code);
            return code == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            lsLogUtil.instance().e("ResultReporter", "report failed", e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
