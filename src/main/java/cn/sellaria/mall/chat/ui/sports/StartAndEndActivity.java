/*
 * Runs a timed workout screen in two modes chosen by runtype: 1 tracks an outdoor run from Baidu
 * location fixes that arrive about once a second, and 2 tracks an indoor run by polling the shared
 * step count in CoreApplication every three seconds on a background thread. Both paths post
 * Messages to Handlers on the main thread, which work out a distance in metres and pass it to
 * rundistance, together with seconds read from the chronometer, to fill the kilometre, pace and
 * sweat labels. The pause, continue and finish buttons stop and restart the chronometer, and
 * either bank steps or suspend distance accumulation. Finishing returns the displayed strings with
 * result code 100, plus the track points for outdoor runs.
 */
package cn.sellaria.mall.chat.ui.sports;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.common.core.CoreActivity;
import cn.sellaria.mall.chat.common.core.CoreApplication;
import cn.sellaria.mall.chat.ui.sports.baidu.utils.CommonUtil;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.TrackPoint;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindData;
import org.kymjs.kjframe.ui.BindView;

/**
 * 开始运动和结束运动
 */
public class StartAndEndActivity extends CoreActivity {

    /**
     * While a run is active only this button is visible; pausing swaps it for the continue and
     * finish buttons.
     */
    @BindView(id = R.id.im_startandend_suspend, click = true)//点击开始的按钮开始和暂停
    private ImageView im_startandend_suspend;     //暂停按钮
    @BindView(id = R.id.im_startandend_continue, click = true)
    private ImageView im_startandend_continue;    //继续按钮
    @BindView(id = R.id.im_startandend_finish, click = true)
    private ImageView im_startandend_finish;      //结束按钮
    @BindView(id = R.id.tv_startandend_distance)
    private TextView tv_startandend_distance;     //公里数
    @BindView(id = R.id.startandend_time_txt)
    private TextView startandend_time_txt;        //时间单位
    @BindView(id = R.id.tv_startandend_speed)
    private TextView tv_startandend_speed;        //速度
    @BindView(id = R.id.tv_startandend_sweat)
    private TextView tv_startandend_sweat;        //消耗的汗滴

    @BindView(id = R.id.tv_startandend_km)
    private TextView tv_startandend_km;    //公里单位

    @BindView(id = R.id.chronometer_startandend_time)
    private Chronometer chronometer_startandend_time;    //计时器
    private CoreApplication coreApp = null;
    /**
     * The pattern "#.00" forces two decimals but no leading digit, so 0.5 formats as ".50", and
     * rundistance adds the zero itself.
     */
    private DecimalFormat format = new DecimalFormat("#.00");
    /**
     * Holds the value of CoreApplication.userStep at the start or at the last pause or resume, and
     * is subtracted from the live count in updateStepDistance.
     */
    private int morenstep = 0;  //初始步数
    private int runstep = 0;//运动中，步数
    /**
     * Holds the steps banked at the last pause, which are added back once the run resumes.
     */
    private int stopstep = 0;  //暂停步数
    private int startTime = 0;
    private int endTime = 0;
    /**
     * Holds the elapsed seconds read from the chronometer before each rundistance call, and is the
     * numerator of the pace.
     */
    private int runtime = 0;
    /**
     * time holds the elapsed seconds at the last pause, used to rebase the chronometer on
     * continue; chrotime is the wall-clock time of the last time-label refresh.
     */
    private long time, chrotime;
    protected RefreshThread refreshThread = null;
    /**
     * RefreshThread reads this flag as its loop condition, so setting it to false ends the loop.
     */
    private boolean refresh = false;
    /**
     * Throughout the class, 1 selects the outdoor location path and 2 selects the indoor step
     * path.
     */
    @BindData(key = "runtype")
    private int runtype;
    /**
     * Tracks the paging position for track history responses, with pageSize points per page.
     */
    private int pageIndex = 1;
    private int pageSize = 1000;
    private List<LatLng> trackPoints = new ArrayList<LatLng>();//保存运动个轨迹
    /**
     * userdistace is in kilometres, and usersudu is the pace in seconds per kilometre.
     */
    private double userdistace = 0;
    private int usersudu = 0;
    /**
     * Set when an outdoor run is paused or finished; it stops distance accumulation and lets
     * history responses close the screen.
     */
    private boolean isclose = false;
    private int testnum = 0;

    //----百度地图数据-----
    public LocationListener myListener = new LocationListener();
    private LocationClient mLocClient;
    /**
     * Stays true until the first fix, which seeds trackPoints and proLoc.
     */
    private boolean isfirst = true;

