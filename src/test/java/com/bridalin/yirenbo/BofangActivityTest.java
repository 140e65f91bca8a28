package com.bridalin.yirenbo;

import static com.bridalin.yirenbo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bridalin.yirenbo.bean.RoomInfo;
import com.bridalin.yirenbo.flutterview.PlayVideoViewFactory;
import com.bridalin.yirenbo.server.LiveServer;
import com.hengyi.fastvideoplayer.library.FastVideoPlayer;

import io.flutter.plugin.platform.PlatformView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/** A viewer watches, and the inline player that Flutter asks for plays. */
@RunWith(RobolectricTestRunner.class)
public class BofangActivityTest {

    /**
     * This URL is sent as the eighth field of the value, and the player must be playing it.
     */
    static final String URL = "rtmp://127.0.0.1/live/room1";
    private LiveServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The viewer screen as Flutter opens it: token, userId, name, roomId, pwd, accid, IM token, url, userType... */
    static BofangActivity watch(String roomAndPassword, String... more) {
        // Fields are joined by "&&##". roomAndPassword supplies two fields itself, so "1&&##" is
        // room 1 with an empty password.
        String value = "viewertoken002&&##2&&##小周&&##" + roomAndPassword + "&&##viewer002&&##imtoken002&&##" + URL + "&&##1";
        for (String field : more) {
            // Extra fields go after userType.
            value += "&&##" + field;
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BofangActivity.class).putExtra("value", value);
        return Robolectric.buildActivity(BofangActivity.class, intent).setup().get();
    }

    static LiveIMFragment panel(BofangActivity activity) throws InterruptedException {
        // The panel appears only after the room loads, so this waits for the fragment and its
        // view.
        waitFor(() -> activity.fragment != null && activity.fragment.getView() != null);
        return activity.fragment;
    }

    @Test
    public void viewerOpensTheRoomWithThePlayerAndThePanel() throws Exception {
        BofangActivity activity = watch("1&&##");
        FastVideoPlayer player = activity.findViewById(R.id.fastvideo_player);
        assertEquals(URL, player.getUrl());
        assertTrue(player.isPlaying());

        // roomInfo is private to the panel and is read by reflection.
        RoomInfo room = ReflectionHelpers.getField(panel(activity), "roomInfo");
        assertEquals("今晚好物推荐", room.getRoomName());
        assertEquals("20001", room.getRoomNumber());
        assertEquals("1", room.getHostId());
        assertFalse(room.isZhubo());
        waitFor(() -> ((TextView) activity.findViewById(R.id.creator_name)).getText().toString().equals("林主播"));
        assertEquals(View.GONE, activity.findViewById(R.id.yuzhibo_bg).getVisibility());

        // Back acts on key up, not key down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void announcedRoomShowsItsStartTimeAndParentCodeIsKept() throws Exception {
        // The first extra field is expected back as the room's parent code.
        BofangActivity activity = watch("2&&##8888", "P123", "12");
        panel(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.yuzhibo_bg).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fastvideo_player).getVisibility());
        // An announced room hides the player and shows its start time instead.
        assertEquals("开播时间\n2026-12-20 19:30", ((TextView) activity.findViewById(R.id.yuzhibo_time)).getText().toString());
        assertEquals("P123", ((RoomInfo) ReflectionHelpers.getField(activity.fragment, "roomInfo")).getParntCode());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        BofangActivity activity = watch("2&&##1111");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("直播间密码错误", ShadowToast.getTextOfLatestToast());
        // A refused password leaves no panel.
        assertNull(activity.fragment);
    }

    @Test
    public void flutterInlinePlayerPlaysItsUrl() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PlatformView platformView = main.getFlutterView().getPlatformViewRegistry()
                .createView(main, PlayVideoViewFactory.VIEW_TYPE, Collections.singletonMap("url", URL));
        FastVideoPlayer view = (FastVideoPlayer) platformView.getView();
        assertEquals(URL, view.getUrl());
        assertTrue(view.isPlaying());
        // Disposing the platform view stops playback.
        platformView.dispose();
        assertFalse(view.isPlaying());
    }
}
