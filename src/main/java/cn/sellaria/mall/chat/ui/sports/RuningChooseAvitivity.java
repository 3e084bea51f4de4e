/*
 * Runs one running session, outdoor (position tracking on a map) or indoor (distance from the
 * phone's step counter), through start, pause, resume and finish, then builds a record picture and
 * uploads the record. Clicks reach widgetClick, which calls startRun, pauseRun or stopRun. Those
 * post messages to handler with arg1 codes: 100 and 102 ask the user to confirm the finish, 101
 * refreshes the indoor figures, and 103 renders and uploads the record. Outdoor distance arrives
 * through onTraceEvent from Tracing, and indoor distance comes from calculateIndoorDistance,
 * driven every five seconds by RefreshThread. canselect (true while no session runs), runtype,
 * userdistace, runtime, overSpeed and illegal are shared by all these paths and decide mode
 * switching, the kilometre voice announcements, uploading and sharing.
 */
package cn.sellaria.mall.chat.ui.sports;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.bean.request.HandiValueRequest;
import cn.sellaria.mall.chat.bean.request.HasChallengeRequest;
import cn.sellaria.mall.chat.bean.request.RecordSportRequest;
import cn.sellaria.mall.chat.bean.response.FightMsgResponse;
import cn.sellaria.mall.chat.bean.response.HandiValueResponse;
import cn.sellaria.mall.chat.common.core.CoreActivity;
import cn.sellaria.mall.chat.common.core.CoreApplication;
import cn.sellaria.mall.chat.common.tools.ShareHdTool;
import cn.sellaria.mall.chat.common.tools.api.ApiRequest;
import cn.sellaria.mall.chat.common.tools.api.ImageLoader2;
import cn.sellaria.mall.chat.common.tools.api.LoginCache;
import cn.sellaria.mall.chat.common.tools.api.ResponseCallback;
import cn.sellaria.mall.chat.common.tools.utils.DateUtils2;
import cn.sellaria.mall.chat.common.tools.utils.tools.MyDialogTool;
import cn.sellaria.mall.chat.common.tools.widget.AsDialog;
import cn.sellaria.mall.chat.ui.main.MainActivity;
import cn.sellaria.mall.chat.ui.sports.baidu.Tracing;
import cn.sellaria.mall.chat.ui.sports.baidu.utils.CommonUtil;
import cn.sellaria.mall.chat.ui.sports.baidu.utils.SportImagePath;
import cn.sellaria.mall.chat.ui.sports.baidu.utils.TraceListener;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.trace.api.track.SupplementMode;
import com.baidu.trace.model.TransportMode;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yang.mall.core.entity.response.GeneralResponse;
import com.yang.mall.tool.StringUtils;
import com.yang.mall.tool.yang.BitmapEncoder;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

public class RuningChooseAvitivity extends CoreActivity implements TraceListener {

    /**
     * Average pace text from CommonUtil.speedtonet, refreshed on every distance update and sent as
     * avg_speed on upload; null until the first update.
     */
    private String allspeeds;
    /**
     * Kept in a field so the click listener built inside the dialog can close it.
     */
    private AsDialog asDialog;
    /**
     * Switched together with runtype by the two radio-button cases in widgetClick, so the two
     * always agree.
     */
    private boolean tag = false;    //false代表户外，true代表室内
    private int runtype = 1;    //1代表户外，2代表室内

    @BindView(id = R.id.rb_run_lift, click = true)
    private RadioButton rb_run_lift;

    @BindView(id = R.id.rb_run_right, click = true)
    private RadioButton rb_run_right;

    @BindView(id = R.id.lin_run_outdoor)
    private LinearLayout lin_run_outdoor;       //户外人布局

    @BindView(id = R.id.lin_run_indoor)
    private LinearLayout lin_run_indoor;        //室内人布局

    @BindView(id = R.id.im_riding_bm)
    private ImageView im_riding_bm;        //运动地图截图

    @BindView(id = R.id.persion_img)
    private RoundedImageView persion_img;       //运动人的头像

    @BindView(id = R.id.sportname_txt)
    private TextView sportname_txt;         //运动人的名称

    @BindView(id = R.id.bm_run_bmapView)
    private MapView bm_run_bmapView;    //户外人地图

    @BindView(id = R.id.chronometer_startandend_time)
    private Chronometer chronometer_startandend_time;   //运动计时器

    @BindView(id = R.id.runtime_txt)
    private TextView runtime_txt;           //跑步结束的具体时间

    @BindView(id = R.id.im_startandend_continue, click = true)
    private ImageView im_startandend_continue;  //点击开始或继续运动计时

    @BindView(id = R.id.im_startandend_suspend, click = true)
    private ImageView im_startandend_suspend;   //点击暂停运动计时，显示继续和结束按钮

    @BindView(id = R.id.im_startandend_finish, click = true)
    private ImageView im_startandend_finish;   //点击结束运动，重置计时时间

