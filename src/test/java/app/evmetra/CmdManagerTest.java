package app.evmetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Network diagnostics: a server's commands run against this machine (a local HTTP server and 127.0.0.1), on a
 * device whose locale writes decimals with a comma.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class CmdManagerTest {

    private HttpServer server;
    /**
     * Every body posted to /report lands here. The reports are produced off the test thread, so
     * tests poll with a timeout.
     */
    private final BlockingQueue<String> reports = new LinkedBlockingQueue<>();
    /**
     * This is written by the server's handler thread and read by the test thread, so it is
     * volatile.
     */
    private volatile int postedBytes;
    private final CountDownLatch started = new CountDownLatch(1);
    private final CountDownLatch finished = new CountDownLatch(1);
    private final CmdManager.CmdListener listener = new CmdManager.CmdListener() {
        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onFinish() {
            finished.countDown();
        }
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and url() reads the chosen port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            // The body is read in full before any response is sent, so uploads complete and /post
            // can record their size.
            for (int b; (b = in.read()) != -1; ) {
                body.write(b);
            }
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/report")) {
                reports.add(body.toString("UTF-8"));
            } else if (path.equals("/post")) {
                postedBytes = body.size();
            }
            // A length of -1 means no response body. Only /missing answers 404, which gives
            // httpGet a failing case.
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static String json(String singleQuoted) {
        // This lets JSON be written with single quotes inside Java strings. Any apostrophe in a
        // value becomes a double quote too.
        return singleQuoted.replace('\'', '"');
    }

    private JSONObject nextReport() throws Exception {
        String report = reports.poll(10, TimeUnit.SECONDS);
        assertTrue("no report", report != null);
        return new JSONObject(report);
    }

    private void awaitFinish() throws Exception {
        // onStart must already have fired by the time the call that hands over the commands
        // returns.
        assertEquals(0, started.getCount());
        assertTrue(finished.await(30, TimeUnit.SECONDS));
        // Joining the command thread keeps its work from outliving the test and the server stopped
        // after it.
        CmdManager.Holder.instance.serverCmdThread.join();
    }

    @Test
    public void heartbeatRunsEachCommandAndPostsOneReport() throws Exception {
        // Results must come back in this list order. The post body has to exceed the 4096-byte
        // fileSize (checked below).
        String cmds = json("[{'cmdName':'httpGet','params':{'url':'" + url("/get") + "','timeout':1000}},"
                + "{'cmdName':'httpGet','params':{'url':'" + url("/missing") + "','timeout':1000}},"
                + "{'cmdName':'httpPost','params':{'url':'" + url("/post") + "','timeout':1000,'fileSize':4096}},"
                + "{'cmdName':'ping','params':{'host':'127.0.0.1','wait':0.2,'count':2}},"
                + "{'cmdName':'traceroute','params':{'host':'127.0.0.1'}}]");
        CmdManager.Holder.instance.handleHeartResponse("{\"code\":200,\"cmds\":" + cmds + "}",
                "uid7", url("/report"), "key7", listener);
        awaitFinish();

        JSONObject report = nextReport();
        // The whole batch yields exactly one report.
        assertNull(reports.poll());
        assertEquals("key7", report.getString("key"));
        assertEquals("uid7", report.getString("uid"));
        JSONArray results = report.getJSONArray("results");
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < results.length(); i++) {
            names.append(results.getJSONObject(i).getString("cmdName")).append(' ');
        }
        assertEquals("httpGet httpGet httpPost ping traceroute ", names.toString());
        assertEquals(1, results.getJSONObject(0).getInt("success"));
        assertEquals(0, results.getJSONObject(1).getInt("success"));
        assertEquals("error code: 404", results.getJSONObject(1).getString("error"));
        assertEquals(1, results.getJSONObject(2).getInt("success"));
        assertTrue(postedBytes > 4096);

        // The ping and traceroute results are JSON text nested inside the report's JSON.
        JSONObject ping = new JSONObject(results.getJSONObject(3).getString("result"));
        assertEquals("127.0.0.1", ping.getString("ip"));
        assertEquals("2", ping.getJSONObject("result").getString("send"));
        assertEquals("2", ping.getJSONObject("result").getString("recv"));
        // The class runs under a comma-decimal locale. The 0.2 wait must still reach ping in a
        // form it accepts rather than causing an error from it.
        assertFalse(ping.getJSONObject("result").getString("sys_result").contains("ping:"));
        JSONObject trace = new JSONObject(results.getJSONObject(4).getString("result"));
        assertEquals("127.0.0.1", trace.getString("ip"));
        JSONObject hop = trace.getJSONArray("result").getJSONObject(0);
        assertEquals("1", hop.getString("id"));
        assertEquals("127.0.0.1", hop.getString("ip"));
    }

    @Test
    public void continuousPingPostsItsPeriodicReportsAfterTheBatchReport() throws Exception {
        // With upload_period 0 and count 2, each reply is reported on its own after the batch
        // report.
        CmdManager.Holder.instance.parseCmdByGslb(json("[{'cmdName':'continuous_ping','params':"
                        + "{'host':'127.0.0.1','wait':0.2,'count':2,'upload_period':0}}]"),
                "uid8", url("/report"), "key8", listener);
        awaitFinish();

        assertEquals("continuous_ping",
                nextReport().getJSONArray("results").getJSONObject(0).getString("cmdName"));
        // The periodic reports may arrive in either order, so sequence numbers are compared as a
        // set.
        HashSet<Integer> seqs = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            JSONObject report = nextReport();
            assertEquals("key8", report.getString("key"));
            JSONObject ping = new JSONObject(report.getJSONArray("results").getJSONObject(0).getString("result"));
            assertEquals("127.0.0.1", ping.getString("host"));
            JSONArray datas = ping.getJSONArray("datas");
            assertEquals(1, datas.length());
            // Times must use a dot as the decimal mark, even under the class's German locale.
            assertTrue(datas.getJSONObject(0).getString("time").matches("\\d+\\.\\d+"));
            seqs.add(datas.getJSONObject(0).getInt("icmp_seq"));
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList(1, 2)), seqs);
    }

    @Test
    public void responseWithoutCmdsOrWithAnErrorCodeRunsNothing() throws Exception {
        Thread before = CmdManager.Holder.instance.serverCmdThread;
        CmdManager.Holder.instance.handleHeartResponse(json("{'code':200,'msg':'ok'}"),
                "uid9", url("/report"), "key9", listener);
        CmdManager.Holder.instance.handleHeartResponse(json("{'code':500,'cmds':[{'cmdName':'httpGet',"
                + "'params':{'url':'" + url("/get") + "','timeout':1000}}]}"), "uid9", url("/report"), "key9", listener);

        // Neither response started a run, and the command thread was not replaced.
        assertEquals(1, started.getCount());
        assertSame(before, CmdManager.Holder.instance.serverCmdThread);
    }
}
