/*
 * Runs a cycling session screen where the user starts, pauses, resumes and finishes a ride while
 * Tracing reports distance back through onTraceEvent. Two java.util.Timer pairs drive an
 * elapsed-seconds clock and a ten-second distance-jump check, and each new whole kilometre
 * triggers a server query for the handi value, which is shown and spoken. Finishing snapshots the
 * map, and handler message 103 then loads the saved image, sends the sport record, and only after
 * a successful record uploads the image named with the returned record id. The flags canselect,
 * overSpeed and illegal are shared by click handlers, callbacks and dialogs to decide whether
 * back, share and recording are allowed.
 */
package cn.sellaria.mall.chat.ui.sports;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.bean.request.HandiValueRequest;
import cn.sellaria.mall.chat.bean.request.HasChallengeRequest;
import cn.sellaria.mall.chat.bean.request.RecordSportRequest;
import cn.sellaria.mall.chat.bean.response.FightMsgResponse;
import cn.sellaria.mall.chat.bean.response.HandiValueResponse;
import cn.sellaria.mall.chat.common.core.CoreActivity;
import cn.sellaria.mall.chat.common.tools.ShareHdTool;
import cn.sellaria.mall.chat.common.tools.api.ApiRequest;
import cn.sellaria.mall.chat.common.tools.api.ResponseCallback;
import cn.sellaria.mall.chat.common.tools.api.ImageLoader2;
import cn.sellaria.mall.chat.common.tools.api.LoginCache;
import cn.sellaria.mall.chat.common.tools.utils.DateUtils2;
import cn.sellaria.mall.chat.common.tools.utils.tools.MyDialogTool;
import cn.sellaria.mall.chat.common.tools.widget.AsDialog;
import cn.sellaria.mall.chat.ui.main.MainActivity;
import cn.sellaria.mall.chat.ui.sports.baidu.Tracing;
import cn.sellaria.mall.chat.ui.sports.baidu.utils.CommonUtil;
import cn.sellaria.mall.chat.ui.sports.baidu.utils.NetworkUtil;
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

public class RidingActivity extends CoreActivity implements TraceListener {
    @BindView(id = R.id.persion_img)
    private RoundedImageView persion_img;//头像
    @BindView(id = R.id.downapp_img)
    private ImageView downapp_img;//二维码
    @BindView(id = R.id.runtime_txt)
    private TextView runtime_txt;//运动时间
    @BindView(id = R.id.sharecontent_txt)
    private TextView sharecontent_txt;
    @BindView(id = R.id.sportname_txt)
    private TextView sportname_txt;//运动上传人名字
    @BindView(id = R.id.sporttitle_txt)
    private TextView sporttitle_txt;//标题
    @BindView(id = R.id.tv_riding_distance)
    private TextView tv_riding_distance;//运动距离
    @BindView(id = R.id.tv_riding_time)
    private TextView tv_riding_time;//运动时间
    @BindView(id = R.id.tv_riding_sudu)
    private TextView tv_riding_sudu;//速度
    @BindView(id = R.id.tv_riding_handi)
    private TextView tv_riding_handi;//汗滴
    @BindView(click = true, id = R.id.im_riding_suspend)
    private ImageView im_riding_suspend;//暂停
    @BindView(click = true, id = R.id.im_riding_finish)
    private ImageView im_riding_finish;//结束
    @BindView(click = true, id = R.id.im_riding_continue)
    private ImageView im_riding_continue;//继续或开始
    @BindView(id = R.id.bm_riding_bmapView)
    private MapView bm_riding_bmapView;//地图
    @BindView(id = R.id.im_riding_bm)
    private ImageView im_riding_bm;//截屏生成的地图
    @BindView(id = R.id.companymsg_layout)
    private LinearLayout companymsg_layout;
    @BindView(id = R.id.personmsg_layout)
    private LinearLayout personmsg_layout;
    @BindView(id = R.id.title_layout)
    private LinearLayout title_layout;
    @BindView(id = R.id.ridding_title)
    private TextView ridding_title;
    @BindView(id = R.id.bike_relayout)
    private RelativeLayout bike_relayout;
    @BindView(id = R.id.sportbtn_layout)
    private RelativeLayout sportbtn_layout;
    private ShareHdTool shareHdTool;
    @BindView(click = true, id = R.id.lin_run_back)
    private LinearLayout lin_run_back;
    @BindView(click = true, id = R.id.more_img)
    private ImageView more_img;