    @BindView(id = R.id.more_img, click = true)
    private ImageView more_img;                 //运动结束后点击分享运动记录图片

    @BindView(id = R.id.lin_run_back, click = true)
    private LinearLayout lin_run_back;           //返回按钮

    @BindView(id = R.id.tv_run_distance)
    private TextView tv_run_distance;           //显示户外运动的距离

    @BindView(id = R.id.tv_run_distanceinroom)
    private TextView tv_run_distanceinroom;     //显示运动的距离

    @BindView(id = R.id.tv_run_timeinroom)
    private TextView tv_run_timeinroom;         //显示运动时间

    @BindView(id = R.id.tv_run_handinuminroom)
    private TextView tv_run_handinuminroom;     //显示运动的汗滴

    @BindView(id = R.id.tv_run_suduinroom)
    private TextView tv_run_suduinroom;         //显示运动的速度

    @BindView(id = R.id.title_layout)
    private LinearLayout title_layout;          //运动的title布局

    @BindView(id = R.id.sportbtn_layout)
    private RelativeLayout sportbtn_layout;      //运动中的开始、暂停、结束按钮

    private boolean canselect = true;  //用于判断当前状态是不是正在运动，运动中当前状态不可改变
    private ShareHdTool shareHdTool;    //分享运动记录的工具

    private DecimalFormat format = new DecimalFormat("#0.00");
    /**
     * Speaks the per-kilometre announcement built in queryHandiByDistance.
     */
    private TextToSpeech mSpeech;

    @BindView(id = R.id.downapp_img)
    private ImageView downapp_img;      //分享中下载app的二维码
    @BindView(id = R.id.sharecontent_txt)
    private TextView sharecontent_txt;  //分享中下载app的描述

    //跑步后的记录布局
    @BindView(id = R.id.companymsg_layout)
    private LinearLayout companymsg_layout;

    @BindView(id = R.id.personmsg_layout)
    private LinearLayout personmsg_layout;

    @BindView(id = R.id.sportchoose_layout)
    private LinearLayout sportchoose_layout;        //跑步类型选择的布局

    @BindView(id = R.id.sporttitle_txt)
    private TextView sporttitle_txt;            //运动过程中显示的一个标题

    private long startTime = 0;   //记录开始运动的时间戳
    private long stopTime = 0;    //记录结束运动的时间戳
    /**
     * Used by startRun on resume to set the chronometer base back by this many seconds.
     */
    private long time;            //暂停时已运动的秒数
    /**
     * Baseline taken from CoreApplication.userStep at each indoor start or resume, so steps taken
     * before that moment are not counted.
     */
    private int morenstep = 0;    //开始运动时手机计步器步数
    private int runstep = 0;      //这场运动中手机计步器步数
    /**
     * Steps banked at the last pause and added back after resume, so the count carries across
     * pauses.
     */
    private int stopstep = 0;    //暂停时已累计的步数

    /**
     * Wall-clock time of the last display refresh in the chronometer tick listener.
     */
    private long chrotime = 0;
    private int runtime = 0;      //运动的时间(s为单位)(实时)
    private double userdistace = 0;   //运动的距离(实时),当前运动产生的距离
    private int finshdis = 0;   //已提示的公里数（用于提示跑步进度）
    private int usersudu = 0;   //用户运动的速度
    private Bitmap sportbmp = null;     //运动地图结果图

    private RefreshThread refreshThread = null;
    private Tracing tracing = null;

    private MediaPlayer mediaPlayer = null;

