package com.bridalin.yirenbo;

import static com.bridalin.yirenbo.BofangActivityTest.panel;
import static com.bridalin.yirenbo.BofangActivityTest.watch;
import static com.bridalin.yirenbo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bridalin.yirenbo.Attachment.LikeAttachment;
import com.bridalin.yirenbo.base.PfUtils;
import com.bridalin.yirenbo.bean.RoomInfo;
import com.bridalin.yirenbo.server.LiveServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.opensource.svgaplayer.SVGAImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The live panel's IM: the room, chat, room events, likes and hand-offs to Flutter. */
@RunWith(RobolectricTestRunner.class)
public class LiveIMFragmentTest {

    private static final String SYSTEM = "[\u7cfb\u7edf\u6d88\u606f]\uff1a";
    private LiveServer server;
    private BofangActivity activity;
    private LiveIMFragment fragment;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open(String... more) throws Exception {
        activity = watch("1&&##", more);
        fragment = panel(activity);
        // Waiting for more than two rows means the join notice and the welcome row are both in.
        waitFor(() -> rows().size() > 2);
    }

    private List<String> rows() {
        LinearLayout list = activity.findViewById(R.id.message_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row is either a bare TextView or a layout holding message_itemtv, and both are
            // read.
            rows.add(((TextView) (row instanceof TextView ? row : row.findViewById(R.id.message_itemtv))).getText().toString());
        }
        return rows;
    }

    private String lastRow() {
        List<String> rows = rows();
        return rows.get(rows.size() - 1);
    }

    private static List<ChatRoomMessage> history() {
        return NIMClient.getService(ChatRoomService.class).getHistory("20001");
    }

    /** Counts the hearts that float up in the layout (each is removed when its animation ends). */
    private static int[] heartsAdded(ViewGroup hearts) {
        // A one-element array lets the anonymous listener count while the caller keeps reading it.
        // This replaces any earlier hierarchy listener on the group.
        int[] added = new int[1];
        // Additions are counted rather than children, because each heart removes itself when its
        // animation ends.
        hearts.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                added[0]++;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return added;
    }

    private static void deliver(String content, String attach) {
        NIMClient.getService(ChatRoomService.class).deliver("20001", content, attach);
        // Delivery reaches the panel through the main looper, so it is idled before asserting.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void panelLogsInEntersTheRoomAndWelcomes() throws Exception {
        open();
        assertEquals("\u8fdb\u5165\u804a\u5929\u5ba4\u6210\u529f...", rows().get(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.message_toast).getVisibility());
        assertEquals(SYSTEM + "\u6b22\u8fce\u5c0f\u5468\u52a0\u5165\u76f4\u64ad\u95f4", lastRow());
        assertEquals("viewer002", DemoCache.getAccount());
        // The first message this viewer sends to the room carries remote extension type 0.
        assertEquals(0, history().get(0).getRemoteExtension().get("type"));
        waitFor(() -> ((TextView) activity.findViewById(R.id.tv_num)).getText().toString().equals("1\u89c2\u770b"));
    }

    @Test
    public void chatSendsNonEmptyTextAndKeepsThirtyRows() throws Exception {
        open();
        activity.findViewById(R.id.text_input).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View send = popup.getContentView().findViewById(R.id.btn_send);
        // Sending empty text keeps the popup open and adds nothing, so history holds only the
        // earlier message.
        send.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(popup.isShowing());
        assertEquals(1, history().size());

        ((EditText) popup.getContentView().findViewById(R.id.pop_editText)).setText("hello");
        send.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(popup.isShowing());
        // Chat content is the name, "@@&&##", then the text. The panel shows the name and text
        // joined by a full-width colon.
        assertEquals("小周@@&&##hello", history().get(1).getContent());
        assertEquals("小周\uff1ahello", lastRow());

        // After 40 more lines, 30 rows remain. The join notice is still first and the newest line
        // is last.
        for (int i = 0; i < 40; i++) {
            deliver("tom@@&&##line" + i, null);
        }
        assertEquals(30, rows().size());
        assertEquals("\u8fdb\u5165\u804a\u5929\u5ba4\u6210\u529f...", rows().get(0));
        assertEquals("tom\uff1aline39", lastRow());
    }