    private Tracing tracing = null;
    private TimerTask timerTask = null;
    private Timer timer = null;
    private TimerTask speedTask = null;
    private Timer speedTimer = null;
    /**
     * endDis holds the distance at the previous ten-second sample and startDis the one before it,
     * so their difference is the distance covered in one interval.
     */
    private double startDis = 0, endDis = 0;//判断速度异常短时间内距离变动速率
    private AsDialog asDialog;
    /**
     * cnt is the running number of elapsed seconds shown on screen; timecnt keeps the value to
     * resume from after a pause and is 0 after a finish.
     */
    private int cnt = 0, timecnt = 0;
    /**
     * startTime stays 0 until the first continue click, which is how that click is recognised;
     * stopTime is set only on pause.
     */
    private long startTime = 0, stopTime = 0;
    private double distance = 0;
    /**
     * Highest whole kilometre already reported, so each kilometre triggers at most one handi
     * query.
     */
    private int finshdis = 0;
    private DecimalFormat format = new DecimalFormat("#0.00");
    /**
     * true while no ride is running (initially and after finish), false from the first continue
     * click until finish; gates back and share behaviour.
     */
    private boolean canselect = true;
    /**
     * Average speed string from CommonUtil.speedtonet, refreshed on every LocDM event and sent
     * with the sport record.
     */
    private String allspeeds;
    private Bitmap sportbmp = null;
    private MediaPlayer mediaPlayer = null;
    private TextToSpeech mSpeech;
    /**
     * Set by the speed check and cleared nowhere in this class, so one flagged interval blocks
     * handi queries, sharing and recording for the rest of the session.
     */
    private boolean overSpeed = false;
    /**
     * Set on finish when the ride is shorter than 10 seconds or 10 distance units; like overSpeed
     * it routes the confirm dialog to the error dialog.
     */
    private boolean illegal = false;