    /**
     * Holds the last fix that counted as movement, which is the reference for the next comparison.
     */
    private LatLng proLoc = null;
    /**
     * Running sum of segment lengths for the outdoor run, in whole metres.
     */
    private double alldistance = 0;
    private final double EARTH_RADIUS = 6378137.0;//地球半径

    /**
     * 获取两点间距离（米，取整）
     */
    private double calculateDistance(LatLng p1, LatLng p2) {
        // Uses the haversine formula: converts degrees to radians, finds the central angle dis in
        // radians, then scales it by EARTH_RADIUS to get metres.
        double radLat1 = (p1.latitude * Math.PI / 180);
        double radLat2 = (p2.latitude * Math.PI / 180);
        double a = (radLat1 - radLat2);
        double b = ((p1.longitude - p2.longitude) * Math.PI / 180);
        double dis = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        // Math.round returns a long, so dividing by the int 10000 truncates to whole metres; for
        // example, points 0.0001 degrees of latitude apart give about 11.13 m, which rounds to
        // 111319 and then becomes 11.
        dis = Math.round(dis * EARTH_RADIUS * 10000) / 10000;
        return dis;
    }

    /**
     * 时间显示转成2位；
     */
    private String formatTwoDigits(int num) {
        // Pads single digits, so 7 gives "07" while 12 stays "12".
        return num >= 10 ? num + "" : "0" + num;
    }

