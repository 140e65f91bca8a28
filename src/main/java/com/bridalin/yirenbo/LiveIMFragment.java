/*
 * Runs the chat and interaction overlay of a live room on top of the NIM chat room SDK. Outgoing
 * chat text, likes, gifts, follows, arrivals and product pushes go out as chat room messages, and
 * paid or persistent actions hit an HTTP endpoint through HttpUtils before their message is sent.
 * Incoming messages are sorted by attachment type into a queue of SVGA gift animations, heart
 * bursts, a product banner and rows in a scrolling message list. setRoomInfo must run before
 * onCreate, which starts the IM login; a successful login enters the room and registers the
 * message observer, onViewCreated binds the views, and onDestroy unregisters and leaves the room.
 * Actions that need the host app, such as logging in, recharging, buying and registering, are
 * passed to Flutter over MainActivity's method channel.
 */
package com.bridalin.yirenbo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bridalin.yirenbo.Attachment.GiftAttachment;
import com.bridalin.yirenbo.Attachment.GuanZhuAttachment;
import com.bridalin.yirenbo.Attachment.InRoomAttachment;
import com.bridalin.yirenbo.Attachment.LikeAttachment;
import com.bridalin.yirenbo.Attachment.RedPacketsAttachment;
import com.bridalin.yirenbo.Attachment.ShopAttachment;
import com.bridalin.yirenbo.adapter.GiftAdapter;
import com.bridalin.yirenbo.adapter.ShopAdapter;
import com.bridalin.yirenbo.adapter.ZhuBoGiftAdapter;
import com.bridalin.yirenbo.base.BaseView;
import com.bridalin.yirenbo.base.PfUtils;
import com.bridalin.yirenbo.bean.GiftListModel;
import com.bridalin.yirenbo.bean.LiveInfoBean;
import com.bridalin.yirenbo.bean.RoomInfo;
import com.bridalin.yirenbo.bean.UserInfoModel;
import com.bridalin.yirenbo.bean.ZhuBoGiftListModel;
import com.bridalin.yirenbo.helper.ChatRoomMemberCache;
import com.bridalin.yirenbo.http.DataManager;
import com.bridalin.yirenbo.http.HttpUtils;
import com.bridalin.yirenbo.http.JsonResult;
import com.bridalin.yirenbo.like.PeriscopeLayout;
import com.bridalin.yirenbo.utils.QRCodeUtil;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zhy.autolayout.AutoLinearLayout;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveIMFragment extends Fragment implements View.OnClickListener {
    /**
     * Host activity, assigned in onViewCreated. Views, toasts and dialogs are all built from it,
     * so every method that touches the UI assumes the view has already been created.
     */
    Activity aty;
    LinearLayout btn_love;
    /**
     * Dereferenced as soon as onCreate runs, so setRoomInfo has to be called before the fragment
     * is attached.
     */
    RoomInfo roomInfo;

    BinaryMessenger messenger;
    TextView yue, creator_name, giftTvNum, guanzhu_tv;
    AutoLinearLayout rl_gifts, rl_zhubo_gifts;
    GridView gift_gridview, gift_zhubo_gridview, shopList;
    GiftAdapter giftAdapter;
    ZhuBoGiftAdapter zhuBoGiftAdapter;
    SVGAImageView svgImageView;
    TextView tv_num;
    UserInfoModel userInfo;
    SVGAParser parser;
    PeriscopeLayout periscope;
    ImageView image_hearder, shopMessage_image;
    RelativeLayout shopMessage;
    TextView shopMessage_name, shopMessage_price, shopMessage_btn;

    TextView message_hine, message_toast;
    ScrollView message_scroll;
    LinearLayout message_list;

    boolean isShowGiftsList = false;
    boolean menuIsShow = true;
    /**
     * Link used by the share buttons and encoded into the poster QR code. getMoney rebuilds it
     * from the user's number and the room id, and both readers pick up the current value only when
     * they are clicked or opened.
     */
    String shareUrl = "https://media.example/files";

    /**
     * Gift catalogue from liveStudioGiftGetList. It stays null until that request succeeds, and it
     * is indexed by selectIndex when a gift is sent.
     */
    List<GiftListModel.GiftBean> giftData;
    /**
     * Quantity to send. The plus and minus buttons keep it within 1..999, and closing the gift
     * panel resets it to 1.
     */
    int giftNum = 1;
    /**
     * Position of the chosen gift in giftData. -1 means nothing is selected, and the send button
     * refuses to act in that state.
     */
    int selectIndex = -1;
    /**
     * Backing list handed to ShopAdapter. Both product requests clear and refill this same
     * instance, so the adapter never needs a new list, only a notifyDataSetChanged.
     */
    List<LiveInfoBean.UserAndCommodityListBean> shopData = new ArrayList<>();

    // Gift animations waiting to be played, the first one is the current one
    List<GiftAttachment> gifts = new ArrayList<>();
    /**
     * Set when a parsed animation starts and cleared in onFinished. A new gift starts playback
     * only while this is false; otherwise it just waits in the gifts queue.
     */
    boolean animationShowing = false;

    /**
     * Minimum gap in milliseconds between two like messages, checked by isFastClick.
     */
    private static final long CLICK_TIME_INTERVAL = 1000;
    /**
     * Time of the last accepted like. The initial 0 lets the first tap through.
     */
    private long lastClickTime = 0;
    /**
     * Created lazily the first time the shop panel opens, then reused on every later opening.
     */
    ShopAdapter shopAdapter;

    /**
     * Must be called before the fragment is created, because onCreate, initView and every message
     * sender read roomInfo.
     */
    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public void setMessenger(BinaryMessenger messenger) {
        this.messenger = messenger;
    }

    /**
     * One listener handles every clickable view in the overlay, and it dispatches on the view id.
     */
    @Override
    public void onClick(View view) {
        // The login gate runs before the switch, so with a token shorter than five characters even
        // closing a panel only shows a toast and asks Flutter to log in.
        if (PfUtils.getToken().length() < 5) {
            showToast("\u8bf7\u5148\u767b\u5f55");
            invokeFlutterMethod("login", "");
            return;
        }

        switch (view.getId()) {
            // Only the quantity is reset here. selectIndex is kept and re-applied to the adapter,
            // so the chosen gift stays highlighted when the panel is reopened.
            case R.id.gifts_close:
                giftNum = 1;
                giftTvNum.setText(giftNum + "");
                giftAdapter.setSelectIndex(selectIndex);
                isShowGiftsList = false;
                rl_gifts.setVisibility(View.GONE);
                break;
            case R.id.gifts_zhubo_close:
                rl_zhubo_gifts.setVisibility(View.GONE);
                break;
            // The host gets a freshly fetched list of gifts received in this room. A viewer gets
            // the catalogue to send from, which was loaded once in initView.
            case R.id.btn_gift:
                if (roomInfo.isZhubo()) {
                    givingGiftsRecordGetList();
                    rl_zhubo_gifts.setVisibility(View.VISIBLE);
                } else {
                    rl_gifts.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_love:
                guanzhu();
                break;
            case R.id.btn_share:
                showSharePopupWindow();
                break;
            // At the cap the click returns early, leaving the label as it is. For example, at 999
            // another tap changes nothing.
            case R.id.gift_jiaNum:
                if (giftNum >= 999) {
                    giftNum = 999;
                    return;
                }
                giftNum++;
                giftTvNum.setText(giftNum + "");
                break;
            // A tap at 1 does not decrement, but the label is still rewritten with the same value.
            case R.id.gift_jianNum:
                if (giftNum != 1) {
                    giftNum--;
                }
                giftTvNum.setText(giftNum + "");
                break;
            case R.id.tv_chongzhi:
                invokeFlutterMethod("chongzhi", "null");
                break;
            // Sends the gift at selectIndex with the current quantity. fasongliwu records the gift
            // through HTTP first and broadcasts it to the room only after that succeeds.
            case R.id.tv_zengsong:
                if (selectIndex < 0) {
                    showToast("\u8bf7\u9009\u62e9\u793c\u7269");
                    return;
                }
                fasongliwu(giftData.get(selectIndex), giftData.get(selectIndex).getId() + "", giftNum);
                break;
            // When the room carries a parent code, a confirmation dialog runs first and then that
            // code goes to Flutter. Otherwise the room's host number is sent straight away. For
            // example, parent code "A1" shows the dialog and then sends chengweizhubo with "A1".
            case R.id.btn_register:
                if (roomInfo.getParntCode() != null && roomInfo.getParntCode().length() > 0) {
                    new AlertDialog.Builder(aty).setTitle("\u63d0\u793a").setMessage("\u4f60\u5f53\u524d\u5df2\u7ed1\u5b9a\u5176\u5b83\u7528\u6237,\u9080\u8bf7\u7801\u4e3a" + roomInfo.getParntCode() + "\u3002\u662f\u5426\u7ee7\u7eed\u6ce8\u518c\u6210\u4e3a\u4e3b\u64ad\uff1f")
                            .setPositiveButton("\u786e\u5b9a", (dialogInterface, which) -> {
                                dialogInterface.dismiss();
                                invokeFlutterMethod("chengweizhubo", roomInfo.getParntCode() + "");
                            }).setNegativeButton("\u53d6\u6d88", (dialog, which) -> {
                        dialog.dismiss();
                    }).show();
                } else {
                    invokeFlutterMethod("chengweizhubo", roomInfo.getHostNumber() + "");
                }
                break;
            // The heart is drawn locally on every tap, but sendLike broadcasts at most one like
            // per second.
            case R.id.btn_like:
                periscope.addHeart();
                sendLike();
                break;
            // The banner's button and the shop button open the same panel. The adapter callback
            // chosen at creation depends on the role: a host pushes the tapped product to the
            // room, and a viewer passes its id to Flutter for purchase.
            case R.id.shopMessage_btn:
            case R.id.btn_shops:
                if (shopAdapter == null) {
                    shopAdapter = new ShopAdapter(aty, shopData);
                    shopAdapter.initValue(roomInfo.isZhubo(), data -> {
                        if (roomInfo.isZhubo()) {
                            sendShopHttp(data);
                        } else {
                            invokeFlutterMethod("goumaishangping", data.getId() + "");
                        }
                    });
                    shopList.setAdapter(shopAdapter);
                }
                // The list is refreshed on every opening: hosts load their own goods, viewers load
                // the products attached to the room. Both requests write into shopData.
                if (roomInfo.isZhubo()) {
                    getAllShopNum();
                } else {
                    getShopList();
                }
                aty.findViewById(R.id.shopview).setVisibility(View.VISIBLE);
                break;
            case R.id.shops_close:
                aty.findViewById(R.id.shopview).setVisibility(View.GONE);
                break;
            case R.id.text_input:
                showPopupWindow();
                break;
        }
    }

    /**
     * Binds the overlay's views and wires them to onClick, then starts the gift catalogue and
     * balance requests and loads the host avatar. It uses aty throughout, so it must run after aty
     * is assigned in onViewCreated.
     */
    void initView(View rootview) {
        rootview.findViewById(R.id.text_input).setOnClickListener(this);
        message_hine = rootview.findViewById(R.id.message_hine);
        message_toast = rootview.findViewById(R.id.message_toast);
        message_scroll = rootview.findViewById(R.id.message_scroll);
        message_list = rootview.findViewById(R.id.message_list);
        periscope = rootview.findViewById(R.id.periscope);
        shopList = rootview.findViewById(R.id.shopList);
        guanzhu_tv = rootview.findViewById(R.id.guanzhu_tv);
        // The label text doubles as the follow state. guanzhu compares it with the unfollowed text
        // to decide whether to follow or unfollow, so it must be initialised here from whether an
        // attention id exists.
        if (roomInfo.getUserAttentionId() != null) {
            guanzhu_tv.setText("\u5df2\u5173\u6ce8");
        } else {
            guanzhu_tv.setText("\u5173\u6ce8");
        }
        rootview.findViewById(R.id.btn_like).setOnClickListener(this);
        Log.e("http", "usertype == " + roomInfo.getUserType());
        if (PfUtils.getToken() != "" && !"2".equals(roomInfo.getUserType())) {
            rootview.findViewById(R.id.btn_register).setVisibility(View.GONE);
        }
        rootview.findViewById(R.id.btn_register).setOnClickListener(this);
        rootview.findViewById(R.id.btn_shops).setOnClickListener(this);
        rootview.findViewById(R.id.tv_chongzhi).setOnClickListener(this);
        rl_gifts = rootview.findViewById(R.id.rl_gifts);
        rl_gifts.setOnClickListener(this);
        gift_gridview = rootview.findViewById(R.id.gift_gridview);
        rl_zhubo_gifts = rootview.findViewById(R.id.rl_zhubo_gifts);
        rl_zhubo_gifts.setOnClickListener(this);
        gift_zhubo_gridview = rootview.findViewById(R.id.gift_zhubo_gridview);
        rootview.findViewById(R.id.btn_gift).setOnClickListener(this);
        rootview.findViewById(R.id.gifts_close).setOnClickListener(this);
        rootview.findViewById(R.id.gifts_zhubo_close).setOnClickListener(this);
        rootview.findViewById(R.id.shops_close).setOnClickListener(this);
        rootview.findViewById(R.id.btn_share).setOnClickListener(this);
        btn_love = rootview.findViewById(R.id.btn_love);
        btn_love.setOnClickListener(this);
        image_hearder = rootview.findViewById(R.id.image_hearder);
        creator_name = rootview.findViewById(R.id.creator_name);
        tv_num = rootview.findViewById(R.id.tv_num);
        svgImageView = rootview.findViewById(R.id.svgImageView);
        shopMessage = rootview.findViewById(R.id.shopMessage);
        shopMessage_name = rootview.findViewById(R.id.shopMessage_name);
        shopMessage_price = rootview.findViewById(R.id.shopMessage_price);
        shopMessage_btn = rootview.findViewById(R.id.shopMessage_btn);
        shopMessage_btn.setOnClickListener(this);
        shopMessage_image = rootview.findViewById(R.id.shopMessage_image);

        // These requests are asynchronous; their callbacks later fill gift_gridview and the
        // balance label.
        liveStudioGiftGetList();
        getMoney();
        giftNumInint();
        creator_name.setText(roomInfo.getZhuboName() + "");
        // Fall back to the room picture when the host has no avatar
        if (roomInfo.getZhuboHearder() == null || roomInfo.getZhuboHearder().length() == 0) {
            Glide.with(aty).load("https://media.example/files/" + roomInfo.getRoomHerder()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(image_hearder);
        } else {
            Glide.with(aty).load("https://media.example/files/" + roomInfo.getZhuboHearder()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(image_hearder);
        }
    }

    /**
     * Looks these controls up through the activity rather than the fragment root, so the
     * gift-count widgets belong to the activity's layout.
     */
    private void giftNumInint() {
        giftTvNum = aty.findViewById(R.id.gift_tvNum);
        yue = aty.findViewById(R.id.yue);
        aty.findViewById(R.id.gift_jianNum).setOnClickListener(this);
        aty.findViewById(R.id.gift_jiaNum).setOnClickListener(this);
        aty.findViewById(R.id.tv_zengsong).setOnClickListener(this);
    }

    /**
     * On success the list becomes both giftData and a new adapter's data, and the current
     * selectIndex is re-applied. Errors are ignored, so giftData stays null and the grid stays
     * empty.
     */
    void liveStudioGiftGetList() {
        HttpUtils.post(new DataManager().liveStudioGiftGetList(), new BaseView() {
            @Override
            public void onSuccess(Object ob) {
                JsonResult<GiftListModel> data = (JsonResult<GiftListModel>) ob;
                giftData = data.getData().getList();
                giftAdapter = new GiftAdapter(aty, data.getData().getList());
                giftAdapter.setSelectIndex(selectIndex);
                gift_gridview.setAdapter(giftAdapter);
                // A tap only records the position; sending happens from the send button in
                // onClick.
                gift_gridview.setOnItemClickListener((adapterView, view, position, id) -> {
                    selectIndex = position;
                    giftAdapter.setSelectIndex(position);
                });
            }

            @Override
            public void onError(String result) {

            }
        });
    }

    /**
     * Loads the user record, shows the balance and rebuilds shareUrl. fasongliwu calls it again
     * after each gift, so the balance shown follows every purchase.
     */
    void getMoney() {
        HttpUtils.post(new DataManager().userBaseSelect(roomInfo.getUserId()), new BaseView() {
            @Override
            public void onSuccess(Object ob) {
                JsonResult<UserInfoModel> data = (JsonResult<UserInfoModel>) ob;
                userInfo = data.getData();
                yue.setText("\u8d26\u6237\u4f59\u989d:" + userInfo.getUser().getBalance());
                // For example, user number 1001 in room 7 yields a link ending in
                // code=1001&roomId=7.
                shareUrl = "https://media.example/files?code=" + userInfo.getUser().getNumber() + "&roomId=" + roomInfo.getRoomId();
            }

            @Override
            public void onError(String result) {

            }
        });
    }

    /**
     * Products a viewer can buy in this room.
     */
    void getShopList() {
        HttpUtils.post(new DataManager().selectLiveCommodity(roomInfo.getRoomId()), new BaseView() {
            @Override
            public void onSuccess(Object ob) {
                JsonResult<List<LiveInfoBean.UserAndCommodityListBean>> data = (JsonResult<List<LiveInfoBean.UserAndCommodityListBean>>) ob;
                // Clear and addAll keep the list instance the adapter holds. The adapter may not
                // exist yet, hence the null check.
                shopData.clear();
                shopData.addAll(data.getData());
                if (shopAdapter != null) {
                    shopAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String result) {

            }
        });
    }

    /**
     * Host's own goods, the candidates for pushing to the room. They are stored exactly like
     * getShopList's result.
     */
    void getAllShopNum() {
        HttpUtils.post(new DataManager().getHostCommodity(roomInfo.getRoomId()), new BaseView() {
            @Override
            public void onSuccess(Object ob) {
                JsonResult<List<LiveInfoBean.UserAndCommodityListBean>> data = (JsonResult<List<LiveInfoBean.UserAndCommodityListBean>>) ob;
                shopData.clear();
                shopData.addAll(data.getData());
                if (shopAdapter != null) {
                    shopAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String result) {

            }
        });
    }

    /**
     * Records the push on the server. Success and error both close the shop panel and broadcast
     * the product to the room; only success shows the toast.
     */
    void sendShopHttp(LiveInfoBean.UserAndCommodityListBean data) {
        HttpUtils.post(new DataManager().channelPushItem(roomInfo.getRoomId(), data.getId() + ""), new BaseView() {
            @Override
            public void onSuccess(Object ob) {
                showToast("\u63a8\u9001\u5546\u54c1\u6210\u529f");
                aty.findViewById(R.id.shopview).setVisibility(View.GONE);
                sendShopMessage(data.getName(), data.getPicture(), data.getPrice(), data.getId() + "");
            }

            @Override
            public void onError(String result) {
                aty.findViewById(R.id.shopview).setVisibility(View.GONE);
                sendShopMessage(data.getName(), data.getPicture(), data.getPrice(), data.getId() + "");
            }
        });
    }

    /**
     * The banner is shown locally only once the SDK confirms the send. Failures are silent, so the
     * sender sees nothing.
     */
    private void sendShopMessage(String name, String imageUrl, String price, String id) {
        ShopAttachment attachment = new ShopAttachment(name, imageUrl, price, id);
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomInfo.getRoomNumber(), attachment);
        setMemberType(message);
        NIMClient.getService(ChatRoomService.class)
                .sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                showShopMessage(attachment);
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    /**
     * Used both for the host's own push and for pushes received from the room.
     */
    void showShopMessage(ShopAttachment data) {
        shopMessage.setVisibility(View.VISIBLE);
        // The image field can hold several names joined by commas, and only the first is loaded.
        // For example, "a.jpg,b.jpg" loads a.jpg.
        Glide.with(NimApplication.getContext())
                .load("https://media.example/files/" + data.getImage().split(",")[0])
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(5))).into(shopMessage_image);
        shopMessage_price.setText("\uffe5" + data.getPrice());
        shopMessage_name.setText(data.getName() + "");

        // Hide the product banner again after five seconds
        new Handler().postDelayed(() -> {
            shopMessage.setVisibility(View.GONE);
        }, 5000);

    }

    /**
     * Announces this user's arrival to the room. The welcome line appears locally only after the
     * send succeeds.
     */
    private void sendInRoomMessage(String name) {
        InRoomAttachment attachment = new InRoomAttachment(name);
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomInfo.getRoomNumber(), attachment);
        setMemberType(message);
        NIMClient.getService(ChatRoomService.class)
                .sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                showSystemMessage("\u6b22\u8fce" + name + "\u52a0\u5165\u76f4\u64ad\u95f4");
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    /**
     * Broadcasts a follow. The local line is added only after the send succeeds.
     */
    private void sendGuanZhuMessage(String name) {
        GuanZhuAttachment attachment = new GuanZhuAttachment(name);
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomInfo.getRoomNumber(), attachment);
        setMemberType(message);
        NIMClient.getService(ChatRoomService.class)
                .sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                showSystemMessage(name + "\u5173\u6ce8\u4e86\u76f4\u64ad\u95f4");
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    /**
     * Viewer count comes from the server rather than being counted locally. It is fetched at
     * onCreate and again each time an arrival message is received.
     */
    void getHostNum() {
        HttpUtils.post(new DataManager().channelSelectHeat(roomInfo.getRoomId()), new BaseView() {
            @Override
            public void onSuccess(Object ob) {
                JsonResult<String> data = (JsonResult<String>) ob;
                tv_num.setText(data.getData() + "\u89c2\u770b");
            }

            @Override
            public void onError(String result) {

            }
        });
    }

    /**
     * Received-gift records for the host's panel. A new adapter is built on every opening.
     */
    void givingGiftsRecordGetList() {
        HttpUtils.post(new DataManager().givingGiftsRecordGetList(roomInfo.getRoomId()), new BaseView() {
            @Override
            public void onSuccess(Object ob) {
                JsonResult<ZhuBoGiftListModel> data = (JsonResult<ZhuBoGiftListModel>) ob;
                zhuBoGiftAdapter = new ZhuBoGiftAdapter(aty, data.getData().getList());
                gift_zhubo_gridview.setAdapter(zhuBoGiftAdapter);
            }

            @Override
            public void onError(String result) {

            }
        });
    }

    // Hands the action over to Flutter together with the room info and closes the screen on success
    private void invokeFlutterMethod(String inType, String inText) {
        // The payload is inText and roomInfo.getAllInfo() joined by the literal "*@@##@@*", which
        // the Flutter side has to split on. For example, buying product 42 sends "42*@@##@@*"
        // followed by the room info. When the channel is null nothing is sent. Errors and
        // notImplemented leave the activity open.
        if (MainActivity.methodChannel != null) {
            MainActivity.methodChannel.invokeMethod(inType, inText + "*@@##@@*" + roomInfo.getAllInfo(), new MethodChannel.Result() {
                @Override
                public void success(Object o) {
                    aty.finish();
                }

                @Override
                public void error(String s, String s1, Object o) {

                }

                @Override
                public void notImplemented() {

                }
            });
        }
    }

    // Plays the queued gift animations one after another
    void showGiftAnimation() {
        // The parser and the finish callback are created once. Each finish removes the played head
        // of gifts and calls back in for the next one, forming a chain that ends when the queue is
        // empty.
        if (parser == null) {
            parser = new SVGAParser(aty);
            svgImageView.setCallback(new SVGACallback() {
                @Override
                public void onPause() {
                }

                @Override
                public void onFinished() {
                    // Finishes that arrive while no parsed gift is marked as playing are ignored,
                    // so the queue is not popped twice.
                    if (animationShowing) {
                        if (gifts.size() > 0) {
                            gifts.remove(0);
                        }
                        animationShowing = false;
                        showGiftAnimation();
                    }
                }

                @Override
                public void onRepeat() {
                }

                @Override
                public void onStep(int frame, double percentage) {
                }
            });
        }
        // An empty queue ends the chain with animationShowing false, so the next gift that arrives
        // restarts playback.
        if (gifts.size() == 0) {
            return;
        }
        GiftAttachment message = gifts.get(0);
        URL animationUrl = null;
        try {
            animationUrl = new URL("https://media.example/files/" + message.getUrl());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Parsing is asynchronous, and animationShowing turns true only in onComplete. A gift that
        // fails to parse is dropped and the next one is shown.
        parser.parse(animationUrl, new SVGAParser.ParseCompletion() {
            @Override
            public void onError() {
                // Removes the exact attachment that was being parsed, which is the head taken
                // above, and moves on to the next gift.
                gifts.remove(message);
                showGiftAnimation();
            }

            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                svgImageView.setImageDrawable(drawable);
                svgImageView.startAnimation();
                animationShowing = true;
            }
        });
        svgImageView.startAnimation();
    }

    /**
     * Kept in a field so that the same instance can be handed back to the SDK to unregister in
     * onDestroy.
     */
    Observer<List<ChatRoomMessage>> incomingChatRoomMsg;

    /**
     * Builds the observer once and registers it, or passes the stored instance with false to
     * unregister. Each received message is routed by attachment type; messages with no matching
     * attachment but with non-empty content are treated as chat text.
     */
    void registerMessage(boolean toRegister) {
        if (toRegister && incomingChatRoomMsg == null) {
            incomingChatRoomMsg = messages -> {
                for (ChatRoomMessage message : messages) {
                    MsgAttachment rawAttachment = message.getAttachment();
                    if (rawAttachment != null) {
                        Log.e("http", "chat room msg : " + rawAttachment.toJson(false));
                    } else {
                        Log.e("http", "rawAttachment room msg : " + null);
                    }
                    // The gift is queued before playback starts, because showGiftAnimation always
                    // plays the head of the queue. The chat row is added whether or not an
                    // animation is already running.
                    if (rawAttachment instanceof GiftAttachment) {
                        Log.e("http", "\u6536\u5230\u793c\u7269\u4e86");
                        gifts.add((GiftAttachment) message.getAttachment());
                        if (!animationShowing) {
                            showGiftAnimation();
                        }
                        showGiftMessage((GiftAttachment) message.getAttachment());
                    } else if (rawAttachment instanceof LikeAttachment) {
                        periscope.addHeart();
                    } else if (rawAttachment instanceof RedPacketsAttachment) {
                        Log.e("http", "\u6536\u5230\u7ea2\u5305\u4e86");
                    } else if (rawAttachment instanceof ShopAttachment) {
                        Log.e("http", "\u6536\u5230\u5546\u54c1\u63a8\u9001\u4e86");
                        showShopMessage((ShopAttachment) message.getAttachment());
                    } else if (rawAttachment instanceof InRoomAttachment) {
                        showSystemMessage(((InRoomAttachment) rawAttachment).getSender() + "\u8fdb\u5165\u4e86\u623f\u95f4");
                        getHostNum();
                    } else if (rawAttachment instanceof GuanZhuAttachment) {
                        showSystemMessage(((GuanZhuAttachment) rawAttachment).getSender() + "\u5173\u6ce8\u4e86\u76f4\u64ad\u95f4");
                    } else {
                        if (message.getContent() != null && message.getContent().length() > 0) {
                            showNewsMessage(message);
                        }
                    }
                }
            };
            NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingChatRoomMsg, toRegister);
        } else {
            NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingChatRoomMsg, toRegister);
        }
    }


    /**
     * Fire-and-forget, with no callback. The local heart was already drawn by onClick.
     */
    private void sendLike() {
        if (isFastClick()) {
            return;
        }
        LikeAttachment attachment = new LikeAttachment();
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomInfo.getRoomNumber(), attachment);
        setMemberType(message);
        NIMClient.getService(ChatRoomService.class)
                .sendMessage(message, false);
    }

    /**
     * Rejects a tap less than CLICK_TIME_INTERVAL after the last accepted one. For example, with
     * the last accepted tap at 10000, a tap at 10400 gives 400 and is rejected without moving
     * lastClickTime, while a tap at 11200 gives 1200, is accepted and stored.
     */
    private boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        // A difference of zero or less is treated as a new accepted tap, so a clock that moved
        // backwards does not block likes.
        if (timeD > 0 && timeD < CLICK_TIME_INTERVAL) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }


    /**
     * Called only after the HTTP gift request in fasongliwu has succeeded. The local animation and
     * chat row follow only a confirmed send; a failed send is silent.
     */
    private void sendGift(String urlString, String name, int giftNum, String userName) {
        GiftAttachment attachment = new GiftAttachment(urlString, name, userName, giftNum);
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomInfo.getRoomNumber(), attachment);
        setMemberType(message);
        NIMClient.getService(ChatRoomService.class)
                .sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                gifts.add(attachment);
                if (!animationShowing) {
                    showGiftAnimation();
                }
                showGiftMessage(attachment);
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    // Attaches the sender's chat room member type to the message
    private void setMemberType(ChatRoomMessage message) {
        // The map goes on as the remote extension only when a cached member with a type is found;
        // otherwise the message carries no type. The cache is filled by saveMyMember in
        // enterChatRoom, using the account stored at login.
        Map<String, Object> ext = new HashMap<>();
        ChatRoomMember chatRoomMember = ChatRoomMemberCache.getInstance()
                .getChatRoomMember(roomInfo.getRoomNumber(), DemoCache.getAccount());
        if (chatRoomMember != null) {
            if (chatRoomMember.getMemberType() != null) {
                ext.put("type", chatRoomMember.getMemberType().getValue());
                message.setRemoteExtension(ext);
            }
        }
    }

    /**
     * The direction of the request is decided from the label text. Following stores the attention
     * id returned by the server, and unfollowing uses that id and then clears it to an empty
     * string.
     */
    void guanzhu() {
        if (guanzhu_tv.getText().equals("\u5173\u6ce8")) {
            HttpUtils.post(new DataManager().channelAttention(roomInfo.getHostId(), roomInfo.getUserId()), new BaseView() {
                @Override
                public void onSuccess(Object ob) {
                    guanzhu_tv.setText("\u5df2\u5173\u6ce8");
                    showToast("\u5173\u6ce8\u6210\u529f");
                    // Only the first follow in this fragment's life is announced to the room. For
                    // example, follow, unfollow and follow again sends one message.
                    if (guanzhuNum == 0) {
                        sendGuanZhuMessage(roomInfo.getUserName());
                        guanzhuNum = guanzhuNum + 1;
                    }
                    JsonResult<String> data = (JsonResult<String>) ob;
                    roomInfo.setUserAttentionId(data.getData());
                }

                @Override
                public void onError(String result) {

                }
            });
        } else {
            // The id sent here is the one stored by initView's room data or by the last successful
            // follow.
            HttpUtils.post(new DataManager().channelCancelAttention(roomInfo.getUserAttentionId()), new BaseView() {
                @Override
                public void onSuccess(Object ob) {
                    guanzhu_tv.setText("\u5173\u6ce8");
                    roomInfo.setUserAttentionId("");
                }

                @Override
                public void onError(String result) {
                }
            });
        }
    }

    /**
     * Counts follow announcements; after the first one it stays at 1.
     */
    int guanzhuNum = 0;

    /**
     * The server records the gift first, using the gift id as a string and the quantity. Only on
     * success is the chat message sent and the balance refreshed; an error shows the server's text
     * in a toast.
     */
    void fasongliwu(GiftListModel.GiftBean data, String id, int number) {
        HttpUtils.post(new DataManager().channelGivingGifts(roomInfo.getHostId(), roomInfo.getRoomId(), roomInfo.getUserId(), id, number + ""),
                new BaseView() {
                    @Override
                    public void onSuccess(Object ob) {
                        sendGift(data.getAnimation(), data.getName(), number, roomInfo.getUserName());
                        getMoney();
                    }

                    @Override
                    public void onError(String result) {
                        showToast(result);
                    }
                });
    }

    // Chat text has the form "<user name>@@&&##<text>"
    void showNewsMessage(ChatRoomMessage message) {
        if (aty == null) {
            return;
        }
        // Splits on the separator that sendMessage inserts. For example, "Ann@@&&##hi" gives the
        // name Ann and the text hi. With "Ann@@&&##hi@@&&##x", only "hi" is shown after the name
        // and later parts are dropped.
        String[] parts = message.getContent().split("@@&&##");
        if (parts.length < 2) {
            return;
        }
        View view = LayoutInflater.from(aty).inflate(R.layout.item_message, null);
        TextView tv = view.findViewById(R.id.message_itemtv);
        // Only the name goes through Html.fromHtml, escaped and coloured. The text is added with
        // append, so any markup in it shows literally.
        String message_tv = "<font color='#eb6104'>" + TextUtils.htmlEncode(parts[0]) + "\uff1a" + "</font>";
        tv.setText(Html.fromHtml(message_tv));
        tv.append(parts[1]);
        message_list.addView(view);
        scrollViewRefresh();
    }

    /**
     * The whole system text is HTML-escaped after the coloured prefix, so names inside it cannot
     * inject markup.
     */
    void showSystemMessage(String systemMessage) {
        if (aty == null) {
            return;
        }
        View view = LayoutInflater.from(aty).inflate(R.layout.item_message, null);
        TextView tv = view.findViewById(R.id.message_itemtv);
        String message_tv = "<font color='#eb6104'>[\u7cfb\u7edf\u6d88\u606f]\uff1a" + "</font>" + TextUtils.htmlEncode(systemMessage);
        tv.setText(Html.fromHtml(message_tv));
        message_list.addView(view);
        scrollViewRefresh();
    }

    /**
     * Sender and gift name are escaped and coloured. The number is inserted after an "x".
     */
    void showGiftMessage(GiftAttachment message) {
        View view = LayoutInflater.from(aty).inflate(R.layout.item_message, null);
        TextView tv = view.findViewById(R.id.message_itemtv);
        String message_tv = "<font color='#eb6104'>" + TextUtils.htmlEncode(String.valueOf(message.getSender())) + "</font> \u8d60\u9001 <font color='#eb6104' fontSize='20'>" + TextUtils.htmlEncode(String.valueOf(message.getName())) + "</font>  <font color='#eb6104' size='60'>x" + message.getNumber() + "</font>";
        tv.setText(Html.fromHtml(message_tv));
        message_list.addView(view);
        scrollViewRefresh();
    }

    // Keeps the message list short (the first two rows stay) and scrolls to the newest entry
    void scrollViewRefresh() {
        // For example, adding a 31st row removes index 2 and leaves 30, while the first two rows
        // stay in place.
        if (message_list.getChildCount() > 30) {
            message_list.removeViewAt(2);
        }
        message_scroll.fullScroll(ScrollView.FOCUS_DOWN);
    }

    /**
     * On success it caches the user's own member record, which setMemberType later reads, shows
     * the entered state and announces the arrival. Failures only change the status text, showing
     * the code or the exception message.
     */
    void enterChatRoom() {
        EnterChatRoomData data = new EnterChatRoomData(roomInfo.getRoomNumber());
        NIMClient.getService(ChatRoomService.class).enterChatRoomEx(data, 5).setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData result) {
                ChatRoomMemberCache.getInstance().saveMyMember(result.getMember());
                message_hine.setText("\u8fdb\u5165\u804a\u5929\u5ba4\u6210\u529f...");
                message_toast.setVisibility(View.VISIBLE);
                sendInRoomMessage(roomInfo.getUserName());
            }

            @Override
            public void onFailed(int code) {
                message_hine.setText("\u8fdb\u5165\u804a\u5929\u5ba4\u5931\u8d25" + "..." + code);
            }

            @Override
            public void onException(Throwable exception) {
                message_hine.setText("\u8fdb\u5165\u804a\u5929\u5ba4\u9519\u8bef" + "..." + exception.getMessage());
            }
        });
    }

    private AbortableFuture<LoginInfo> loginRequest;


    /**
     * Chat text is sent as a plain text message rather than an attachment, and no member-type
     * extension is set on it.
     */
    void sendMessage(String message) {
        // Uses the same "name@@&&##text" form that showNewsMessage parses. For example, user Ann
        // typing hi sends "Ann@@&&##hi".
        String content = roomInfo.getUserName() + "@@&&##" + message;
        ChatRoomMessage chatMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(roomInfo.getRoomNumber(), content);
        NIMClient.getService(ChatRoomService.class).sendMessage(chatMessage, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                Log.e("http", "\u53d1\u9001\u6d88\u606f\u6210\u529f");
                if (chatMessage.getContent() != null && chatMessage.getContent().length() > 0) {
                    showNewsMessage(chatMessage);
                }
            }

            @Override
            public void onFailed(int code) {
                Log.e("http", "\u53d1\u9001\u6d88\u606f\u5931\u8d25");
            }

            @Override
            public void onException(Throwable exception) {
                Log.e("http", "\u53d1\u9001\u6d88\u606f\u9519\u8bef");
            }
        });
    }

    /**
     * Inflates the overlay layout without attaching it; the fragment manager attaches it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frame_live_im, container, false);
    }


    /**
     * The IM login and the viewer-count request start here, before onViewCreated has bound any
     * views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        login(roomInfo.getAccid(), roomInfo.getToken());
        getHostNum();
    }

    /**
     * aty has to be assigned before initView, because initView and everything it starts use it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() != null) {
            aty = getActivity();
        } else {
            aty = (Activity) NimApplication.getContext();
        }
        initView(view);
    }

    /**
     * The observer is removed before leaving the room, so no received message is routed to this
     * fragment after destruction.
     */
    @Override
    public void onDestroy() {
        registerMessage(false);
        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomInfo.getRoomNumber());
        super.onDestroy();
    }

    // Logs in to the IM service, then enters the chat room and starts listening for messages
    private void login(String account, String token) {
        Log.e("http", account + "\u767b\u5f55\u6210\u529f");
        loginRequest = NIMClient.getService(AuthService.class).login(new LoginInfo(account, token));
        loginRequest.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                Log.e("http", "\u767b\u5f55\u6210\u529f");
                // setMemberType looks up the user's own member by this account, so it must be set
                // before anything is sent.
                DemoCache.setAccount(param.getAccount());
                enterChatRoom();
                registerMessage(true);
            }

            @Override
            public void onFailed(int code) {
                Log.e("http", "\u767b\u5f55\u5931\u8d25" + code);
            }

            @Override
            public void onException(Throwable exception) {
                Log.e("http", exception.getMessage());
            }
        });
    }

    /**
     * Shows a focusable input bar at the bottom of the screen. ADJUST_RESIZE keeps it above the
     * keyboard. An empty input is ignored and leaves the popup open; a non-empty one is sent and
     * closes it.
     */
    private void showPopupWindow() {
        View contentView = LayoutInflater.from(aty).inflate(R.layout.popup, null);
        PopupWindow mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(contentView);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        EditText editText = contentView.findViewById(R.id.pop_editText);
        TextView btn = contentView.findViewById(R.id.btn_send);
        // sendMessage shows the line in the list only after the SDK confirms the send.
        btn.setOnClickListener(view -> {
            String inputString = editText.getText().toString();
            if (inputString.length() == 0) {
                return;
            }
            sendMessage(inputString);
            mPopWindow.dismiss();
        });
        mPopWindow.setFocusable(true);
        View rootview = LayoutInflater.from(aty).inflate(R.layout.activity_live, null);
        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Full-screen share sheet. The two share buttons differ only in their last argument, 1 or 2;
     * the other buttons just dismiss the sheet. A poster with a QR code of shareUrl is added only
     * when the room has a positive poster id.
     */
    private void showSharePopupWindow() {
        View contentView = LayoutInflater.from(aty).inflate(R.layout.popu_share, null);
        PopupWindow mPopShareWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopShareWindow.setContentView(contentView);
        mPopShareWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        contentView.findViewById(R.id.share_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // shareUrl is read at click time, so it reflects whichever value getMoney has set
                // by then.
                WxShareUtils.shareWeb(aty, "YOUR_WECHAT_APP_ID", shareUrl, "StarLive", roomInfo.getRoomName() + "", BitmapFactory.decodeResource(getResources(), R.mipmap.logo_small, null), 1);
                mPopShareWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.share_pengyouquan).setOnClickListener(view -> {
            WxShareUtils.shareWeb(aty, "YOUR_WECHAT_APP_ID", shareUrl, "StarLive", roomInfo.getRoomName() + "", BitmapFactory.decodeResource(getResources(), R.mipmap.logo_small, null), 2);
            mPopShareWindow.dismiss();
        });
        contentView.findViewById(R.id.share_qq).setOnClickListener(view -> {
            mPopShareWindow.dismiss();
        });
        contentView.findViewById(R.id.share_qqzone).setOnClickListener(view -> {
            mPopShareWindow.dismiss();
        });
        contentView.findViewById(R.id.haibao_sc).setOnClickListener(view -> {
            mPopShareWindow.dismiss();
        });
        contentView.findViewById(R.id.share_all).setOnClickListener(view -> {
        });
        LinearLayout haibao_layout = contentView.findViewById(R.id.haibao_layout);
        View haiBaoView = LayoutInflater.from(aty).inflate(R.layout.include_haibao1, null);

        // Poster layout chosen by the room's poster id
        if (roomInfo.getPosterId() > 0) {
            haibao_layout.setVisibility(View.VISIBLE);
            // Ids 3 and 4 map crosswise to layouts haibao4 and haibao3. Any other positive id
            // keeps the haibao1 view inflated above the switch.
            switch (roomInfo.getPosterId()) {
                case 1: {
                    haiBaoView = LayoutInflater.from(aty).inflate(R.layout.include_haibao1, null);
                    break;
                }
                case 2: {
                    haiBaoView = LayoutInflater.from(aty).inflate(R.layout.include_haibao2, null);
                    break;
                }
                case 3: {
                    haiBaoView = LayoutInflater.from(aty).inflate(R.layout.include_haibao4, null);
                    break;
                }
                case 4: {
                    haiBaoView = LayoutInflater.from(aty).inflate(R.layout.include_haibao3, null);
                    break;
                }
            }

            haibao_layout.addView(haiBaoView, 0);
            TextView haibao_title = haibao_layout.findViewById(R.id.haibao_title);
            TextView haibao_time = haibao_layout.findViewById(R.id.haibao_time);
            ImageView haibao_erweima = haibao_layout.findViewById(R.id.haibao_erweima);
            haibao_title.setText(roomInfo.getRoomName());
            haibao_time.setText("\u5f00\u64ad\u65f6\u95f4\n" + roomInfo.getAnnouncementTime());
            haibao_erweima.setImageBitmap(QRCodeUtil.createQRCode(shareUrl));
            // The lambda needs an effectively final copy, because haiBaoView is reassigned in the
            // switch.
            View finalHaiBaoView = haiBaoView;
            haibao_layout.findViewById(R.id.haibao_baocun).setOnClickListener(view -> {
                showToast("\u6b63\u5728\u4fdd\u5b58");
                saveToSystemGallery(aty, getViewBitmap(finalHaiBaoView));
            });
        }
        mPopShareWindow.setFocusable(true);
        View rootview = LayoutInflater.from(aty).inflate(R.layout.activity_live, null);
        mPopShareWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    /**
     * A single Toast is reused, so new text replaces what is showing instead of queueing another
     * toast.
     */
    private Toast mToast;

    /**
     * Safe to call from SDK or HTTP callbacks. Off the main thread the update is posted through
     * runOnUiThread.
     */
    private void showToast(String text) {
        if (mToast == null) {
            mToast = Toast.makeText(aty, text, Toast.LENGTH_LONG);
        }
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            aty.runOnUiThread(() -> {
                mToast.setText(text);
                mToast.show();
            });
        } else {
            mToast.setText(text);
            mToast.show();
        }
    }

    // Renders the view into a bitmap through its drawing cache
    Bitmap getViewBitmap(View view) {
        // Focus and pressed state are cleared first so that they do not appear in the captured
        // image.
        view.clearFocus();
        view.setPressed(false);

        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = view.getDrawingCacheBackgroundColor();
        // If the old colour was not transparent, the existing cache is destroyed so it is rebuilt
        // with the transparent background.
        view.setDrawingCacheBackgroundColor(Color.TRANSPARENT);

        if (color != Color.TRANSPARENT) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        if (cacheBitmap == null) {
            return null;
        }

        // The copy is taken before destroyDrawingCache below releases the cache bitmap.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        // Restore the view
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    // Writes the bitmap as JPEG to external storage and registers it with the gallery
    public void saveToSystemGallery(Context context, Bitmap bmp) {
        // Saves into a folder named vgmap at the root of external storage. A failed mkdir shows up
        // as a FileNotFoundException below, which leads to the failure toast.
        File appDir = new File(Environment.getExternalStorageDirectory(), "vgmap");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The current time in milliseconds is used as the file name, so two saves normally get
        // distinct files.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            showToast("\u6d77\u62a5\u4fdd\u5b58\u5931\u8d25");
            return;
        } catch (IOException e) {
            e.printStackTrace();
            showToast("\u6d77\u62a5\u4fdd\u5b58\u5931\u8d25");
            return;
        }

        try {
            // Registers a copy with MediaStore. A missing file here is only logged, and the method
            // continues past it.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The file is written, so the scan broadcast and the success toast follow even when
        // inserting failed above.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        showToast("\u6d77\u62a5\u4fdd\u5b58\u6210\u529f");
    }
}