    /**
     * The previous and current samples of userdistace, taken by speedTask every ten seconds to
     * measure distance per interval.
     */
    private double startDis = 0;
    private double endDis = 0;
    /**
     * Set by speedTask and not cleared anywhere in this class; once true it blocks further
     * announcements, the map snapshot, the upload and sharing.
     */
    private boolean overSpeed = false;
    /**
     * Set when a finish has under 10 m or under 10 s; like overSpeed, it sends the confirm dialog
     * to the error path instead of uploading.
     */
    private boolean illegal = false;
    /**
     * Created fresh by each startRun and cancelled and nulled by pauseRun, stopRun and the back
     * button when no session is running.
     */
    private Timer speedTimer;
    private TimerTask speedTask;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_run_choose);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        activity = this;
        shareHdTool = new ShareHdTool(activity);
        // Loops the raw sound from here until onDestroy stops and releases it; playback starts
        // once tracing is set up.
        mediaPlayer = MediaPlayer.create(activity, R.raw.wusheng);
        mediaPlayer.setLooping(true);
        // The engine starts asynchronously, and the language is only set in this callback. A
        // missing or unsupported Chinese voice is only logged, and speak is still called later.
        mSpeech = new TextToSpeech(activity, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    int result = mSpeech.setLanguage(Locale.CHINESE);
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)
                        KJLoger.d("lanageTag", "===================not use");
                    else
                        KJLoger.d("lanageTag", "===================use");
                }
            }
        });
        //设置字体
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(),
                "font/FONT.TTF");
        // The same asset typeface is shared by the numeric read-outs and both mode buttons.
        tv_run_distance.setTypeface(typeface);
        tv_run_distanceinroom.setTypeface(typeface);
        tv_run_timeinroom.setTypeface(typeface);
        tv_run_handinuminroom.setTypeface(typeface);
        tv_run_suduinroom.setTypeface(typeface);
        rb_run_lift.setTypeface(typeface);
        rb_run_right.setTypeface(typeface);

        //设置点击使得运动不能改变
        rb_run_lift.setClickable(false);
        rb_run_right.setClickable(false);

        //获取运动人的头像和名称
        ImageLoader2.displayImage(persion_img, LoginCache.getUserInfo().getHeadimgurl(), R.mipmap.friend);
        persion_img.setScaleType(ImageView.ScaleType.FIT_XY);
        sportname_txt.setText(LoginCache.getUserInfo().getNickname());

        // The QR code and slogan used in the share picture are filled only when SportsFragment has
        // set its static shareBean; otherwise the layout keeps its defaults.
        if (SportsFragment.shareBean != null) {
            ImageLoader2.displayImage(downapp_img, SportsFragment.shareBean.getQrcode_img_url(), R.mipmap.handi_logo_img);
            sharecontent_txt.setText(SportsFragment.shareBean.getSlogen());
        }

        // tag starts out false, so the outdoor mode is selected and its layout shown when the
        // screen is created.
        if (!tag) {     //判断运动的选择状态（最开始是户外人选中）
            rb_run_lift.setChecked(true);
            rb_run_right.setChecked(false);
            lin_run_indoor.setVisibility(View.GONE);
            lin_run_outdoor.setVisibility(View.VISIBLE);
        }

        //界面刚创建时如果没有创建服务则立刻创建服务
        if (tracing == null) {
            // The activity is passed both as context and as the TraceListener, so location results
            // come back through onTraceEvent.
            tracing = new Tracing(this, this, TransportMode.walking, SupplementMode.walking);
        }
        // The map view is bound before any start, because startRun later toggles tracing and
        // centres this map.
        tracing.initTrace(bm_run_bmapView);
        mediaPlayer.start();

        // The tick listener is installed once; the chronometer itself is only started in startRun.
        initTimeDisplay();
    }

    //每秒把计时器的时间同步到运动时间显示
    private void initTimeDisplay() {
        // Starting from now means ticks in the first second do not refresh the display.
        chrotime = System.currentTimeMillis();
        chronometer_startandend_time.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Ticks can arrive more often than once a second, so the display is refreshed at
                // most once per second. The text (minutes:seconds, or hours:minutes:seconds from
                // the first hour on) is shown as hours:minutes:seconds. Example: "12:34" becomes
                // "0:12:34".
                if (System.currentTimeMillis() - chrotime >= 1 * 1000) {
                    // The refresh time is reset before parsing, so the next refresh is at least
                    // one second after this one.
                    chrotime = System.currentTimeMillis();
                    String time = chronometer.getText().toString();
                    String[] split = time.split(":");
                    int seconds = CommonUtil.toSeconds(split);
                    // Hours and minutes are derived from the total seconds, but the seconds field
                    // is copied from the chronometer text. Example: a total of 3907 s gives
                    // pointTime 1 and lastTime 65 % 60 = 5, padded to "05", so the view shows
                    // "1:05:07".
                    int pointTime = seconds / 3600;
                    int lastTime = seconds / 60 % 60;
                    String str = "";
                    if (lastTime >= 10) {
                        str = "" + lastTime;
                    } else {
                        str = "0" + lastTime;
                    }
                    tv_run_timeinroom.setText(pointTime + ":" + str + ":" + split[split.length - 1]);
                }
            }
        });
    }


    @Override
    protected String[] getRequiredPermissions() {
        String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE",
                "android.permission.READ_CONTACTS", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO",
                "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS"};
        return perms;
    }

    @Override
    protected void onPermissionGranted() {

    }

    @Override
    protected void onPermissionDenied() {

    }

    //上传运动记录的地图图片
    private void uploadSportImage(final String sporId) {
        // Called only after a successful record upload, with the server's record id naming the
        // file, for example "sport_42.png". Nothing is sent when no picture was decoded or the
        // Base64 text comes back empty, and the reply is only logged.
        if (sportbmp != null) {
            String imgStr = BitmapEncoder.bitmapToBase64(sportbmp);
            if (imgStr != null && !imgStr.equals("")) {     //编码成功
                HasChallengeRequest request = new HasChallengeRequest();
                request.setNamespace("mine");
                request.setType("uploadImage");
                request.setImage_base64_str(imgStr);
                request.setImage_name("sport_" + sporId + ".png");
                remote.query(request, GeneralResponse.class, new ResponseCallback<GeneralResponse>() {
                    @Override
                    public void onResponse(GeneralResponse response) {
                        KJLoger.log("图片上传", response.getCode() + "==================" + response.getMsg());
                    }
                });
            }
        }
    }

    //确认结束或放弃运动的提示框
    private void showExitDialog(final String star, final String action) {
        // star is the prompt text and action chooses what confirming does; only the OK button
        // acts. If overSpeed or illegal is set, every action, including abandoning with
        // "runindoor", shows the error dialog instead.
        MyDialogTool.showChooseDialog(activity, "提 示", star, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_ok) {
                    if (!overSpeed && !illegal) {   //只有正常的数据才会上传地址图片
                        if (action.equals("yes2out")) {     //户外结束运动的图片上传请求
                            // The outdoor record needs the map image. The snapshot is placed into
                            // im_riding_bm first and only then is 103 posted, so the record layout
                            // is rendered with the map. If the snapshot is null, no message is
                            // posted and nothing is uploaded.
                            bm_run_bmapView.getMap().snapshot(new BaiduMap.SnapshotReadyCallback() {
                                @Override
                                public void onSnapshotReady(Bitmap bitmap) {
                                    if (bitmap != null) {
                                        im_riding_bm.setImageBitmap(bitmap);
                                        Message msg = new Message();
                                        msg.arg1 = 103;
                                        handler.sendMessage(msg);
                                    }
                                }
                            });
                        } else if (action.equals("yes2in")) {   //室内结束运动的图片上传请求
                            Message msg = new Message();
                            msg.arg1 = 103;
                            handler.sendMessage(msg);
                        } else if (action.equals("runindoor")) {        //运动中点击返回，放弃运动并关闭页面
                            tracing.stopRealTimeLoc();
                            activity.finish();
                        }
                    } else {
                        showErrorDialog();
                    }
                }
            }
        });
    }

    //运动数据异常时弹出提示框，点击确定关闭页面
    private void showErrorDialog() {
        // The dialog's only button closes it and finishes the activity, so abnormal data ends the
        // screen with no record uploaded.
        asDialog = new AsDialog(activity, R.style.mydialog, R.layout.item_sport_error) {
            @Override
            public void initSetting(Window window) {
                TextView sure_txt = (TextView) window.findViewById(R.id.sure_txt);
                sure_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        asDialog.close();
                        finish();
                    }
                });
            }
        };
        asDialog.open();
    }

    /**
     * Built with the no-argument constructor while the activity is created, so it is bound to the
     * UI thread's looper; messages posted from RefreshThread are therefore handled on the UI
     * thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 100:   //户外端停止运动
                    showExitDialog("是否结束本次运动？", "yes2out");
                    break;
                case 101:
                    calculateIndoorDistance();
                    break;
                case 102:       //室内停止运动
                    showExitDialog("是否结束本次运动？", "yes2in");
                    break;
                case 103:       //生成运动记录图片并上传运动记录
                    // The record layout is shown and the picture read from SportImagePath's file,
                    // then the screen returns to the in-session look. Without a path, sportbmp
                    // stays as it was and the record is still uploaded.
                    setRecordLayoutVisible(true);
                    String filePath = SportImagePath.getImagePath(activity);
                    if (filePath != null) {
                        sportbmp = decodeSportBitmap(filePath);
                        KJLoger.log("图片上传", "===========图片路径=======" + filePath);
                    } else {
                        KJLoger.log("图片上传", "===========图片路径不存在=======");
                    }
                    // Besides hiding the record parts, this also hides the mode selector and the
                    // start, pause and finish buttons.
                    setRecordLayoutVisible(false);
                    uploadRunRecord();

                    break;
            }
        }
    };

    /**
     * Decodes the file twice: the first pass with inJustDecodeBounds reads only the width and
     * height, and the second pass decodes the pixels. Returns null when decoding fails.
     */
    private Bitmap decodeSportBitmap(String filePath) {
        int w = 0;
        int h = 0;

        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true; // 只读边,不读内容

        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // 获取尺寸信息
        BitmapFactory.decodeFile(filePath, newOpts);
        // These bounds become the target size for createScaledBitmap below, so the result keeps
        // the file's own dimensions.
        w = newOpts.outWidth;
        h = newOpts.outHeight;
        newOpts.inJustDecodeBounds = false;
        float scale = 0;
        float zoomLevel = Math.max(scale, 0);
        // zoomLevel works out to 0 here; BitmapFactory treats a sample size of 1 or less as full
        // resolution.
        newOpts.inSampleSize = (int) (zoomLevel);
        WeakReference<Bitmap> weak = new WeakReference<Bitmap>(BitmapFactory.decodeFile(filePath, newOpts));
        Bitmap bitmap = weak.get();
        if (bitmap == null) {
            return null;
        }
        bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // 第二个参数，是压缩质量，0-100，0表示小的文件+低质量，100表示大的文件+高质量
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, output);
        return bitmap;
    }

    //每5秒钟记一次步
    private class RefreshThread extends Thread {
        protected boolean running = true;

        @Override
        public void run() {
            while (running) {
                if (runtype != 1) {
                    KJLoger.d("室内跑", "=================开始计步-");
                    Message msg = new Message();
                    msg.arg1 = 101;
                    handler.sendMessage(msg);
                }
                try {
                    Thread.sleep(5 * 1000);
                } catch (InterruptedException e) {

                }
            }
        }
    }

    // 设置刷新线程是否running
    private void setRefreshRunning(boolean running) {
        // A Thread can be started only once. Turning the thread off drops the instance, letting
        // the old one exit after its sleep, and the next true builds and starts a new one.
        if (refreshThread == null) {
            refreshThread = new RefreshThread();
        }
        refreshThread.running = running;
        if (running) {
            if (!refreshThread.isAlive()) {
                refreshThread.start();
            }
        } else {
            refreshThread = null;
        }
    }

    //根据运动的公里数获取汗滴并语音播报
    private void queryHandiByDistance(double distance) {
        HandiValueRequest request = new HandiValueRequest();
        // Unlike the record and image uploads, which go through remote.query, this call uses a new
        // ApiRequest and its queryForLoading.
        ApiRequest apiRequest = new ApiRequest<>();
        request.setNamespace("sport");
        request.setType("getHandiByDistance");
        request.setSport_type("sport_run");
        request.setMy_value(distance + "");
        apiRequest.queryForLoading(request, HandiValueResponse.class, new ResponseCallback<HandiValueResponse>() {
            @Override
            public void onResponse(HandiValueResponse response) {
                KJLoger.d("汗滴", response.getMsg() + "跑步的汗滴===================" + response.getData().getHandiValue());
                String str = String.valueOf(response.getData().getHandiValue());
                if (StringUtils.isNotEmpty(str)) {
                    mSpeech.speak("你已跑步" + distance + "公里获得汗滴" + str + "滴", TextToSpeech.QUEUE_FLUSH, null);
                    tv_run_handinuminroom.setText(str);
                } else {
                    tv_run_handinuminroom.setText("0");
                }
            }
        });
    }

    //运动结束后上传运动记录
    private void uploadRunRecord() {
        // Sent from message 103 once a finish is confirmed.
        RecordSportRequest request = new RecordSportRequest();
        request.setNamespace("sport");
        request.setType("recordSportRecords");
        // The server's sport type is "3" for outdoor and "2" for indoor.
        if (runtype == 1) {
            request.setSport_type("3");
        } else {
            request.setSport_type("2");
        }
        // userdistace is in metres, so 2500 m is sent as "2.5". stopTime is the moment of the
        // latest pauseRun.
        request.setDistance(userdistace / 1000 + "");
        request.setStart_time(DateUtils2.formatTime(startTime));
        request.setStop_time(DateUtils2.formatTime(stopTime));
        request.setAvg_speed(allspeeds);
        String challenge = LoginCache.getChallengeState();
        String type = LoginCache.getChallengeType();
        if (StringUtils.isNotEmpty(challenge)) {
            // is_challenge is "1" when the cached challenge state is "1", or when the state is "2"
            // and the challenge type is "1"; an empty state or any other mix sends "0".
            if (challenge.equals("1") || (challenge.equals("2") && type.equals("1"))) {
                request.setIs_challenge("1");
            } else {
                request.setIs_challenge("0");
            }
        } else {
            request.setIs_challenge("0");
        }
        request.setPhone_model(Build.MODEL + "");
        remote.query(request, FightMsgResponse.class, new ResponseCallback<FightMsgResponse>() {
            @Override
            public void onResponse(FightMsgResponse response) {
                KJLoger.log("跑步", response.getCode() + "==================" + response.getData().getSport_record_id());
                // On success the result code 200 is set for the caller, but the screen stays open,
                // and the map picture is uploaded under the new record id.
                if (FightMsgResponse.isSuccess(response)) {
                    activity.showToast("本次运动记录成功");
                    Intent intent = new Intent(activity, MainActivity.class);
                    setResult(200, intent);
                    uploadSportImage(response.getData().getSport_record_id());
                } else {
                    activity.showToast(response.getMsg());
                }
            }
        });
    }

    //根据步数计算运动的距离
    private void calculateIndoorDistance() {
        // Steps so far equal the counter minus the baseline from the latest start, plus steps
        // banked at the last pause. Example: 500 steps banked, resumed at counter 8000, now 8300,
        // gives 300 + 500 = 800.
        runstep = CoreApplication.userStep - morenstep + stopstep;

        CoreApplication.LogStr("室内跑", "当前步数---" + runstep);
        // 步长按身高的0.45倍（厘米）计算，结果取整为米
        float usertall = (LoginCache.getUserInfo().getTall() != null && LoginCache.getUserInfo()
                .getTall().length() > 0) ? Float.parseFloat(LoginCache.getUserInfo()
                .getTall()) : 170;
        // The step length is truncated to whole centimetres, and the division by 100 is integer
        // division, so the metres are truncated too. Example: a height of 170 gives a 76 cm step,
        // and 1234 steps give 76 * 1234 / 100 = 937 m. A missing or empty height uses 170.
        double distance = (int) (usertall * 0.45d) * (runstep) / 100;
        CoreApplication.LogStr("室内跑", "distance---" + distance);
        updateIndoorDistance(distance);

    }

    // 更新户内运动数据
    public void updateIndoorDistance(double distance) {
        userdistace = distance;

        // 更新时间
        String time = chronometer_startandend_time.getText().toString();
        // runtime is read from the chronometer text, so it counts only running time; paused time
        // is excluded by the base shift in startRun.
        String[] split = time.split(":");
        // The chronometer text is read as minutes and seconds, with hours in front from the first
        // hour on. Example: "12:34" gives 754 s, "1:12:34" gives 4354 s.
        runtime = CommonUtil.toSeconds(split);

        // distance is in metres here; the average pace and the speed read-out both derive from
        // distance and runtime.
        tv_run_distanceinroom.setText(CommonUtil.distance(distance));
        // 更新平均配速
        allspeeds = CommonUtil.speedtonet(distance, runtime);
        CoreApplication.LogStr("计算跑步里程", "distance---" + distance + "---runtime====" + runtime + "========allspeeds=" + allspeeds);
        tv_run_suduinroom.setText(CommonUtil.speed(distance, runtime));
        // finshdis holds the last whole kilometre announced, so each new whole kilometre is
        // announced once. Example: with finshdis 1, 2100 m gives diskm 2, which is announced with
        // 2.1 km, while 2900 m later announces nothing.
        if (this.userdistace >= 1000) {
            int diskm = (int) (userdistace / 1000);
            if (diskm > finshdis) {
                KJLoger.d("跑步进度", "============此处应有声音");
                finshdis = diskm;
                queryHandiByDistance(distance / 1000);
            }
        }

    }

    //跟踪服务返回的数据
    @Override
    public void onTraceEvent(String state, Double distance) {
        // On "NONet" the elapsed seconds are banked and the chronometer stopped, and the continue
        // and finish buttons are offered as on a pause. Tracing, the speed timer, the step thread
        // and stopTime are not touched.
        if (state.equals("NONet")) {
            //截取时、分和秒
            String time = chronometer_startandend_time.getText().toString();
            String[] split = time.split(":");
            this.time = CommonUtil.toSeconds(split);
            chronometer_startandend_time.stop();

            im_startandend_suspend.setVisibility(View.INVISIBLE);  //暂停按钮隐藏
            im_startandend_continue.setVisibility(View.VISIBLE); //继续按钮显示
            im_startandend_finish.setVisibility(View.VISIBLE); //结束按钮显示
        } else if (state.equals("LocDM")) {
            // Outdoor distance comes straight from the tracking service in metres and replaces the
            // previous value rather than adding to it.
            userdistace = distance;
            String time = chronometer_startandend_time.getText().toString();
            String[] split = time.split(":");
            runtime = CommonUtil.toSeconds(split);
            tv_run_distance.setText(CommonUtil.distance(distance));
            // 更新平均配速
            allspeeds = CommonUtil.speedtonet(distance, runtime);
            CoreApplication.LogStr("计算跑步里程", "distance---" + distance + "---runtime====" + runtime + "========allspeeds=" + allspeeds);
            tv_run_suduinroom.setText(CommonUtil.speed(distance, runtime));
            if (userdistace >= 1000 && !overSpeed) {
                //每满一公里播报一次
                int diskm = (int) (userdistace / 1000);
                // Works like the indoor check in updateIndoorDistance, but announcements stop for
                // good once overSpeed is set.
                if (diskm > finshdis) {
                    KJLoger.d("跑步进度", "============此处应有声音");
                    finshdis = diskm;
                    queryHandiByDistance(userdistace / 1000);
                }
            }
        }
    }

    //切换运动记录展示布局（用于生成分享图片）和运动中的布局
    private void setRecordLayoutVisible(boolean visible) {
        // true shows the company and person blocks, plus the map image when outdoor, and hides the
        // title and buttons, so the rendered record holds only the results.
        if (visible) {
            companymsg_layout.setVisibility(View.VISIBLE);
            personmsg_layout.setVisibility(View.VISIBLE);
            if (runtype == 1) {
                im_riding_bm.setVisibility(View.VISIBLE);
            }
            title_layout.setVisibility(View.INVISIBLE);
            sportbtn_layout.setVisibility(View.INVISIBLE);
        } else {
            companymsg_layout.setVisibility(View.INVISIBLE);
            personmsg_layout.setVisibility(View.INVISIBLE);
            if (runtype == 1) {
                im_riding_bm.setVisibility(View.INVISIBLE);
            }
            title_layout.setVisibility(View.VISIBLE);
            sporttitle_txt.setVisibility(View.VISIBLE);
            sportchoose_layout.setVisibility(View.INVISIBLE);
            sportbtn_layout.setVisibility(View.INVISIBLE);
        }
    }

    private void startRun() {
        // The task runs once at once and then every ten seconds on the Timer's own thread.
        // Example: samples of 1200 m then 1400 m give 200 m, which is over 167, so overSpeed is
        // set; 167 m in 10 s is about 60 km/h.
        speedTimer = new Timer();
        speedTask = new TimerTask() {
            @Override
            public void run() {
                startDis = endDis;
                endDis = userdistace;
                if ((endDis - startDis) > 167.0) {  //10秒内距离超过167米视为超速
                    overSpeed = true;
                }
            }
        };
        speedTimer.schedule(speedTask, 0, 10 * 1000);
        //改变开始和暂停按钮的状态
        im_startandend_suspend.setVisibility(View.VISIBLE);  //暂停按钮显示
        im_startandend_continue.setVisibility(View.INVISIBLE); //继续按钮隐藏
        im_startandend_finish.setVisibility(View.INVISIBLE); //结束按钮隐藏

        //记录开始时间和通知运动开始
        if (canselect) {        //如果是首次开始运动,则计时器复位
            // On a first start the chronometer counts from zero and startTime is recorded. On
            // resume the base is moved back by the banked seconds: for example 754 s puts it
            // 754000 ms earlier, so the display continues from 12:34.
            chronometer_startandend_time.setBase(SystemClock.elapsedRealtime());
            chronometer_startandend_time.start();
            startTime = System.currentTimeMillis();
        } else {            //暂停后点击运动开始
            chronometer_startandend_time.setBase(SystemClock.elapsedRealtime() - time * 1000);
            chronometer_startandend_time.start();
        }

        if (runtype == 1) {
            //户外开启运动
            rb_run_right.setEnabled(false);
            // StartAndStopTrace toggles tracing and is called here and in pauseRun, so starts and
            // pauses must alternate to keep tracing in step with the buttons.
            rb_run_lift.setEnabled(true);
            tracing.StartAndStopTrace();
            //只在首次运动时设置地图中心（避免暂停后地图被重置）
            if (canselect) {
                // canselect is still true only on a first start, so a resume keeps the current map
                // view.
                tracing.mapUtil.setCenter(tracing.trackApp);
            }

        } else if (runtype == 2) {
            //室内开启运动
            rb_run_right.setEnabled(true);
            rb_run_lift.setEnabled(false);
            //开启计步
            setRefreshRunning(true);
            // The baseline is taken after the thread starts, so its first 101 message can see the
            // previous baseline.
            morenstep = CoreApplication.userStep;
            CoreApplication.LogStr("开始", "步数====" + morenstep);
        }
        // Marks a session as running: the mode buttons ignore clicks, back asks before abandoning,
        // and sharing is refused.
        canselect = false;
    }

    //暂停运动
    private void pauseRun() {
        // The speed timer is cancelled so no samples are taken while paused; startRun creates a
        // new one on resume.
        if (speedTask != null) {
            speedTask.cancel();
            speedTask = null;
        }
        if (speedTimer != null) {
            speedTimer.cancel();
            speedTimer = null;
        }
        //隐藏暂停按钮,显示继续和结束按钮
        im_startandend_suspend.setVisibility(View.INVISIBLE);  //暂停按钮隐藏
        im_startandend_continue.setVisibility(View.VISIBLE); //继续按钮显示
        im_startandend_finish.setVisibility(View.VISIBLE); //结束按钮显示
        //截取时、分和秒
        String time = chronometer_startandend_time.getText().toString();
        // The elapsed seconds are banked for the chronometer rebase in startRun.
        String[] split = time.split(":");
        this.time = CommonUtil.toSeconds(split);
        //停止运动计时器
        chronometer_startandend_time.stop();

        // This is the stop time uploaded later, because the finish button only appears after a
        // pause or a "NONet" event.
        stopTime = System.currentTimeMillis();

        runtime_txt.setText(DateUtils2.getCurrentTime());

        if (runtype == 1) {
            //户外状态停止运行，地图停止运动
            tracing.StartAndStopTrace();
        } else if (runtype == 2) {
            //室内状态
            setRefreshRunning(false);

            // runstep is banked so the next resume can add it on top of a new step baseline.
            stopstep = runstep;
            CoreApplication.LogStr("暂停", "步数====" + stopstep);

            Message msg = new Message();
            msg.arg1 = 101;
            handler.sendMessage(msg);
        }
    }

    //结束运动
    private void stopRun() {
        // Finishing does not stop tracing itself; the finish click calls stopRealTimeLoc before
        // this.
        if (speedTask != null) {
            speedTask.cancel();
            speedTask = null;
        }
        if (speedTimer != null) {
            speedTimer.cancel();
            speedTimer = null;
        }
        //重置计时器
        chronometer_startandend_time.setBase(SystemClock.elapsedRealtime());
        // The chronometer is reset before the confirm dialog, so the upload relies on the runtime
        // captured by the last distance update.
        chronometer_startandend_time.stop();

        //可以切换
        canselect = true;
        //跑步类型可以改变状态
        rb_run_right.setEnabled(true);  //控制室内跑步可以切换
        // canselect is now true, so back closes directly, the mode can be changed and sharing is
        // allowed once a record picture exists.
        rb_run_lift.setEnabled(true);   //控制户外跑步可以切换

        // The stop is confirmed through the handler: 100 leads to the outdoor dialog with a map
        // snapshot, 102 to the indoor one.
        if (runtype == 1) {
            Message msg = new Message();
            msg.arg1 = 100;
            handler.sendMessage(msg);

        } else if (runtype == 2) {
            //关闭计步
            setRefreshRunning(false);
            Message msg = new Message();
            msg.arg1 = 102;
            handler.sendMessage(msg);

        }
    }

    //点击事件
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.lin_run_back:
                //判断运动是未开始返回还是运动中返回
                if (canselect) {
                    // With no session running, the speed timer is cancelled before closing so its
                    // task does not keep running after the screen ends.
                    if (speedTask != null) {
                        speedTask.cancel();
                        speedTask = null;
                    }
                    if (speedTimer != null) {
                        speedTimer.cancel();
                        speedTimer = null;
                    }
                    activity.finish();
                } else {
                    showExitDialog("是否放弃本次运动？", "runindoor");
                }
                break;
            case R.id.more_img:
                //判断运动是否结束并已生成图片
                if (canselect) {
                    // Sharing needs a finished session, no overspeed and a picture made by message
                    // 103; illegal is not checked here.
                    if (overSpeed) {
                        activity.showToast("本次运动异常无法分享");
                    } else {
                        if (sportbmp != null) {
                            shareHdTool.setsharebmp(sportbmp);
                            shareHdTool.showDialog();
                        } else {
                            activity.showToast("运动结束后才能分享");
                        }
                    }
                } else {
                    activity.showToast("运动结束后才能分享");
                }
                break;
            case R.id.rb_run_lift:
                //户外状态
                if (tag) {
                    // A mode switch happens only while no session runs and the other mode is
                    // selected. It resets the shared read-outs to zero text but not the distance
                    // or step fields.
                    if (canselect) {
                        runtype = 1;
                        rb_run_right.setChecked(false);
                        rb_run_lift.setChecked(true);
                        lin_run_indoor.setVisibility(View.GONE);
                        lin_run_outdoor.setVisibility(View.VISIBLE);
                        tag = false;
                        tv_run_timeinroom.setText("0:00:00");
                        tv_run_suduinroom.setText("0'00''");
                        tv_run_handinuminroom.setText("0");

                    }
                }
                break;
            case R.id.rb_run_right:
                //室内状态
                if (!tag) {
                    // The mirror of the outdoor case: runtype becomes 2, tag true, and the indoor
                    // layout is shown.
                    if (canselect) {
                        runtype = 2;
                        rb_run_lift.setChecked(false);
                        rb_run_right.setChecked(true);
                        lin_run_outdoor.setVisibility(View.GONE);
                        lin_run_indoor.setVisibility(View.VISIBLE);
                        tag = true;
                        tv_run_timeinroom.setText("0:00:00");
                        tv_run_suduinroom.setText("0'00''");
                        tv_run_handinuminroom.setText("0");

                    }
                }
                break;
            case R.id.im_startandend_suspend:   //暂停运动
                pauseRun();
                break;
            case R.id.im_startandend_continue:
                KJLoger.d("播放声音", "==================");
                startRun();
                break;
            case R.id.im_startandend_finish:
                tracing.stopRealTimeLoc();
                stopRun();
                // stopRun only posts a message, so the dialog it leads to shows after this click
                // returns; the flag is therefore set before the user can confirm. Both values are
                // in metres and seconds, so 8 m or 9 s marks the session illegal.
                if (userdistace < 10 || runtime < 10) {
                    illegal = true;
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back is consumed and passed to SystemTool.goHome, so the default finish does not happen;
        // other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SystemTool.goHome(activity);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The looping player, the record picture, the speech engine and tracing are all released
        // here, and the cached "distosport" value is reset to "0".
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (sportbmp != null) {
            sportbmp.recycle();
        }
        if (mSpeech != null) {
            mSpeech.stop();
            mSpeech.shutdown();
        }
        LoginCache.saveValue("distosport", "0");
        tracing.onTraceDestroy();
        // When no thread exists, setRefreshRunning builds one only to mark it stopped and drop it;
        // that instance is never started.
        setRefreshRunning(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map and tracing lifecycle follows the activity through these two forwards.
        tracing.onTracePause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        tracing.onTraceResume();
    }

}
