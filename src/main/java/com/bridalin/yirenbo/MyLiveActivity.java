/*
 * Runs the host side of a live broadcast with the Netease lsMediaCapture SDK. On creation it
 * builds the capture object, starts the camera preview and asks for camera and audio permission.
 * The start button begins pushing to the URL taken from the intent. When the SDK reports through
 * handleMessage that streaming has started, jixuLive checks the channel with the server, fills
 * roomInfo and shows LiveIMFragment. Closing goes through a confirm dialog and a server call and
 * then finishes the activity. onDestroy reads the state flags to decide how to stop and release
 * the capture object.
 */
package com.bridalin.yirenbo;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bridalin.yirenbo.base.BaseView;
import com.bridalin.yirenbo.base.PfUtils;
import com.bridalin.yirenbo.bean.RoomInfo;
import com.bridalin.yirenbo.bean.RoomModel;
import com.bridalin.yirenbo.http.DataManager;
import com.bridalin.yirenbo.http.HttpUtils;
import com.bridalin.yirenbo.http.JsonResult;
import com.netease.LSMediaCapture.lsMediaCapture;
import com.netease.LSMediaCapture.lsMessageHandler;
import com.netease.vcloud.video.render.NeteaseView;

/**
 * Passed to the SDK as its lsMessageHandler in initView, so every capture event arrives in
 * handleMessage.
 */
public class MyLiveActivity extends FragmentActivity implements lsMessageHandler {

