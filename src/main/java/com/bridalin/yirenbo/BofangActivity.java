/*
 * Plays a live stream for a room described by one "&&##"-joined string from the launching Intent,
 * then fetches channel details and hands them to a chat fragment. onCreate splits the string into
 * a RoomInfo, starts the player on its URL, and posts a watch request. That request's success
 * callback fills in host fields, shows a start-time panel when the channel state is 2, and mounts
 * LiveIMFragment. The lifecycle, configuration and back overrides forward to the player, and
 * onDestroy to the fragment too, each skipping when the field is null.
 */
package com.bridalin.yirenbo;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hengyi.fastvideoplayer.library.FastVideoPlayer;
import com.bridalin.yirenbo.base.BaseView;
import com.bridalin.yirenbo.base.PfUtils;
import com.bridalin.yirenbo.bean.LiveInfoBean;
import com.bridalin.yirenbo.bean.RoomInfo;
import com.bridalin.yirenbo.http.DataManager;
import com.bridalin.yirenbo.http.HttpUtils;
import com.bridalin.yirenbo.http.JsonResult;

public class BofangActivity extends MyFlutterActivity {
    FastVideoPlayer videoPlayer;
    LinearLayout yuzhibo_bg;
    TextView yuzhibo_time;
    LiveIMFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bofang);
        yuzhibo_bg = findViewById(R.id.yuzhibo_bg);
        yuzhibo_time = findViewById(R.id.yuzhibo_time);

        String value = getIntent().getStringExtra("value");
        // The extra must hold at least nine fields, indexed 0 to 8: token, user id, user name,
        // room id, password, accid, token, stream URL and user type. Java's split drops trailing
        // empty entries, so a value ending in "&&##&&##" yields no tenth or eleventh entry.
        String[] split = value.split("&&##");
        PfUtils.setToken(split[0]);

        RoomInfo roomInfo = new RoomInfo();
        roomInfo.setUserId(split[1]);

        PfUtils.setUserId(split[1]);

        roomInfo.setUserName(split[2]);
        roomInfo.setRoomId(split[3]);
        roomInfo.setPwd(split[4]);
        roomInfo.setAccid(split[5]);
        roomInfo.setToken(split[6]);
        roomInfo.setUrl(split[7]);
        roomInfo.setUserType(split[8]);
        roomInfo.setAllInfo(value);
        // The parent code is the tenth field, and the head count the eleventh.
        if(split.length>=10){
            roomInfo.setParntCode(split[9]);
        }
        if(split.length>=11){
            // A non-numeric eleventh field makes Integer.valueOf throw NumberFormatException out
            // of onCreate.
            roomInfo.setHostPeople(Integer.valueOf(split[10]));//房间人数
        }
        videoPlayer = findViewById(R.id.fastvideo_player);
        videoPlayer.setLive(true);
        videoPlayer.setUrl(roomInfo.getUrl());
        videoPlayer.play();
        videoPlayer.setHideControl(true);
        videoPlayer.getCoverImage().setImageResource(R.mipmap.live_bg);


        findViewById(R.id.colse).setOnClickListener(v -> {
            finish();
        });
        //加载聊天界面
        HttpUtils.post(new DataManager().channelWatch(roomInfo.getRoomId(),roomInfo.getPwd(),roomInfo.getUserId()), new BaseView() {
            @Override
            public void onSuccess(Object result) {


                // The cast relies on HttpUtils delivering a JsonResult<LiveInfoBean> for this
                // request. The channel bean read here supplies the room fields below.
                JsonResult<LiveInfoBean> data =(JsonResult<LiveInfoBean>)result;
                LiveInfoBean.ChannelBean bean=data.getData().getChannel();


                roomInfo.setHostId(bean.getUserId()+"");
                roomInfo.setRoomHerder(bean.getCoverPicture());
                roomInfo.setRoomNumber(bean.getRoomId());
                roomInfo.setRoomName(bean.getLiveTitle());
                roomInfo.setZhubo(false);
                roomInfo.setPosterId(bean.getPosterId());
                roomInfo.setAnnouncementTime(bean.getAnnouncementTime());

                // When the state is 2, only the player is swapped for the panel showing the
                // announcement time; the fragment is still mounted further down.
                if(data.getData().getChannel().getState()==2){
                    //预直播
                    videoPlayer.setVisibility(View.GONE);
                    yuzhibo_bg.setVisibility(View.VISIBLE);
                    yuzhibo_time.setText("开播时间\n"+bean.getAnnouncementTime());
                }
                if (data.getData().getHost()!= null && data.getData().getHost().getNumber()!= null){
                    roomInfo.setHostNumber(data.getData().getHost().getNumber());
                }
                if (data.getData().getUserAttention()!= null ){
                    roomInfo.setUserAttentionId(data.getData().getUserAttention().getId()+"");
                }
                fragment =new LiveIMFragment();
                // roomInfo is handed over before the host nickname and portrait are written to it
                // below.
                fragment.setRoomInfo(roomInfo);
                fragment.setMessenger(getFlutterView());
                if (data.getData().getHost()!= null) {
                    roomInfo.setZhuboName(data.getData().getHost().getNickname());
                }
                roomInfo.setZhuboHearder(bean.getHeadPortrait());


                // replace swaps out whatever occupies im_framlayou rather than stacking another
                // fragment on it.
                getSupportFragmentManager().beginTransaction().replace(R.id.im_framlayou,fragment).commit();
            }

            @Override
            public void onError(String result) {
                // On failure only the message is shown: the player keeps running and no chat
                // fragment is added.
                Toast.makeText(BofangActivity.this, result, Toast.LENGTH_LONG).show();
            }
        });
    }
    @Override
    protected void onPause() {
        Log.e("http", "onPause重新加载");
        super.onPause();
        if(videoPlayer!=null) {
            videoPlayer.onPause();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("http", "重新加载");
        if(videoPlayer!=null) {
            // start() also runs on the first resume after onCreate has already called play().
            videoPlayer.start();
        }
    }
    @Override
    protected void onDestroy() {
        if(videoPlayer!=null) {
            videoPlayer.onDestroy();
        }
        if(fragment!=null){
            fragment.onDestroy();
        }

        super.onDestroy();

    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(videoPlayer!=null) {
            videoPlayer.onConfigurationChanged(newConfig);
        }
    }
    @Override
    public void onBackPressed() {
        if(videoPlayer!=null) {
            // The player sees the back press first. A true return means it consumed the press and
            // the activity stays open.
            if (videoPlayer.onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key goes to onBackPressed once, when it is released.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
