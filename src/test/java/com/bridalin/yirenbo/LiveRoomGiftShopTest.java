package com.bridalin.yirenbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridalin.yirenbo.Attachment.GiftAttachment;
import com.bridalin.yirenbo.Attachment.GuanZhuAttachment;
import com.bridalin.yirenbo.Attachment.ShopAttachment;
import com.bridalin.yirenbo.http.DataManager;
import com.bridalin.yirenbo.server.LiveServer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import io.flutter.plugin.common.MethodCall;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** A viewer's gifts, the host's gift grid, follow, shop and share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveRoomGiftShopTest {

    // Viewer 2 (balance 1000) in room 1 (host 1, chat room 20001, poster 1); host 1 going live there.
    private static final String VIEWER = "viewertoken002&&##2&&##Zhou&&##1&&##&&##viewer002&&##imtoken002&&##rtmp://127.0.0.1/live/room1&&##1";
    private static final String HOST = "hosttoken001&&##host001&&##imtoken001&&##rtmp://127.0.0.1/live/room1&&##Lin";

    private LiveServer server;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void viewerGiftIsChargedPriceTimesCountAndShown() throws Exception {
        // The viewer starts with a balance of 1000.
        BofangActivity room = open(BofangActivity.class, VIEWER);
        assertEquals("\u8d26\u6237\u4f59\u989d:1000", text(room, R.id.yue));

        click(room, R.id.btn_gift);
        assertEquals(View.VISIBLE, room.findViewById(R.id.rl_gifts).getVisibility());
        GridView grid = room.findViewById(R.id.gift_gridview);
        // The grid lists two gifts.
        TestSupport.waitFor(() -> grid.getChildCount() == 2);
        pick(room, 0);
        TestSupport.waitFor(() -> !grid.isLayoutRequested());
        // The picked item's background shade differs from the unpicked one.
        assertNotEquals("the picked gift is shown picked", shade(grid.getChildAt(1)), shade(grid.getChildAt(0)));
        // The count starts at 1, so two increments make 3. Going from 1000 to 970 means 3 x 10 =
        // 30 is charged.
        click(room, R.id.gift_jiaNum);
        click(room, R.id.gift_jiaNum);
        click(room, R.id.tv_zengsong);

        TestSupport.waitFor(() -> text(room, R.id.yue).equals("\u8d26\u6237\u4f59\u989d:970"));
        // The sender sees their own gift line and its animation.
        TestSupport.waitFor(() -> lastLine(room).equals("Zhou \u8d60\u9001 玫瑰 x3"));
        TestSupport.waitFor(() -> ((SVGAImageView) room.findViewById(R.id.svgImageView)).isAnimating());
        GiftAttachment gift = (GiftAttachment) sent(GiftAttachment.class).get(0);
        assertEquals("rose.svga", gift.getUrl());
        assertEquals(3, gift.getNumber());
    }

    @Test
    public void giftNeedsAPickKeepsTheCountIn1To999AndShowsTheServersRefusal() throws Exception {
        BofangActivity room = open(BofangActivity.class, VIEWER);
        click(room, R.id.btn_gift);
        // Sending with no gift picked is refused with a toast.
        click(room, R.id.tv_zengsong);
        assertEquals("\u8bf7\u9009\u62e9\u793c\u7269", ShadowToast.getTextOfLatestToast());

        // Decrementing at 1 keeps the count at 1, and 1000 increments stop at 999.
        click(room, R.id.gift_jianNum);
        assertEquals("1", text(room, R.id.gift_tvNum));
        for (int i = 0; i < 1000; i++) {
            click(room, R.id.gift_jiaNum);
        }
        assertEquals("999", text(room, R.id.gift_tvNum));

        pick(room, 1);
        // Gift 1 at 999 is refused by the server with its message, and nothing reaches the room.
        click(room, R.id.tv_zengsong);
        TestSupport.waitFor(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sent(GiftAttachment.class).isEmpty());
    }

    @Test
    public void hostGiftGridListsTheGiftsTheRoomReceived() throws Exception {
        // A received gift is seeded on the server before the host opens the room.
        new DataManager().channelGivingGifts("1", "1", "2", "2", "2").blockingFirst();
        MyLiveActivity live = open(MyLiveActivity.class, HOST);

        click(live, R.id.btn_gift);
        assertEquals(View.VISIBLE, live.findViewById(R.id.rl_zhubo_gifts).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.rl_gifts).getVisibility());
        GridView grid = live.findViewById(R.id.gift_zhubo_gridview);
        TestSupport.waitFor(() -> grid.getAdapter() != null);
        // The host's grid shows that one gift with its count and sender.
        assertEquals(1, grid.getAdapter().getCount());
        View item = grid.getAdapter().getView(0, null, grid);
        assertEquals("跑车 x2", ((TextView) item.findViewById(R.id.item_name)).getText().toString());
        assertEquals("小周", ((TextView) item.findViewById(R.id.item_sender)).getText().toString());
    }

    @Test
    public void followAndUnfollowFlipTheLabelAnnounceTheFollowOnceAndKeepTheServersId() throws Exception {
        BofangActivity room = open(BofangActivity.class, VIEWER);
        assertEquals("\u5173\u6ce8", text(room, R.id.guanzhu_tv));

        click(room, R.id.btn_love);
        TestSupport.waitFor(() -> text(room, R.id.guanzhu_tv).equals("\u5df2\u5173\u6ce8"));
        assertEquals("\u5173\u6ce8\u6210\u529f", ShadowToast.getTextOfLatestToast());
        click(room, R.id.btn_love);
        TestSupport.waitFor(() -> text(room, R.id.guanzhu_tv).equals("\u5173\u6ce8"));
        click(room, R.id.btn_love);
        TestSupport.waitFor(() -> text(room, R.id.guanzhu_tv).equals("\u5df2\u5173\u6ce8"));
        // Following twice announces the follow only once.
        assertEquals(1, sent(GuanZhuAttachment.class).size());
        assertEquals("[\u7cfb\u7edf\u6d88\u606f]\uff1aZhou\u5173\u6ce8\u4e86\u76f4\u64ad\u95f4", lastLine(room));

        // Coming back, the room knows the follow, and unfollowing uses the id the server gave.
        BofangActivity again = open(BofangActivity.class, VIEWER);
        assertEquals("\u5df2\u5173\u6ce8", text(again, R.id.guanzhu_tv));
        click(again, R.id.btn_love);
        TestSupport.waitFor(() -> text(again, R.id.guanzhu_tv).equals("\u5173\u6ce8"));
    }

    @Test
    public void hostPushesAnItemThatTheViewerListsAndBuysThroughFlutter() throws Exception {
        // The static channel is cleared again, and the handler below answers success to every
        // call.
        MainActivity.methodChannel = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<MethodCall> flutter = new ArrayList<>();
        main.getFlutterView().setMessageHandler("testflutter", (call, result) -> {
            flutter.add(call);
            result.success(null);
        });

        MyLiveActivity live = open(MyLiveActivity.class, HOST);
        click(live, R.id.btn_shops);
        GridView hostGoods = live.findViewById(R.id.shopList);
        // The host lists two goods and pushes the first. The card shows, the goods panel closes,
        // and the card hides after 5 s.
        TestSupport.waitFor(() -> hostGoods.getAdapter().getCount() == 2);
        hostGoods.getAdapter().getView(0, null, hostGoods).findViewById(R.id.btn_next).performClick();
        TestSupport.waitFor(() -> live.findViewById(R.id.shopMessage).getVisibility() == View.VISIBLE);
        assertEquals("\u63a8\u9001\u5546\u54c1\u6210\u529f", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, live.findViewById(R.id.shopview).getVisibility());
        assertEquals("\uffe559.00", text(live, R.id.shopMessage_price));
        assertEquals("1", ((ShopAttachment) sent(ShopAttachment.class).get(0)).getId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, live.findViewById(R.id.shopMessage).getVisibility());

        BofangActivity room = open(BofangActivity.class, VIEWER);
        click(room, R.id.btn_shops);
        GridView goods = room.findViewById(R.id.shopList);
        // The viewer lists only the pushed item.
        TestSupport.waitFor(() -> goods.getAdapter().getCount() == 1);
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.btn_next).performClick();
        assertEquals("goumaishangping", flutter.get(0).method);
        // Buying hands Flutter the item id, the separator and the screen's whole value, then
        // closes the room.
        assertEquals("1*@@##@@*" + VIEWER, flutter.get(0).arguments);
        assertTrue(room.isFinishing());
    }

    @Test
    public void posterShowsAQrCodeOfTheShareLinkAndWeChatGetsThatLink() throws Exception {
        BofangActivity room = open(BofangActivity.class, VIEWER);
        String link = "https://media.example/files?code=100002&roomId=1";

        click(room, R.id.btn_share);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View share = popup.getContentView();
        assertTrue(popup.isShowing());
        assertEquals(View.VISIBLE, share.findViewById(R.id.haibao_layout).getVisibility());
        assertEquals("今晚好物推荐", ((TextView) share.findViewById(R.id.haibao_title)).getText().toString());
        assertEquals("\u5f00\u64ad\u65f6\u95f4\n2026-12-12 20:00", ((TextView) share.findViewById(R.id.haibao_time)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.haibao_erweima)).getDrawable()).getBitmap();
        // The class's native graphics mode gives the bitmap real pixels, which are decoded back to
        // the share link.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals(link, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

        // The window lays the popup out; saving then writes the poster as a JPEG for the gallery.
        share.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        share.layout(0, 0, 1080, 1920);
        // A plain file where the folder belongs makes the write fail, and the toast says so.
        File folder = new File(Environment.getExternalStorageDirectory(), "vgmap");
        // A plain file where the folder belongs makes the save fail.
        assertTrue(folder.createNewFile());
        share.findViewById(R.id.haibao_baocun).performClick();
        assertEquals("\u6d77\u62a5\u4fdd\u5b58\u5931\u8d25", ShadowToast.getTextOfLatestToast());
        assertTrue(folder.delete());
        share.findViewById(R.id.haibao_baocun).performClick();
        File[] saved = folder.listFiles();
        // The second save leaves exactly one file in the now-created folder.
        assertEquals(1, saved.length);
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        // A JPEG starts with the bytes 0xFF 0xD8.
        assertTrue(jpeg.length > 1000 && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
        try (Cursor gallery = room.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            // The saved poster is also registered as one gallery image.
            assertEquals(1, gallery.getCount());
        }

        // WeChat, installed with its signing certificate, which the SDK checks before sending.
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The fake package carries the signature the SDK expects, read from the SDK itself.
        wechat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        shadowOf(room.getPackageManager()).installPackage(wechat);

        share.findViewById(R.id.share_weixin).performClick();
        // Sharing starts an activity in that package, with the link and the session scene as
        // extras, and closes the popup.
        Intent request = shadowOf(room).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        assertEquals(link, request.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals(SendMessageToWX.Req.WXSceneSession, request.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertFalse(popup.isShowing());
    }

    /** Opens a screen as Flutter would; a host also starts the push. Waits for the panel to be in the room. */
    private static <T extends Activity> T open(Class<T> screen, String value) throws Exception {
        // Each screen gets the same "value" extra that Flutter would pass.
        T activity = Robolectric.buildActivity(screen, new Intent().putExtra("value", value)).setup().get();
        if (activity instanceof MyLiveActivity) {
            // A host only joins its room after pressing start.
            click(activity, R.id.live_start_btn);
        }
        // Readiness means the join notice is shown, the balance is loaded and the gift grid has an
        // adapter.
        TestSupport.waitFor(() -> activity.findViewById(R.id.message_hine) != null
                && text(activity, R.id.message_hine).equals("\u8fdb\u5165\u804a\u5929\u5ba4\u6210\u529f...")
                && text(activity, R.id.yue).length() > 0
                && ((GridView) activity.findViewById(R.id.gift_gridview)).getAdapter() != null);
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void pick(Activity activity, int position) {
        GridView grid = activity.findViewById(R.id.gift_gridview);
        // The item view comes from the adapter, and its position is also used as its id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    private static String lastLine(Activity activity) {
        LinearLayout list = activity.findViewById(R.id.message_list);
        TextView line = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.message_itemtv);
        // The last row may lack message_itemtv, and then this returns "".
        return line == null ? "" : line.getText().toString();
    }

    private static int shade(View item) {
        // getCurrent takes the drawable for the item's present state, which must be a
        // ColorDrawable.
        return ((ColorDrawable) item.getBackground().getCurrent()).getColor();
    }

    /** The room's chat messages with an attachment of this kind, as the chat server holds them. */
    private static List<Object> sent(Class<?> kind) {
        // This reads the chat server's history for room 20001, so it sees what was actually sent.
        return NIMClient.getService(ChatRoomService.class).getHistory("20001").stream()
                .map(ChatRoomMessage::getAttachment).filter(kind::isInstance).collect(Collectors.toList());
    }
}