    @Test
    public void roomEventsShowInThePanel() throws Exception {
        open();
        SVGAImageView animation = activity.findViewById(R.id.svgImageView);
        List<?> queue = ReflectionHelpers.getField(fragment, "gifts");
        // Two type-0 gifts queue up and play one at a time. Each second of looper time takes one
        // off the queue.
        String gift = "{\"type\":0,\"data\":{\"url\":\"car.svga\",\"name\":\"car\",\"sender\":\"tom\",\"number\":2}}";
        deliver(null, gift);
        deliver(null, gift);
        assertEquals("tom \u8d60\u9001 car x2", lastRow());
        assertEquals(2, queue.size());
        assertTrue(animation.isAnimating());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, queue.size());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, queue.size());

        // Type 2 shows nothing in the gift queue.
        deliver(null, "{\"type\":2,\"data\":{\"money\":5}}");
        assertEquals(0, queue.size());
        int[] hearts = heartsAdded(activity.findViewById(R.id.periscope));
        deliver(null, new LikeAttachment().toJson(false));
        assertEquals(1, hearts[0]);

        // The type-3 item card shows at once and hides after 5 seconds.
        deliver(null, "{\"type\":3,\"data\":{\"name\":\"cup\",\"image\":\"cup1.jpg,cup2.jpg\",\"price\":\"59.00\",\"id\":\"1\"}}");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shopMessage).getVisibility());
        assertEquals("cup", ((TextView) activity.findViewById(R.id.shopMessage_name)).getText().toString());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.findViewById(R.id.shopMessage).getVisibility());

        deliver(null, "{\"type\":4,\"data\":{\"sender\":\"tom\"}}");
        assertEquals(SYSTEM + "tom\u8fdb\u5165\u4e86\u623f\u95f4", lastRow());
        deliver(null, "{\"type\":5,\"data\":{\"sender\":\"tom\"}}");
        assertEquals(SYSTEM + "tom\u5173\u6ce8\u4e86\u76f4\u64ad\u95f4", lastRow());
        deliver("tom@@&&##<b>hi</b>", null);
        // Markup is shown as literal text.
        assertEquals("tom\uff1a<b>hi</b>", lastRow());
    }

    @Test
    public void likeFloatsAHeartAndSendsAtMostOncePerSecond() throws Exception {
        open();
        ViewGroup layout = activity.findViewById(R.id.periscope);
        int[] hearts = heartsAdded(layout);
        View like = activity.findViewById(R.id.btn_like);
        // Both quick clicks float a heart, but only the first sends a like. After 1.1 s of real
        // time the third sends again, giving 3 hearts and 2 likes.
        like.performClick();
        like.performClick();
        Thread.sleep(1100);
        like.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, hearts[0]);
        // By now every heart has removed its own view.
        assertEquals(0, layout.getChildCount());
        int likes = 0;
        for (ChatRoomMessage message : history()) {
            likes += message.getAttachment() instanceof LikeAttachment ? 1 : 0;
        }
        assertEquals(2, likes);
    }

    @Test
    public void handOffsGoToFlutterWhoseSuccessClosesTheScreen() throws Exception {
        // The static channel is cleared so the new MainActivity registers its own.
        MainActivity.methodChannel = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        // Every call is recorded, but only "login" gets a success, and that success is what closes
        // the screen.
        main.getFlutterView().setMessageHandler("testflutter", (call, result) -> {
            calls.add(call.method + " " + call.arguments);
            if (call.method.equals("login")) {
                result.success(null);
            }
        });
        open("P123", "12");
        // Every hand-off's argument ends with this separator followed by the room's full info.
        String allInfo = "*@@##@@*" + ReflectionHelpers.<RoomInfo>getField(fragment, "roomInfo").getAllInfo();

        activity.findViewById(R.id.tv_chongzhi).performClick();
        // Top-up and the confirmed host request hand off to Flutter without closing the screen.
        activity.findViewById(R.id.btn_register).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());

        PfUtils.setToken("abc");
        // With a token set, this click hands off as "login", and its success finishes the
        // activity.
        activity.findViewById(R.id.btn_gift).performClick();
        assertEquals("chongzhi null" + allInfo, calls.get(0));
        assertEquals("chengweizhubo P123" + allInfo, calls.get(1));
        assertEquals("login " + allInfo, calls.get(2));
        assertTrue(activity.isFinishing());
    }
}