    /**
     * 运动异常提示，确认后关闭页面
     */
    private void showErrorDialog() {
        // The dialog's confirm button both closes the dialog and finishes the activity, so an
        // abnormal ride is discarded without any record request.
        asDialog = new AsDialog(activity, R.style.mydialog, R.layout.item_sport_error) {

            @Override
            public void initSetting(Window window) {
                TextView sure_txt = (TextView) window.findViewById(R.id.sure_txt);
                sure_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        asDialog.close();
                        RidingActivity.this.finish();
                    }
                });
            }

        };
        asDialog.open();
    }

    // 根据运动距离获取汗滴
    private void queryHandiByDistance(double disnum) {
        HandiValueRequest request = new HandiValueRequest();
        ApiRequest remote = new ApiRequest();
        request.setNamespace("sport");
        request.setType("getHandiByDistance");
        request.setSport_type("sport_bike");
        request.setMy_value(disnum + "");
        remote.query(request, HandiValueResponse.class, new ResponseCallback<HandiValueResponse>() {

            @Override
            public void onResponse(HandiValueResponse response) {
                // The response data is read before any null check, both here in the log line and
                // on the next line.
                KJLoger.d("汗滴", response.getMsg() + "走路的汗滴===================" + response.getData().getHandiValue());
                String handvalue = String.valueOf(response.getData().getHandiValue());
                // Only a non-empty value updates the label and is spoken; QUEUE_FLUSH drops any
                // announcement still in progress.
                if (StringUtils.isNotEmpty(handvalue)) {
                    tv_riding_handi.setText(handvalue);
                    mSpeech.speak("你已跑步" + disnum + "公里获得汗滴" + handvalue + "滴", TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    tv_riding_handi.setText("0");
                }
            }
        });
    }

    /**
     * Called only after recordSport succeeds, because the image name embeds the server's record
     * id, e.g. id 57 gives "sport_57.png".
     */
    private void uploadSportImage(String sportId) {
        if (sportbmp != null) {
            // Does nothing when no snapshot was loaded or the encoding produced null or an empty
            // string; the upload result is only logged.
            String imgStr = BitmapEncoder.toBase64(sportbmp);
            if (imgStr != null && (!imgStr.equals(""))) {
                HasChallengeRequest request = new HasChallengeRequest();
                request.setNamespace("mine");
                request.setType("uploadImage");
                request.setImage_base64_str(imgStr);
                request.setImage_name("sport_" + sportId + ".png");
                remote.query(request, GeneralResponse.class, new ResponseCallback<GeneralResponse>() {
                    @Override
                    public void onResponse(GeneralResponse response) {
                        KJLoger.log("图片上传", response.getCode() + "==================" + response.getMsg());
                    }
                });
            }
        }
    }

    /**
     * sportValue selects the confirm action: "yes" records the finished ride and "overbike"
     * abandons a running one; other values do nothing.
     */
    private void showConfirmDialog(String title, String sportValue) {
        MyDialogTool.showChooseDialog(activity, "提 示", title, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_ok) {
                    // The abnormal-ride check comes first, so neither recording nor abandoning
                    // runs when either flag is set.
                    if (overSpeed || illegal) {
                        showErrorDialog();
                    } else {
                        if (sportValue.equals("yes")) {
                            // The snapshot arrives asynchronously; the bitmap is shown in
                            // im_riding_bm and message 103 continues the recording on the handler,
                            // and nothing is sent when the snapshot is null.
                            bm_riding_bmapView.getMap().snapshot(new BaiduMap.SnapshotReadyCallback() {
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
                        } else if (sportValue.equals("overbike")) {
                            // Location updates are stopped before finishing so tracking does not
                            // keep running for a ride the user abandoned.
                            tracing.stopRealTimeLoc();
                            activity.finish();
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads the file in two passes: the first decode with inJustDecodeBounds only fills outWidth
     * and outHeight, and the second decodes the pixels.
     */
    private Bitmap loadCompressedBitmap(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(path, opts);
        int w = opts.outWidth;
        int h = opts.outHeight;
        opts.inJustDecodeBounds = false;
        int scale = Math.max(0, 0);
        opts.inSampleSize = scale;
        WeakReference<Bitmap> weak = new WeakReference<Bitmap>(BitmapFactory.decodeFile(path, opts));
        Bitmap bitmap = weak.get();
        // Returns null when the file cannot be decoded, which leaves sportbmp null and later makes
        // sharing report that the ride has not ended.
        if (bitmap == null) {
            return null;
        }
        Bitmap compressedBitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bitmap is round-tripped through PNG bytes into a new Bitmap; Android ignores the
        // quality value for PNG, and the intermediate scaled copy is recycled once decoding is
        // done.
        compressedBitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap newBitmap = BitmapFactory.decodeStream(isBm, null, null);
        compressedBitmap.recycle();
        return newBitmap;
    }

    /**
     * Message 103 is posted by the snapshot callback; arg1 carries the message kind and other
     * values are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 103:
                    // The share layout is made visible before the image is read and hidden again
                    // afterwards, all inside this one message, before the record request is sent.
                    switchLayoutMode(true);
                    String sportPicPath = SportImagePath.getImagePath(activity);
                    if (sportPicPath != null) {
                        sportbmp = loadCompressedBitmap(sportPicPath);
                        KJLoger.log("图片上传", "===========图片路径=======" + sportPicPath);
                    } else {
                        KJLoger.log("图片上传", "===========图片路径不存在=======");
                    }
                    switchLayoutMode(false);
                    recordSport();
                    break;
            }
        }
    };

    /**
     * Splits whole seconds into hours, minutes and seconds, e.g. 3725 gives "01:02:05"; hours are
     * not capped at 24.
     */
    private String formatElapsedTime(int totalSeconds) {
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * true shows the share overlay (user and company rows plus the map snapshot) and hides the
     * title and buttons; false hides the overlay and shows the title with sporttitle_txt in place
     * of ridding_title.
     */
    private void switchLayoutMode(boolean isShow) {
        if (isShow) {
            companymsg_layout.setVisibility(View.VISIBLE);
            personmsg_layout.setVisibility(View.VISIBLE);
            im_riding_bm.setVisibility(View.VISIBLE);
            title_layout.setVisibility(View.INVISIBLE);
            sportbtn_layout.setVisibility(View.INVISIBLE);
        } else {
            companymsg_layout.setVisibility(View.INVISIBLE);
            personmsg_layout.setVisibility(View.INVISIBLE);
            im_riding_bm.setVisibility(View.INVISIBLE);
            title_layout.setVisibility(View.VISIBLE);
            ridding_title.setVisibility(View.INVISIBLE);
            sporttitle_txt.setVisibility(View.VISIBLE);
            // Buttons stay hidden in both modes, so after this the ride controls are no longer
            // visible.
            sportbtn_layout.setVisibility(View.INVISIBLE);
        }
    }

    private void recordSport() {
        RecordSportRequest recordSportRequest = new RecordSportRequest();
        recordSportRequest.setNamespace("sport");
        recordSportRequest.setType("recordSportRecords");
        recordSportRequest.setSport_type("1");
        // Distance is taken from the label's formatted text, not from the raw distance field.
        recordSportRequest.setDistance(tv_riding_distance.getText().toString());
        recordSportRequest.setStart_time(DateUtils2.formatTime(startTime));
        recordSportRequest.setStop_time(DateUtils2.formatTime(stopTime));
        // allspeeds stays null if no LocDM event arrived during the ride.
        recordSportRequest.setAvg_speed(allspeeds);
        String challengeStatus = LoginCache.getChallengeStatus();
        String challengeSubStatus = LoginCache.getChallengeSubStatus();
        if (StringUtils.isNotEmpty(challengeStatus)) {
            // A ride counts as a challenge when the status is "1", or when it is "2" with
            // sub-status "1"; for example status "2" with sub-status "0" sends "0".
            if (challengeStatus.equals("1") || (challengeStatus.equals("2") && challengeSubStatus.equals("1"))) {
                recordSportRequest.setIs_challenge("1");
            } else {
                recordSportRequest.setIs_challenge("0");
            }
        } else {
            recordSportRequest.setIs_challenge("0");
        }
        remote.query(recordSportRequest, FightMsgResponse.class, new ResponseCallback<FightMsgResponse>() {
            @Override
            public void onResponse(FightMsgResponse response) {
                // The log line reads the response data before the success check.
                KJLoger.log("骑行", response.getCode() + "==================" + response.getData().getSport_record_id());
                if (FightMsgResponse.isSuccess(response)) {
                    activity.showToast("本次运动记录成功");
                    Intent intent = new Intent(activity, MainActivity.class);
                    // Result code 300 is set on success, but the activity is not finished here;
                    // the image upload follows with the returned record id.
                    setResult(300, intent);
                    uploadSportImage(response.getData().getSport_record_id());
                }
            }
        });
    }

    // 启动计时器和速度监控
    public void startTimers(int count) {
        cnt = count;
        // Timer and task are reused only when non-null; stopTimers nulls both, and it must run
        // before this is called again because scheduling an already scheduled or cancelled
        // TimerTask throws IllegalStateException.
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The tick runs on the Timer thread, so the label update and the cnt increment
                    // are posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_riding_time.setText(formatElapsedTime(cnt++));
                        }
                    });
                }
            };
        }
        timer.schedule(timerTask, 0, 1000);

        // The speed monitor is recreated on every start; its first run happens immediately and
        // compares against the endDis left from the previous sample.
        speedTimer = new Timer();
        speedTask = new TimerTask() {
            @Override
            public void run() {
                startDis = endDis;
                endDis = distance;
                // A jump over 111 distance units in one ten-second interval marks the ride as
                // abnormal, e.g. 500 to 620 is 120 and sets overSpeed.
                if ((endDis - startDis) > 111) {
                    overSpeed = true;
                }
            }
        };
        speedTimer.schedule(speedTask, 0, 10 * 1000);//每十秒监控速度
    }

    @Override
    public void onTraceEvent(String event, Double num) {
        // On a NONet event the timers stop with the count kept and the buttons switch to the
        // paused layout; stopTime is not updated and tracing is not toggled here.
        if (event.equals("NONet")) {
            stopTimers(true);// 有断网事件发生暂停运动记录
            im_riding_suspend.setVisibility(View.INVISIBLE);
            im_riding_finish.setVisibility(View.VISIBLE);
            im_riding_continue.setVisibility(View.VISIBLE);
        } else if (event.equals("LocDM")) {
            distance = num;
            Log.e("回传的距离", String.valueOf(num));
            tv_riding_distance.setText(CommonUtil.distance(distance));
            // Speed values are derived from the total distance and cnt, the elapsed seconds, so
            // the average covers the whole ride including resumed parts.
            allspeeds = CommonUtil.speedtonet(distance, cnt);
            tv_riding_sudu.setText(CommonUtil.speed(distance, cnt));
            // Handi is queried once per new whole kilometre: at 2350 the whole kilometre is 2, and
            // if finshdis is 1 it becomes 2 and 2.35 is sent; at 2900 nothing is sent.
            if (distance >= 1000 && (!overSpeed)) {
                int dis = (int) (distance / 1000);
                if (dis > finshdis) {
                    finshdis = dis;
                    queryHandiByDistance(distance / 1000);
                }
            }
        }
    }

    /**
     * 关闭计时器
     *
     * @param isTimeRecord true 暂停 false 结束
     */
    public void stopTimers(boolean isTimeRecord) {
        // A pause keeps cnt in timecnt so continue resumes the clock; a finish resets the resume
        // point to 0 but leaves cnt itself for the length check.
        if (isTimeRecord) {
            timecnt = cnt;
        } else {
            timecnt = 0;
        }

        // Each Timer and TimerTask is cancelled and set to null, since a cancelled one cannot be
        // scheduled again and startTimers recreates only null ones.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (speedTask != null) {
            speedTask.cancel();
            speedTask = null;
        }
        if (speedTimer != null) {
            speedTimer.cancel();
            speedTimer = null;
        }
    }

    @Override
    protected String[] getRequiredPermissions() {
        // Returns an empty array, so this activity lists no permissions of its own; the grant and
        // deny callbacks below are empty.
        return new String[0];
    }

    @Override
    protected void onPermissionGranted() {

    }

    @Override
    protected void onPermissionDenied() {

    }

    @Override
    public void initWidget() {
        super.initWidget();
        // activity must be set before the ShareHdTool, media player and dialogs that use it are
        // created.
        activity = this;
        shareHdTool = new ShareHdTool(activity);
        mediaPlayer = MediaPlayer.create(activity, R.raw.wusheng);
        // A looping sound from R.raw.wusheng is started at the end of setup and stopped only in
        // onDestroy.
        mediaPlayer.setLooping(true);
        mSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // Language support is only logged; speak is still called later whatever the
                    // result was.
                    int result = mSpeech.setLanguage(Locale.CHINESE);
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        KJLoger.d("lanageTag", "===================not use");
                    } else {
                        KJLoger.d("lanageTag", "===================use");
                    }
                }
            }
        });

        ImageLoader2.displayImage(persion_img, LoginCache.getUserInfo().getHeadimgurl(), R.mipmap.friend);
        persion_img.setScaleType(ImageView.ScaleType.FIT_XY);
        // SportsFragment.shareBean is static state that may be null, in which case the QR image
        // and slogan keep their defaults.
        if (SportsFragment.shareBean != null) {
            ImageLoader2.displayImage(downapp_img, SportsFragment.shareBean.getQrcode_img_url(), R.mipmap.handi_logo_img);
            sharecontent_txt.setText(SportsFragment.shareBean.getSlogen());
        }

        sportname_txt.setText(LoginCache.getUserInfo().getNickname());
        Typeface fontFace = Typeface.createFromAsset(activity.getAssets(), "font/FONT.TTF");
        tv_riding_distance.setTypeface(fontFace);
        tv_riding_time.setTypeface(fontFace);
        tv_riding_sudu.setTypeface(fontFace);
        tv_riding_handi.setTypeface(fontFace);

        // Tracing is created once with riding modes and this activity as both context and
        // listener, then bound to the map view on every initWidget call.
        if (tracing == null) {
            tracing = new Tracing(this, this, TransportMode.riding, SupplementMode.riding);
        }
        tracing.initTrace(bm_riding_bmapView);
        mediaPlayer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The snapshot bitmap is recycled here; sharing and upload read it before this point.
        if (sportbmp != null) {
            sportbmp.recycle();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (mSpeech != null) {
            mSpeech.stop();
            mSpeech.shutdown();
        }

        // Any running timers are cancelled on destroy, and the "distosport" cached value is reset
        // to "0" before tracing is torn down.
        stopTimers(true);
        LoginCache.saveValue("distosport", "0");
        tracing.onTraceDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the app home through SystemTool.goHome instead of closing the screen, and
        // returning true consumes the key so default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SystemTool.goHome(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        tracing.onTracePause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        tracing.onTraceResume();
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_riding);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.lin_run_back:
                // With no ride running, back stops the timers and closes; during a ride it first
                // asks whether to give up, using the "overbike" action.
                if (canselect) {
                    stopTimers(false);
                    activity.finish();
                } else {
                    showConfirmDialog("是否放弃本次运动？", "overbike");
                }
                break;
            case R.id.more_img:
                // Sharing needs an ended ride, no over-speed flag, and a snapshot bitmap that has
                // been loaded; each failed condition shows a toast.
                if (canselect) {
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
            case R.id.im_riding_suspend:
                im_riding_suspend.setVisibility(View.INVISIBLE);
                im_riding_finish.setVisibility(View.VISIBLE);
                im_riding_continue.setVisibility(View.VISIBLE);
                // stopTime is set only here, so the recorded stop time is that of the latest
                // pause.
                stopTime = System.currentTimeMillis();
                stopTimers(true);
                // Tracing is toggled from both pause and continue, so each click must alternate
                // with the other.
                tracing.StartAndStopTrace();
                break;
            case R.id.im_riding_continue:
                // Without a network the ride does not start or resume; the warning dialog's button
                // handler does nothing.
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    im_riding_suspend.setVisibility(View.VISIBLE);
                    im_riding_continue.setVisibility(View.INVISIBLE);
                    im_riding_finish.setVisibility(View.INVISIBLE);
                    canselect = false;
                    // The clock resumes from timecnt, which is 0 on the first start and the paused
                    // count after a pause.
                    startTimers(timecnt);
                    tracing.StartAndStopTrace();
                    // startTime 0 marks the first start: it records the start time and centres the
                    // map only once per session.
                    if (startTime == 0) {
                        startTime = System.currentTimeMillis();
                        tracing.mapUtil.setCenter(tracing.trackApp);
                    }
                } else {
                    MyDialogTool.showWarnDialog(activity, "警 告", "当前网络不可用，请检查网络！", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.btn_submits) {

                            }
                        }
                    });
                }
                break;
            case R.id.im_riding_finish:
                canselect = true;
                runtime_txt.setText(DateUtils2.getCurrentTime());
                tracing.stopRealTimeLoc();
                stopTimers(false);
                // Checked after the timers stop: cnt is still the elapsed seconds, so a 10-second
                // ride is valid but an 8-second or a 5-unit ride sets illegal.
                if (cnt < 10 || distance < 10) {
                    illegal = true;
                }
                // Confirming with "yes" leads to the map snapshot and then the record request, or
                // to the error dialog when a flag is set.
                showConfirmDialog("是否结束本次运动?", "yes");
                break;
        }
    }
}
