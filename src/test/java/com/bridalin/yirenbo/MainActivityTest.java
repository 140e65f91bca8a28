package com.bridalin.yirenbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bridalin.yirenbo.Attachment.GiftAttachment;
import com.bridalin.yirenbo.base.PfUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The app starts, and Flutter opens a native screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * One slot per test instance, since JUnit makes a new instance for each test. It stays null
     * until a result callback runs, which the last assertion of
     * flutterCallsOpenTheirScreenWithTheValue relies on.
     */
    private final String[] answer = new String[1];
    private final MethodChannel.Result result = new MethodChannel.Result() {
        @Override
        public void success(Object o) {
            answer[0] = "success";
        }

        @Override
        public void error(String code, String message, Object details) {
            answer[0] = "error";
        }

        @Override
        public void notImplemented() {
            answer[0] = "notImplemented";
        }
    };

    @Test
    public void startSetsUpPreferencesImParserAndChannels() {
        // Cleared first so the assertNotNull below proves this setup set the static channel, not
        // an earlier test.
        MainActivity.methodChannel = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        PfUtils.setToken("hosttoken001");
        assertEquals("hosttoken001", PfUtils.getToken());
        // Round trip through the IM service's registered parser: the cast fails unless gift JSON
        // parses back to a GiftAttachment.
        String giftJson = new GiftAttachment("rose.svga", "rose", "Tom", 3).toJson(false);
        GiftAttachment parsed = (GiftAttachment) NIMClient.getService(MsgService.class).parseAttachment(giftJson);
        assertEquals("Tom", parsed.getSender());
        assertEquals(3, parsed.getNumber());
        // A type 2 payload must also survive parsing with its type kept.
        String redPacket = "{\"type\":2,\"data\":{\"money\":5}}";
        assertTrue(NIMClient.getService(MsgService.class).parseAttachment(redPacket).toJson(false).contains("\"type\":2"));
        assertNotNull(MainActivity.methodChannel);
        assertTrue(main.getFlutterView().isAttachedToWindow());

        // A method name the channel doesn't know answers notImplemented and must start no screen.
        main.getFlutterView().send(FlutterPluginJumpToAct.CHANNEL, new MethodCall("unknown", null), result);
        assertEquals("notImplemented", answer[0]);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aRecreatedScreenTalksToDartThroughItsOwnView() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // After recreate, the static channel must reach Dart through the new activity's view, not
        // the destroyed one's.
        controller.recreate();
        List<String> calls = new ArrayList<>();
        controller.get().getFlutterView().setMessageHandler("testflutter", (call, reply) -> calls.add(call.method));
        MainActivity.methodChannel.invokeMethod("login", null, result);
        assertEquals(Collections.singletonList("login"), calls);
    }

    @Test
    public void flutterCallsOpenTheirScreenWithTheValue() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The "&&##"-joined value must reach the extra "value" unchanged.
        main.getFlutterView().send(FlutterPluginJumpToAct.CHANNEL, new MethodCall("liveActivity", "a&&##b"), result);
        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals(MyLiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("a&&##b", live.getStringExtra("value"));

        main.getFlutterView().send(FlutterPluginJumpToAct.CHANNEL, new MethodCall("bofangActivity", "c&&##d"), result);
        Intent watch = shadowOf(main).getNextStartedActivity();
        assertEquals(BofangActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals("c&&##d", watch.getStringExtra("value"));
        // Neither call answers through result, so the slot is still null.
        assertNull(answer[0]);
    }
}
