package com.bridalin.yirenbo;

import static com.bridalin.yirenbo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bridalin.yirenbo.base.PfUtils;
import com.bridalin.yirenbo.server.LiveServer;
import com.netease.LSMediaCapture.lsMediaCapture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The host prepares, goes live and ends the broadcast. */
@RunWith(RobolectricTestRunner.class)
public class MyLiveActivityTest {

    /**
     * Five "&&##"-separated fields with %s as the fourth, the push URL.
     * refusedCheckOrBadUrlShowsWhy swaps the first field for a viewer token to make the server
     * check refuse.
     */
    private static final String HOST = "hosttoken001&&##host001&&##imtoken001&&##%s&&##Lin";
    private LiveServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test; startServer also points the HTTP base URL at it.
        server = TestSupport.startServer();
        // Granted before open so the preview starts during setup; the denial test revokes them
        // itself.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ActivityController<MyLiveActivity> open(String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyLiveActivity.class);
        intent.putExtra("value", value);
        // setup runs create, start and resume. The idle then delivers the codes the capture posts
        // to the main looper, such as preview finished.
        ActivityController<MyLiveActivity> controller = Robolectric.buildActivity(MyLiveActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static lsMediaCapture capture(MyLiveActivity activity) {
        // Read by field name, so renaming mLSMediaCapture in MyLiveActivity breaks these tests.
        return ReflectionHelpers.getField(activity, "mLSMediaCapture");
    }

    @Test
    public void previewStartsAndBarsDriveTheCapture() {
        MyLiveActivity activity = open(String.format(HOST, "rtmp://127.0.0.1/live/room1")).get();
        lsMediaCapture capture = capture(activity);
        assertTrue(capture.isPreviewing());
        assertEquals(0.5f, capture.getFilterStrength(), 0.001f);
        assertEquals(5, capture.getBeautyLevel());

        ((SeekBar) activity.findViewById(R.id.live_filter_seekbar)).setProgress(80);
        ((SeekBar) activity.findViewById(R.id.live_beauty_seekbar)).setProgress(40);
        ((SeekBar) activity.findViewById(R.id.live_Exposure_seekbar)).setProgress(0);
        // Worked numbers: progress 80 gives strength 0.8, 40 gives beauty level 2, and 0 gives the
        // most negative exposure, minus the maximum (minus 12 with the stub capture).
        assertEquals(0.8f, capture.getFilterStrength(), 0.001f);
        assertEquals(2, capture.getBeautyLevel());
        assertEquals(-capture.getMaxExposureCompensation(), capture.getExposureCompensation());
    }

    @Test
    public void cameraIsAskedForAgainAfterADenialAndThePreviewStartsOnceGranted() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The rationale flag makes the activity ask again rather than give up.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        MyLiveActivity activity = open(String.format(HOST, "rtmp://127.0.0.1/live/room1")).get();
        assertFalse(capture(activity).isPreviewing());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // onRequestPermissionsResult below must be called with this same code 1.
        assertEquals(1, request.requestCode);

        app.grantPermissions(request.requestedPermissions);
        int granted = PackageManager.PERMISSION_GRANTED;
        // One grant per requested permission, CAMERA and RECORD_AUDIO. This array must change if
        // the activity asks for a different set.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{granted, granted});
        // No looper idle is needed here: the capture sets previewing at once and only posts its
        // report.
        assertTrue(capture(activity).isPreviewing());
    }

    @Test
    public void goesLiveThroughTheServersCheckThenClosesTheRoom() throws Exception {
        ActivityController<MyLiveActivity> controller = open(String.format(HOST, "rtmp://127.0.0.1/live/room1"));
        MyLiveActivity activity = controller.get();
        activity.findViewById(R.id.live_start_btn).performClick();
        // The toast comes before any server reply, so it is checked without waiting.
        assertEquals("正在准备资源", ShadowToast.getTextOfLatestToast());
        // The server check runs in the background. creator_name may not exist until the live
        // layout shows, hence the null check.
        waitFor(() -> activity.findViewById(R.id.creator_name) != null
                && ((TextView) activity.findViewById(R.id.creator_name)).getText().length() > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.rv_play).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_framlayou).getVisibility());
        assertEquals("林主播", ((TextView) activity.findViewById(R.id.creator_name)).getText().toString());
        assertEquals("20001", PfUtils.getRoomId());
        assertTrue(capture(activity).isStreaming());

        activity.findViewById(R.id.colse).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        // State 3 is what the server records after the close; a newly created room is 1, as in
        // HttpUtilsTest.
        assertEquals(3, server.roomState(1));
        // Kept before destroy so the same capture object is checked afterwards.
        lsMediaCapture capture = capture(activity);
        controller.destroy();
        // Destroying the screen must stop both the push and the preview.
        assertFalse(capture.isStreaming());
        assertFalse(capture.isPreviewing());
    }

    @Test
    public void refusedCheckOrBadUrlShowsWhy() throws Exception {
        MyLiveActivity noRoom = open("viewertoken002&&##v&&##t&&##rtmp://127.0.0.1/live/x&&##Zhou").get();
        noRoom.findViewById(R.id.live_start_btn).performClick();
        // The refused check toasts and closes the screen.
        waitFor(noRoom::isFinishing);
        assertEquals("直播开始失败，请重新进入直播间", ShadowToast.getTextOfLatestToast());

        MyLiveActivity badUrl = open(String.format(HOST, "http://127.0.0.1/live/room1")).get();
        badUrl.findViewById(R.id.live_start_btn).performClick();
        // The capture rejects the http URL at init and posts the code. Only idling shows the
        // toast, and the screen stays open.
        ShadowLooper.idleMainLooper();
        assertEquals("MSG_URL_FORMAT_NOT_RIGHT", ShadowToast.getTextOfLatestToast());
        assertFalse(badUrl.isFinishing());
    }
}
