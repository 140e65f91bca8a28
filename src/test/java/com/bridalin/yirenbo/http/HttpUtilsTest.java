package com.bridalin.yirenbo.http;

import static com.bridalin.yirenbo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bridalin.yirenbo.TestSupport;
import com.bridalin.yirenbo.base.BaseView;
import com.bridalin.yirenbo.base.PfUtils;
import com.bridalin.yirenbo.base.PreferenceUtils;
import com.bridalin.yirenbo.bean.RoomModel;
import com.bridalin.yirenbo.server.LiveServer;

import io.reactivex.Observable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.net.SocketTimeoutException;

/** Request errors reach onError as the mapped texts; preferences; the new broadcast call. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    private LiveServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What HttpUtils.post hands the view: the result, or "error: " and the text shown. */
    private static Object post(Observable<?> request) throws InterruptedException {
        // Waiting ends only on a non-null answer, so onSuccess(null) would run until the 10 s
        // AssertionError.
        Object[] answer = new Object[1];
        HttpUtils.post(request, new BaseView() {
            @Override
            public void onError(String errmsg) {
                answer[0] = "error: " + errmsg;
            }

            @Override
            public void onSuccess(Object obj) {
                answer[0] = obj;
            }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void errorsReachTheViewAsTheirTexts() throws Exception {
        // The server refuses room 2 with password "1111"; the check is that its message reaches
        // onError.
        assertEquals("error: 直播间密码错误", post(new DataManager().channelWatch("2", "1111", "2")));
        // Exceptions are mapped by type: a timeout gets its own text, and any other exception
        // falls to the server-error text.
        assertEquals("error: 请求超时，请稍后再试", post(Observable.error(new SocketTimeoutException("timeout"))));
        assertEquals("error: 服务器出错，请求失败", post(Observable.error(new IllegalStateException("broken"))));

        // A path the server doesn't serve gives the "lost" text.
        System.setProperty(RetrofitHelper.BASE_URL_PROPERTY, server.baseUrl() + "gone/");
        assertEquals("error: 您的请求迷路了，请稍后再试", post(new DataManager().liveStudioGiftGetList()));

        int closedPort;
        // Binding port 0 takes a free port. Closing the socket leaves nothing listening there, so
        // the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(RetrofitHelper.BASE_URL_PROPERTY, "http://127.0.0.1:" + closedPort + "/slp/");
        assertEquals("error: 网络不给力，检查下网络吧", post(new DataManager().liveStudioGiftGetList()));
    }

    @Test
    public void preferencesPersistInTheSettingFile() {
        PfUtils.setToken("hosttoken001");
        PfUtils.setUserId("1");
        PreferenceUtils settings = PreferenceUtils.create(RuntimeEnvironment.getApplication());
        settings.setSettingMsgSpeaker(false);
        assertEquals("hosttoken001", PfUtils.getToken());
        assertEquals("1", PfUtils.getUserId());
        assertFalse(settings.getSettingMsgSpeaker());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void newBroadcastCreatesTheCallersRoom() throws Exception {
        // The token decides the caller: hosttoken003 makes the new room belong to user 3.
        PfUtils.setToken("hosttoken003");
        JsonResult<RoomModel> created = (JsonResult<RoomModel>) post(
                new DataManager().channelNewLiveBroadcast("c.png", "Evening", "", "0", "3"));
        RoomModel room = created.getData();
        assertEquals("Evening", room.getLiveTitle());
        assertEquals(3, room.getUserId());
        assertEquals("20003", room.getRoomId());
        // A newly created room starts in state 1.
        assertEquals(1, server.roomState(room.getId()));
    }
}