    /**
     * 启动计时器，并每秒刷新时间显示
     */
    private void startChronometer() {
        // Setting the base to now makes the display start from zero, and chrotime starts the
        // one-second throttle used below.
        chronometer_startandend_time.setBase(SystemClock.elapsedRealtime());
        chronometer_startandend_time.start();
        chrotime = System.currentTimeMillis();
        chronometer_startandend_time.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                long clock = System.currentTimeMillis();
                // The label is rebuilt only when at least 1000 ms of wall time have passed since
                // the last rebuild, even if ticks come more often.
                if (clock - chrotime >= 1000) {
                    chrotime = System.currentTimeMillis();
                    String temp = chronometer.getText().toString();
                    String[] times = temp.split(":");
                    // The chronometer text (minutes:seconds, or hours:minutes:seconds from the
                    // first hour on) is shown as hours:minutes:seconds. For example, "12:34" is
                    // shown as "0:12:34".
                    int seconds = CommonUtil.toSeconds(times);
                    // Hours and minutes are recomputed from the total seconds while the seconds
                    // field is copied from the chronometer text; for example, 3909 seconds gives
                    // hour 1 and minute 5, shown as "1:05:09".
                    int hourtime = seconds / 3600;
                    int minutetime = seconds / 60 % 60;
                    String view = "";
                    if (minutetime >= 10) {
                        view = "" + minutetime;
                    } else {
                        view = "0" + minutetime;
                    }
                    startandend_time_txt.setText("" + hourtime + ":" + view + ":" + times[times.length - 1]);
                }
            }
        });
    }

    //室内跑，开启或停止计步刷新线程
    private void setRefreshing(boolean refresh) {
        // The thread is created lazily, and stopping drops the reference so the next start builds
        // a new Thread, because a Java Thread cannot be started twice.
        if (refreshThread == null) {
            refreshThread = new RefreshThread();
        }
        this.refresh = refresh;
        if (refresh) {
            // A thread that is already running is reused, because calling start on it again would
            // throw IllegalThreadStateException.
            if (!refreshThread.isAlive()) {
                refreshThread.start();
            }
        } else {
            refreshThread = null;
        }
    }

    /**
     * For indoor runs, while refresh is true, this posts a message every three seconds so that the
     * step reading and the UI update happen on the main thread.
     */
    private class RefreshThread extends Thread {
        @Override
        public void run() {
            while (refresh) {
                //室内跑
                if (runtype == 2) {
                    CoreApplication.LogStr("室内跑", "开始计步-");
                    Message msg = new Message();
                    msg.obj = 2;
                    handler.sendMessage(msg);
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }

    /**
     * This Handler is built during field initialisation on the main thread, so its messages run on
     * the UI thread; every sender in this class sets obj to 2, which triggers a step update.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if ((int) msg.obj != 1) {
                updateStepDistance();
            }
        }

    };

    /**
     * Dispatches on arg1: 100 carries a HistoryTrackResponse, 101 ends a closing run without
     * saving it, and 102 and 103 come from the location listener for a moved or an unchanged fix.
     */
    Handler handlerback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 100) {
                HistoryTrackResponse response = (HistoryTrackResponse) msg.obj;
                // The response distance replaces the displayed figures, and the km unit label is
                // overwritten with a debug line that includes testnum.
                rundistance(response.getDistance());
                testnum++;
                String tit = testnum + "==" + response.getEntityName() + "==" + response.getMessage() + "=距离=" + response.getDistance() + "=速度=" + response.getEndPoint().getSpeed() + "==" + response.getEndPoint().getLocation();
                tv_startandend_km.setText(tit);

                if (isclose == true) {
                    CoreApplication.LogStr("轨迹", "跑步结束，记录数据并返回地图页");
                    isclose = false;
                    List<TrackPoint> trackPointList = response.getTrackPoints();
                    if (null != trackPointList) {
                        for (TrackPoint trackPoint : trackPointList) {
                            // Points at exactly latitude 0 and longitude 0 are skipped.
                            if (!(trackPoint.getLocation().getLatitude() == 0.0 && trackPoint.getLocation().getLongitude() == 0.0)) {
                                trackPoints.add(convertTrace2Map(trackPoint.getLocation()));
                            }
                        }
                    }
                    // More points remain when the total exceeds the pages read so far; for
                    // example, a total of 1500 with pageSize 1000 and pageIndex 1 moves to page 2
                    // instead of finishing.
                    if (response.getTotal() > pageSize * pageIndex) {
                        pageIndex++;
                    } else {
                        // If nothing was collected, the screen closes without setting a result;
                        // otherwise the result is returned.
                        if (trackPoints == null || trackPoints.size() == 0) {
                            CoreApplication.LogStr("绘图", "没有返回数据");
                            activity.finish();
                        } else {
                            finishWithResult();
                        }
                    }
                }


            } else if (msg.arg1 == 101) {
                // Acts only while closing; the toast says the distance was too short and the run
                // will not be recorded.
                if (isclose == true) {
                    activity.showToast("距离过短，本次运动将不被记录");
                    activity.finish();
                }
            } else if (msg.arg1 == 102) {
                CoreApplication.LogStr("绘图", "移动了一个点");
                // updateTrackDistance needs two points, which holds because the listener seeds one
                // point on the first fix and appends the new point before sending 102.
                updateTrackDistance();
                String title = "发现新坐标：" + trackPoints.size() + "=Lat=" + trackPoints.get(trackPoints.size() - 1).latitude + "--===Lon=" + trackPoints.get(trackPoints.size() - 1).longitude;
                tv_startandend_km.setText(title);
            } else if (msg.arg1 == 103) {
                String title = "";
                CoreApplication.LogStr("绘图", "没有移动，不需要绘图");
                // The last point always exists here, because the first fix seeds the list before
                // 103 can be sent.
                title = "无坐标变化：=Lat=" + trackPoints.get(trackPoints.size() - 1).latitude + "--===Lon=" + trackPoints.get(trackPoints.size() - 1).longitude;
                tv_startandend_km.setText(title);
            }
        }
    };

    //转百度地图的坐标
    public LatLng convertTrace2Map(com.baidu.trace.model.LatLng traceLatLng) {
        // Copies latitude and longitude unchanged, with no coordinate conversion.
        LatLng desLatLng = new LatLng(traceLatLng.latitude, traceLatLng.longitude);
        return desLatLng;
    }

    @Override
    protected String[] getRequiredPermissions() {
        return new String[0];
    }

    @Override
    protected void onPermissionGranted() {

    }

    @Override
    protected void onPermissionDenied() {

    }

    /**
     * 显示数据
     */
    @Override
    public void initWidget() {
        super.initWidget();
        // The custom font is applied only to the four number labels.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "font/FONT.TTF");
        tv_startandend_distance.setTypeface(typeFace);
        startandend_time_txt.setTypeface(typeFace);
        tv_startandend_speed.setTypeface(typeFace);
        tv_startandend_sweat.setTypeface(typeFace);

        im_startandend_suspend.setVisibility(View.VISIBLE);
        im_startandend_continue.setVisibility(View.INVISIBLE);
        im_startandend_finish.setVisibility(View.INVISIBLE);
        coreApp = (CoreApplication) getApplication();
        startTime = (int) (System.currentTimeMillis() / 1000);
        CoreApplication.LogStr("室外跑", "记录开始时间==" + startTime);
        startChronometer();//打开时间函数
        if (runtype == 1) {
            CoreApplication.LogStr("室外跑", "初始化---");
            initLocation();
        } else if (runtype == 2) {
            // Takes the step count at launch as the baseline, so only steps taken during this run
            // are counted.
            morenstep = CoreApplication.userStep;  //初始步数
            CoreApplication.LogStr("室内跑", "初始步数---" + morenstep);
            setRefreshing(true);//开始记录步数
        }
    }

    //结束运动，定位取消，百度map
    @Override
    protected void onDestroy() {
        // Location updates and the step refresh are stopped so no callbacks arrive after the
        // activity is gone.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        setRefreshing(false);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed without calling super, so it does not leave the screen mid-run, while
        // other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void rundistance(double distance) {

        CoreApplication.LogStr("计算跑步里程", "distance---" + distance + "---runtime====" + runtime);
        String disvalue = "";
        userdistace = distance / 1000;
        // There are three cases because "#.00" drops the leading zero: 1.234 km gives "1.23", 0.5
        // km gives ".50" with "0" prefixed to make "0.50", and anything under 0.01 km shows
        // "0.00".
        if (userdistace >= 1) {
            disvalue = disvalue + "" + format.format(userdistace);
        } else if (userdistace >= 0.01) {
            disvalue = disvalue + "0" + format.format(userdistace);
        } else {
            disvalue = disvalue + "0.00";
        }
        CoreApplication.LogStr("计算跑步里程", "distance---" + disvalue);
        tv_startandend_distance.setText(disvalue);
        //速度
        String speed = "";
        if (distance <= 0) {
            tv_startandend_speed.setText("0'00''");
        } else {
            // Computes seconds per kilometre with integer division; for example, 600 s over 2000 m
            // gives 300, shown as 05'00''.
            usersudu = (runtime * 1000) / ((int) distance);
            int minfen = usersudu / 60;
            int minmiao = usersudu % 60;
            speed = formatTwoDigits(minfen) + "'" + formatTwoDigits(minmiao) + "''";
            tv_startandend_speed.setText("" + speed);
        }
        CoreApplication.LogStr("计算跑步里程", "sudu---" + usersudu);

        // The sweat count is whole kilometres capped at 5; for example, 3500 m gives 3 and 7200 m
        // gives 5.
        if ((distance / 1000) >= 5) {
            tv_startandend_sweat.setText("5");
        } else {
            int sweat = (int) distance / 1000;
            tv_startandend_sweat.setText("" + sweat);
        }
    }

    /**
     * 设置布局
     */
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_start_and_end);
    }

    /**
     * 暂停、开始、键监听
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.im_startandend_suspend:
                im_startandend_suspend.setVisibility(View.INVISIBLE);
                im_startandend_continue.setVisibility(View.VISIBLE);
                im_startandend_finish.setVisibility(View.VISIBLE);
                // Elapsed seconds at the pause, taken from the "MM:SS" (from the first hour on
                // "H:MM:SS") text. For example, "03:20" gives 200.
                time = CommonUtil.toSeconds(chronometer_startandend_time.getText().toString().split(":"));
                // stop only freezes the display and leaves the base in place, which is why
                // continue rebases from the saved seconds.
                chronometer_startandend_time.stop();   //暂停结束
                //暂停,外场跑
                if (runtype == 1) {
                    // While an outdoor run is paused, fixes are still appended to trackPoints, but
                    // updateTrackDistance no longer adds them to the total.
                    isclose = true;

                }
                //暂停，室内跑
                else if (runtype == 2) {
                    setRefreshing(false);
                    // Banks the current total and resets the baseline, so the update sent below
                    // recomputes runstep as stopstep plus any new steps.
                    stopstep = runstep;
                    morenstep = CoreApplication.userStep;
                    CoreApplication.LogStr("暂停", "步数====" + stopstep);
                    Message msg = new Message();
                    msg.obj = 2;
                    handler.sendMessage(msg);
                }
                break;
            case R.id.im_startandend_continue:
                im_startandend_suspend.setVisibility(View.VISIBLE);
                im_startandend_continue.setVisibility(View.INVISIBLE);
                im_startandend_finish.setVisibility(View.INVISIBLE);
                // Moves the base back by the paused elapsed time so the display continues from
                // there and the pause is not counted; for example, time 200 shows 03:20 again.
                chronometer_startandend_time.setBase(SystemClock.elapsedRealtime() - time * 1000);
                chronometer_startandend_time.start();  //开始
                if (runtype == 1) {
                    isclose = false;
                } else if (runtype == 2) {
                    setRefreshing(true);
                    // The baseline is reset so steps taken while paused are left out, and because
                    // the new thread's messages are handled on the main thread only after this
                    // click returns, the baseline is in place first.
                    morenstep = CoreApplication.userStep;
                    CoreApplication.LogStr("开始", "步数====" + morenstep);
                }
                break;
            case R.id.im_startandend_finish:
                // The chronometer resets here, but the result reads the separate time label, which
                // still shows the last time.
                chronometer_startandend_time.setBase(SystemClock.elapsedRealtime());
                chronometer_startandend_time.stop();   //停止
                //结束数据, 外场跑
                if (runtype == 1) {
                    isclose = true;
                    finishWithResult();
                } else if (runtype == 2) {
                    setRefreshing(false);
                    Message msg = new Message();
                    msg.obj = 2;
                    handler.sendMessage(msg);
                    finishWithResult();
                }
                break;
        }
    }


    private void finishWithResult() {
        // The extras carry the displayed strings rather than the raw numbers.
        Intent intent = new Intent();
        intent.putExtra("alltime", startandend_time_txt.getText().toString());
        intent.putExtra("sudu", tv_startandend_speed.getText().toString());
        intent.putExtra("handi", tv_startandend_sweat.getText().toString());
        intent.putExtra("distance", tv_startandend_distance.getText().toString());
        if (runtype == 1) {
            // Outdoor runs also return the recorded points, including those appended during paused
            // stretches.
            intent.putExtra("runline", (Serializable) trackPoints);
        }
        setResult(100, intent);
        activity.finish();
    }

    //室外跑定位监听
    public class LocationListener implements BDLocationListener {
        /**
         * 定位请求回调函数
         *
         * @param location 定位结果
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                CoreApplication.LogStr("我的经纬度", location.getLatitude() + "===" + location.getLongitude() + "错误码==" + location.getLocType());
                LatLng tLoc = new LatLng(location.getLatitude(), location.getLongitude());
                // The first fix seeds both the track and the reference point, so it is then
                // compared with itself and reported as unmoved (103).
                if (isfirst == true) {
                    isfirst = false;
                    trackPoints.clear();
                    proLoc = new LatLng(location.getLatitude(), location.getLongitude());
                    trackPoints.add(proLoc);
                }
                CoreApplication.LogStr("绘图", trackPoints.size() + "=Lat=" + proLoc.latitude + "--===Lon=" + proLoc.longitude);
                Message msg = new Message();
                //坐标变化
                if (Math.abs(tLoc.longitude - proLoc.longitude) >= 0.000001 || Math.abs(tLoc.latitude - proLoc.latitude) >= 0.000001) {
                    proLoc = tLoc;
                    trackPoints.add(proLoc);
                    msg.arg1 = 102;
                    handlerback.sendMessage(msg);
                } else {
                    msg.arg1 = 103;
                    handlerback.sendMessage(msg);
                }
            }
        }

        /**
         * 热点监听函数
         */
        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

    private void initLocation() {
        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(myListener);
        // Turns GPS on, asks for coordinates in bd09ll latitude/longitude, and requests a fix
        // every 1000 ms.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//打开gps
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    private void updateStepDistance() {
        // Step total is the steps since the last resume plus the steps banked at the last pause.
        // stopstep is saved on pause, and morenstep is reset on pause and continue.
        runstep = (CoreApplication.userStep - morenstep) + stopstep;
        CoreApplication.LogStr("室内跑", "当前步数---" + runstep);
        //距离 = 步数 * 0.76米
        double distace = (76 * runstep) / 100;
        CoreApplication.LogStr("室内跑", "distance---" + distace);
        //时间秒
        String temp = chronometer_startandend_time.getText().toString();
        String[] times = temp.split(":");
        runtime = CommonUtil.toSeconds(times);
        rundistance(distace);//计算运动数据

    }


    private void updateTrackDistance() {
        // Skipped while paused or closing, so segments that arrive during that time are never
        // added.
        if (isclose == false) {
            // Adds only the newest segment, between the last two points, to the running total.
            alldistance = calculateDistance(trackPoints.get(trackPoints.size() - 1), trackPoints.get(trackPoints.size() - 2)) + alldistance;
            //时间秒
            String temp = chronometer_startandend_time.getText().toString();
            String[] times = temp.split(":");
            runtime = CommonUtil.toSeconds(times);
            rundistance(alldistance);//计算运动数据
        }
    }


}