    private static final String TAG = "MyLiveActivity";
    /**
     * Set when startLiveStreaming is called, set again after the server confirms the channel, and
     * cleared on the stop-finished message; onDestroy uses it to pick a teardown branch.
     */
    private boolean m_liveStreamingOn = false;
    /**
     * Holds the result of initLiveStream; it stays false until the start button has been pressed.
     */
    private boolean m_liveStreamingInitFinished = false;
    private boolean m_tryToStopLivestreaming = false;
    /**
     * Set in initView even for audio-only streams, where no preview was started.
     */
    private boolean m_startVideoCamera = false;
    private lsMediaCapture mLSMediaCapture = null;
    private boolean mUseFilter;
    private boolean mVideoCallback = false;
    private Toast mToast;
    private Thread mGraffitiThread;
    private lsMediaCapture.LiveStreamingPara mLiveStreamingPara;
    private boolean mGraffitiOn;
    /**
     * In this class only pushUrl is assigned on it; every other setting keeps the value
     * PublishParam starts with.
     */
    NimApplication.PublishParam publishParam = new NimApplication.PublishParam();
    RelativeLayout rv_play;
    LiveIMFragment fragment;
    /**
     * Filled partly from the intent and partly from the server reply in jixuLive, then handed to
     * LiveIMFragment.
     */
    RoomInfo roomInfo = new RoomInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        // The "value" extra is one string whose fields are joined by "&&##". With exactly five
        // fields the push URL is index 3; any other count needs at least nine fields, so that
        // index 8 exists.
        String[] fields = getIntent().getStringExtra("value").split("&&##");
        if (fields.length == 5) {
            publishParam.pushUrl = fields[3];
            Log.e("http",""+publishParam.pushUrl);
        } else {
            publishParam.pushUrl = fields[8];
        }
        // initView runs before requestPower, so mLSMediaCapture already exists when the permission
        // result comes back and restarts the preview.
        initView();
        requestPower();
    }

    /***
     * 推流成功开始房间业务
     */
    void jixuLive() {
        // Splits the same extra again. Indexes 0, 1, 2 and 4 exist in both layouts that onCreate
        // accepts; index 0 is stored globally as the token.
        String[] fields = getIntent().getStringExtra("value").split("&&##");
        PfUtils.setToken(fields[0]);
        roomInfo.setAccid(fields[1]);
        roomInfo.setToken(fields[2]);
        roomInfo.setUserName(fields[4]);
        // Reached only from the SDK's streaming-started message; the channel check on the server
        // decides whether the room opens.
        HttpUtils.post(new DataManager().channelCheckChannel(), new BaseView() {
            @Override
            public void onSuccess(Object ob) {
                JsonResult<RoomModel> data = (JsonResult<RoomModel>) ob;
                showToast("直播已开始");
                RoomModel roomModel = data.getData();
                m_liveStreamingOn = true;
                // Hides the preview controls and shows the container that the chat fragment is
                // placed in.
                rv_play.setVisibility(View.GONE);
                findViewById(R.id.live_framlayou).setVisibility(View.VISIBLE);
                // The global room id is getRoomId, and so is roomNumber below, while roomInfo's
                // roomId is getId. colseLive later sends that getId value.
                PfUtils.setRoomId(data.getData().getRoomId());
                //下列为房间信息赋值
                roomInfo.setZhubo(true);
                roomInfo.setUserId(roomModel.getUserId() + "");
                roomInfo.setRoomName(roomModel.getLiveTitle());
                roomInfo.setRoomId(roomModel.getId() + "");
                roomInfo.setRoomNumber(roomModel.getRoomId());
                roomInfo.setHostId(roomModel.getUserId() + "");
                roomInfo.setRoomHerder(roomModel.getCoverPicture());
                roomInfo.setZhuboName(roomModel.getNickname());
                roomInfo.setZhuboHearder(roomModel.getHeadPortrait());
                fragment = new LiveIMFragment();
                fragment.setRoomInfo(roomInfo);
                // replace swaps out any fragment already in live_framlayou rather than stacking a
                // second one.
                getSupportFragmentManager().beginTransaction().replace(R.id.live_framlayou, fragment).commit();
            }

            @Override
            public void onError(String result) {
                // A failed check finishes the activity, and onDestroy then stops the push that
                // already started.
                Log.e("http",result);
                showToast("直播开始失败，请重新进入直播间");
                MyLiveActivity.this.finish();
            }
        });


    }

    /***
     * 关闭直播
     */
    void colseLive() {
        // Host, room and user ids are only set once jixuLive succeeds; before that they hold
        // whatever RoomInfo starts with. Both outcomes finish the activity, so leaving never
        // depends on the server reply.
        HttpUtils.post(new DataManager().channelCloseLive(roomInfo.getHostId(), roomInfo.getRoomId(),roomInfo.getUserId()), new BaseView() {
            @Override
            public void onSuccess(Object ob) {
                  finish();
                 
            }
            @Override
            public void onError(String result) {
                MyLiveActivity.this.finish();
            }
        });
    }


    /***
     * 页面初始化
     */
    void initView() {
        // Keeps the screen awake during the broadcast, and sets brightness to 0.7 for this window
        // only.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = 0.7f;
        getWindow().setAttributes(layoutParams);
        rv_play = findViewById(R.id.rv_play);
        NeteaseView surfaceView = findViewById(R.id.videoview);
        // mVideoCallback is false here, so this equals publishParam.useFilter.
        mUseFilter = publishParam.useFilter & !mVideoCallback;
        lsMediaCapture.LsMediaCapturePara lsMediaCapturePara = new lsMediaCapture.LsMediaCapturePara();
        lsMediaCapturePara.setContext(getApplicationContext());
        lsMediaCapturePara.setMessageHandler(this);
        lsMediaCapturePara.setUploadLog(publishParam.uploadLog);
        mLSMediaCapture = new lsMediaCapture(lsMediaCapturePara);
        // Built now but used only later, when startAV calls initLiveStream.
        mLiveStreamingPara = new lsMediaCapture.LiveStreamingPara();
        mLiveStreamingPara.setStreamType(publishParam.streamType);
        mLiveStreamingPara.setFormatType(publishParam.formatType);
        mLiveStreamingPara.setRecordPath(publishParam.recordPath);
        mLiveStreamingPara.setQosOn(publishParam.qosEnable);
        // Audio-only streams skip the camera preview.
        if (publishParam.streamType != lsMediaCapture.StreamType.AUDIO) {
            mLSMediaCapture.startVideoPreview(surfaceView, publishParam.frontCamera, mUseFilter, publishParam.videoQuality, publishParam.isScale_16x9);
        }
        m_startVideoCamera = true;
        if (mUseFilter) {
            // These starting values match the seekbars in initButton: beauty 5 equals progress 100
            // / 20, and strength 0.5 equals progress 50 / 100.
            mLSMediaCapture.setBeautyLevel(5);
            mLSMediaCapture.setFilterStrength(0.5f);
            mLSMediaCapture.setFilterType(publishParam.filterType);
        }
        initButton();
    }

    void initButton() {
        /**
         *  初始化滤镜滚动条
         */
        SeekBar live_filter_seekbar = findViewById(R.id.live_filter_seekbar);
        live_filter_seekbar.setVisibility(View.VISIBLE);
        live_filter_seekbar.setProgress(50);
        live_filter_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                if (mLSMediaCapture != null) {
                    // Maps progress to a strength fraction; progress 50 gives 0.5.
                    mLSMediaCapture.setFilterStrength(progress / 100.0f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        /**
         * 关闭直播按钮
         */
        findViewById(R.id.colse).setOnClickListener(v -> {
            // Ending needs confirmation, because colseLive tells the server and then always
            // finishes the activity.
            new AlertDialog.Builder(MyLiveActivity.this).setTitle("提示").setMessage("你确定要结束这次直播吗？").setPositiveButton("确定", (dialog, which) -> {
                dialog.dismiss();
                colseLive();
            }).setNegativeButton("取消", (dialog, which) -> {
                dialog.dismiss();
            }).show();
        });
        SeekBar live_beauty_seekbar = findViewById(R.id.live_beauty_seekbar);
        live_beauty_seekbar.setVisibility(View.VISIBLE);
        live_beauty_seekbar.setProgress(100);
        live_beauty_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                if (mLSMediaCapture != null) {
                    // Integer division makes five steps: progress 100 gives 5, 39 gives 1,
                    // anything below 20 gives 0.
                    mLSMediaCapture.setBeautyLevel(progress / 20);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        /**
         * 曝光水平滚动条
         */
        SeekBar live_exposure_seekbar = findViewById(R.id.live_Exposure_seekbar);
        // Unlike the other two bars, this one is not made visible or given a starting progress
        // here.
        live_exposure_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                if (mLSMediaCapture != null) {
                    int maxExposureCompensation = mLSMediaCapture.getMaxExposureCompensation();
                    // Centred on 50: progress 50 gives 0, 100 gives +max and 0 gives -max. For
                    // example, with max 12 and progress 75, (25 * 12) / 50 = 6. Multiplying before
                    // dividing keeps the step size.
                    mLSMediaCapture.setExposureCompensation((progress - 50) * maxExposureCompensation / 50);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        /**
         * 开始推流按钮
         */
        findViewById(R.id.live_start_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The return value is ignored; the room only opens once the SDK later reports
                // MSG_START_LIVESTREAMING_FINISHED.
                startAV();
            }
        });
    }

    /***
     * 推流开始
     */
    private boolean startAV() {
        showToast("正在准备资源");
        // Uses the params built in initView and the URL parsed in onCreate; every press runs
        // initLiveStream again.
        m_liveStreamingInitFinished = mLSMediaCapture.initLiveStream(mLiveStreamingPara, publishParam.pushUrl);
        if (mLSMediaCapture != null && m_liveStreamingInitFinished) {
            // Returning true only means the push was requested. Server-side room setup waits for
            // the SDK message.
            mLSMediaCapture.startLiveStreaming();
            m_liveStreamingOn = true;
            return true;
        }
        return m_liveStreamingInitFinished;
    }

    /***
     * 停止推流
     */
    private void stopAV() {
        // Clearing the flag first and then joining waits for the graffiti thread, if one exists,
        // to end before the stream is stopped.
        mGraffitiOn = false;
        if (mGraffitiThread != null) {
            try {
                mGraffitiThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (mLSMediaCapture != null) {
            mLSMediaCapture.stopLiveStreaming();
        }
    }

    /**
     * Reuses one Toast, so a new message replaces the one on screen instead of queueing behind it.
     * The creation text is always overwritten by setText.
     */
    private void showToast(final String text) {
        if (mToast == null) {
            mToast  = Toast.makeText(MyLiveActivity.this.getApplicationContext(), text, Toast.LENGTH_LONG);
        }
        // When called off the main thread, the update is posted to the UI thread, because Toast
        // must be shown from the main looper.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            MyLiveActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mToast.setText(text);
                    mToast.show();
                }
            });
        } else {
            mToast.setText(text);
            mToast.show();
        }
    }


    @Override
    public void handleMessage(int msgCode, Object arg) {
        // Codes are matched partly by literal numbers and partly by lsMediaCapture constants; any
        // code not listed falls to default and is ignored.
        switch (msgCode) {
            // 初始化直播出错
            case 0:
            case 1:
            case 2:
                showToast("初始化直播出错，请重启APP");
                break;

            case lsMediaCapture.MSG_START_LIVESTREAMING_ERROR:
                showToast("开始直播出错：" + arg);
                break;

            case 4: {
                // A stop error is only reported while streaming is still marked on.
                if (m_liveStreamingOn) {
                    showToast("MSG_STOP_LIVESTREAMING_ERROR  停止直播出错");
                }
                break;
            }

            case 5:
                showToast("音频处理出错");
                break;

            case 6:
                showToast("视频处理出错");
                break;

            case lsMediaCapture.MSG_START_PREVIEW_ERROR:
                Log.i(TAG, "test: in handleMessage, MSG_START_PREVIEW_ERROR");
                showToast("无法打开相机，可能没有相关的权限或者自定义分辨率不支持");
                break;

            case 8: {
                Log.i(TAG, "test: in handleMessage, MSG_RTMP_URL_ERROR");
                break;
            }

            case 12:
            {
                showToast("无法开启；录音，可能没有相关的权限");
                Log.i(TAG, "test: in handleMessage, MSG_AUDIO_RECORD_ERROR");
            }
            break;

            case 17:
            {
                showToast("MSG_QOS_TO_STOP_LIVESTREAMING");
                Log.i(TAG, "test: in handleMessage, MSG_QOS_TO_STOP_LIVESTREAMING");
            }
            break;

            case lsMediaCapture.MSG_START_PREVIEW_FINISHED: {
                Log.i(TAG, "test: MSG_START_PREVIEW_FINISHED");
                break;
            }

            case lsMediaCapture.MSG_START_LIVESTREAMING_FINISHED: {
                Log.i(TAG, "test: MSG_START_LIVESTREAMING_FINISHED");
                // The start-finished message is the only path into jixuLive; starting the preview
                // alone never opens the room.
                jixuLive();
                break;
            }

            case lsMediaCapture.MSG_STOP_LIVESTREAMING_FINISHED: {
                Log.i(TAG, "test: MSG_STOP_LIVESTREAMING_FINISHED");
                showToast("停止直播已完成");
                // With this flag cleared, onDestroy skips the streaming branch and releases the
                // capture object through the preview branch.
                m_liveStreamingOn = false;
                break;
            }

            case 26:
                Log.i(TAG, "test: in handleMessage: MSG_STOP_VIDEO_CAPTURE_FINISHED");
                break;

            case 28:
                Log.i(TAG, "test: in handleMessage: MSG_STOP_AUDIO_CAPTURE_FINISHED");
                break;

            // 闪光灯不可用
            case 34:
            {
                showToast("不支持闪光灯");
            }
            break;

            // 相机切换成功
            case 30:
            {
                showToast("相机切换成功");
            }
            break;

            case 36:
                showToast("MSG_BAD_NETWORK_DETECT");
                break;

            case 9:
                showToast("MSG_URL_NOT_AUTH  直播地址不合法");
                break;

            case lsMediaCapture.MSG_URL_FORMAT_NOT_RIGHT:
                showToast("MSG_URL_FORMAT_NOT_RIGHT");
                break;

            default:
                break;
        }
    }

    public void requestPower() {
        // Only the camera permission is checked, but both camera and audio are requested when it
        // is missing.
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            // Camera and audio are requested together with request code 1; after a denial the
            // reason is shown first.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                showToast("直播需要相机和录音权限");
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The preview that initView started without the camera starts again once it is granted.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && publishParam.streamType != lsMediaCapture.StreamType.AUDIO) {
            mLSMediaCapture.startVideoPreview(findViewById(R.id.videoview), publishParam.frontCamera, mUseFilter,
                    publishParam.videoQuality, publishParam.isScale_16x9);
        }
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "activity onDestroy");
        // Stops the push first. The branches after it then release the capture object:
        // uninit(false) while streaming is marked on, uninit(true) after tearing down a started
        // preview, or uninit(true) alone when the stream was never initialised.
        stopAV();
        if (mLSMediaCapture != null && m_liveStreamingOn) {
            if(m_startVideoCamera) {
                mLSMediaCapture.stopVideoPreview();
                mLSMediaCapture.destroyVideoPreview();
            }
            mLSMediaCapture.uninitLsMediaCapture(false);
            mLSMediaCapture = null;
        } else if (mLSMediaCapture != null && m_startVideoCamera) {
            mLSMediaCapture.stopVideoPreview();
            mLSMediaCapture.destroyVideoPreview();
            mLSMediaCapture.uninitLsMediaCapture(true);
            mLSMediaCapture = null;
        } else if (!m_liveStreamingInitFinished) {
            mLSMediaCapture.uninitLsMediaCapture(true);
        }
        if (m_liveStreamingOn) {
            m_liveStreamingOn = false;
        }
        if (fragment != null) {
            // Calls the fragment's onDestroy directly, on top of the lifecycle the fragment
            // manager drives.
            fragment.onDestroy();
        }

        super.onDestroy();

    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        /*判断是否是back键*/
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
