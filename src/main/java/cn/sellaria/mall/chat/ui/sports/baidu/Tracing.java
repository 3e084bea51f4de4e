/*
 * Runs a trace session on the Baidu trace service and shows it on a map; initTrace must run first,
 * since it binds the application object, listeners, requests, map and power manager that the other
 * methods use. StartAndStopTrace starts the service, whose callback starts gathering, whose
 * callback posts a two-second task that pulls new history points in pages of 5000 and, while
 * isTracking is false, the distance since setup. Alternate calls record paused spans whose
 * distance is subtracted before reporting. A second task polls the current location, and stopping
 * the trace cancels both tasks and clears the points.
 */
package cn.sellaria.mall.chat.ui.sports.baidu;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import cn.sellaria.mall.chat.common.core.CoreActivity;
import cn.sellaria.mall.chat.common.core.CoreApplication;
import cn.sellaria.mall.chat.ui.sports.baidu.utils.BitmapUtil;
import cn.sellaria.mall.chat.ui.sports.baidu.utils.CommonUtil;
import cn.sellaria.mall.chat.ui.sports.baidu.utils.CurrentLocation;
import cn.sellaria.mall.chat.ui.sports.baidu.utils.MapUtil;
import cn.sellaria.mall.chat.ui.sports.baidu.utils.PowerReceiver;
import cn.sellaria.mall.chat.ui.sports.baidu.utils.TraceListener;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.DistanceRequest;
import com.baidu.trace.api.track.DistanceResponse;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.LatestPoint;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.SortType;
import com.baidu.trace.api.track.SupplementMode;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.PushMessage;
import com.baidu.trace.model.TraceLocation;
import com.baidu.trace.model.TransportMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 鹰眼轨迹
 */
public class Tracing {
    /**
     * Supplies the application context and launches the battery-optimization settings screen.
     */
    private CoreActivity activity = null;

    /**
     * Assigned only in initTrace; holds the trace client, trace object, shared flags and the
     * preferences the callbacks read and update.
     */
    public CoreApplication trackApp = null;
    /**
     * 电源管理相关
     */
    private PowerManager powerManager = null;
    /**
     * Created lazily in registerPowerReceiver as a partial wake lock and handed to the power
     * receiver.
     */
    private PowerManager.WakeLock wakeLock = null;
    private PowerReceiver powerReceiver = null;
    /**
     * 地图工具
     */
    public MapUtil mapUtil = null;

    /**
     * 轨迹服务相关监听器
     */
    private OnTraceListener traceListener = null;
    /**
     * Shared by the location poll, the history and distance polls and the paging follow-ups, so
     * all their responses arrive in the same callbacks.
     */
    private OnTrackListener trackListener = null;

    /**
     * 实时定位监听器
     */
    private OnEntityListener entityListener = null;

    // 轨迹点集合
    private List<LatLng> points = new ArrayList<>();

    // 自定义handler
    private UiHandler handler = new UiHandler();

    // 地图实时定位任务
    private LocationPollTask realTimeLocTask = null;

    // 历史轨迹查询任务
    private HistoryQueryTask queryTask = null;

    // 历史查询轨迹请求
    private HistoryTrackRequest historyRequest = new HistoryTrackRequest();

    // 轨迹点排序规则
    private SortType sortType = SortType.asc;

    // 轨迹分页查询
    private int pageIndex = 1;

    // 距离请求对象
    private DistanceRequest distanceRequest = new DistanceRequest();
    // 查询历史轨迹的起始时间
    public long startime = System.currentTimeMillis() / 1000;
    // 实地轨迹初始化的时间
    private final long initialStartTime = System.currentTimeMillis() / 1000;
    // 实时定位间隔时间(秒)
    private int defaultInterval = 5;
    // 轨迹上传间隔时间(秒)
    public int packInterval = 10;
    // 开始/暂停切换次数
    private int toggleCount = 0;
    // 查询开始的时间(暂停重新开始后，用作计算这段时间的路程)
    private long startPauseTime = 0;
    // 跑步停止了时间
    private long stopPauseTime = 0;
    // 跑步暂停期间的路程
    private double totalDistance = 0;
    // 开始/暂停切换状态
    private boolean isTracking = true;
    // 地球半径(米)
    private final double earthRadius = 6378137.0;
    // 距离回调
    private TraceListener distanceCallback = null;
    /**
     * Copied into the process options of both the history and the distance requests.
     */
    private TransportMode transportMode;
    /**
     * Applied only to distance requests, including the one-off pause-span requests.
     */
    private SupplementMode supplementMode;
    /**
     * Only stores its arguments; trackApp and the listeners stay null until initTrace runs.
     */
    public Tracing(CoreActivity activity, TraceListener distanceCallback, TransportMode transportMode, final SupplementMode supplementMode) {
        this.activity = activity;
        this.distanceCallback = distanceCallback;
        this.transportMode = transportMode;
        this.supplementMode = supplementMode;
    }

    /**
     * 初始化请求
     */
    private void initHistoryRequest() {
        // The application's shared setup runs first. The start time set below is replaced on every
        // poll by HistoryQueryTask.
        trackApp.initRequest(historyRequest);
        historyRequest.setEntityName(trackApp.entityName);
        historyRequest.setStartTime(startime);
        // The page size of 5000 must match the 5000 used in onHistoryTrackCallback to decide
        // whether another page is needed.
        historyRequest.setPageIndex(pageIndex);
        // 设置每页返回的轨迹点数量
        historyRequest.setPageSize(5000);
        // 是否返回纠偏后轨迹
        historyRequest.setProcessed(true);

        // 设置轨迹处理选项
        ProcessOption processOption = new ProcessOption();
        // 增加去噪
        processOption.setNeedDenoise(true);
        // 精度过滤阈值
        processOption.setRadiusThreshold(100);
        // 设置交通方式
        processOption.setTransportMode(transportMode);
        // Because processed results are requested, the service denoises the points, filters them
        // with a radius threshold of 100 and applies the given transport mode.
        historyRequest.setProcessOption(processOption);
    }

    /**
     * 初始化距离计算请求
     */
    private void initDistanceRequest(DistanceRequest request) {
        // Serves both the long-lived distanceRequest and each pause-span request. Both get
        // denoising without map matching plus the transport and supplement modes, and callers set
        // the start and end times.
        trackApp.initRequest(request);
        // 设置需要去噪和纠偏
        request.setEntityName(trackApp.entityName);
        request.setProcessed(true);
        ProcessOption processOption = new ProcessOption();
        processOption.setNeedDenoise(true);
        processOption.setNeedMapMatch(false);
        processOption.setTransportMode(transportMode);
        request.setProcessOption(processOption);
        // 设置需要里程补偿
        request.setSupplementMode(supplementMode);
    }

    /**
     * 注册电源广播接收器
     */
    private void registerPowerReceiver() {
        // The flag lives on the application object, so only one registration exists across Tracing
        // instances. powerManager must already be set by initTrace before the wake lock is made.
        if (trackApp.isRegisterPower) {
            return;
        }

        if (null == wakeLock) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "track upload");
        }

        if (null == powerReceiver) {
            powerReceiver = new PowerReceiver(wakeLock);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Screen-off, screen-on and user-present broadcasts go to the receiver that holds the
        // partial wake lock.
        trackApp.registerReceiver(powerReceiver, filter);

        trackApp.isRegisterPower = true;
    }

    /**
     * 解除电源广播接收器
     */
    private void unregisterPowerReceiver() {
        // Returns early when nothing is registered, so repeated stop callbacks do not unregister
        // twice.
        if (!trackApp.isRegisterPower) {
            return;
        }

        if (null != powerReceiver) {
            trackApp.unregisterReceiver(powerReceiver);
        }

        trackApp.isRegisterPower = false;
    }

    /**
     * The first call starts the trace service unless it is already running. isTracking starts
     * true. Call 1 flips it to false and records nothing. Call 2 flips it to true and sets
     * startPauseTime. Call 3 flips it to false and sets stopPauseTime, and with both times
     * non-zero the distance over that span is queried. Calls 4 and 5 repeat the pattern.
     */
    public void StartAndStopTrace() {
        if (!trackApp.isTraceStarted) {
            // 开启轨迹服务
            trackApp.mClient.startTrace(trackApp.mTrace, traceListener);
        }
        //添加开始暂停和停止的时间
        //每点一次切换状态（isTracking取反），就会进入这里加加
        isTracking= !isTracking;


        toggleCount++;
        //表示是第二次及以后点过了
        if (toggleCount > 1) {
            //表示下次点击时要开启这次的暂停了，所以这里记录为开始暂停
            if(isTracking){
                startPauseTime = System.currentTimeMillis() / 1000;
                Log.e("Tracing==startPauseTime", String.valueOf(startPauseTime));
            }else {
                //假如下次点击到时要开启跑步了，所以这时记录停止暂停的时间
                stopPauseTime = System.currentTimeMillis() / 1000;
                Log.e("Tracing==stopPauseTime", String.valueOf(stopPauseTime));
            }
        }
        // The query is asynchronous. Both times are reset to zero only in its callback, after the
        // span distance is added.
        if (startPauseTime != 0 && stopPauseTime != 0) {
            //查询距离初始化
            DistanceRequest request= new DistanceRequest();
            initDistanceRequest(request);
            request.setStartTime(startPauseTime);
            request.setEndTime(stopPauseTime);

            trackApp.mClient.queryDistance(request, new OnTrackListener() {
                /**
                 * 距离查询回调接口
                 */
                @Override
                public void onDistanceCallback(DistanceResponse response) {
                    super.onDistanceCallback(response);
                    //暂停了的路程之和
                    totalDistance=totalDistance+response.getDistance();
                    startPauseTime = 0;
                    stopPauseTime = 0;
                }
            });
        }
    }

    /**
     * 初始化地图相关
     *
     * @param mapView 地图控制器
     */
    public void initTrace(MapView mapView) {

        // Order matters: the listeners and requests need trackApp, and real-time polling starts at
        // once with a two-second interval using entityListener and trackListener. powerManager is
        // set last, and the power receiver and onTraceResume depend on it.
        BitmapUtil.init();

        // 初始化应用
        trackApp = (CoreApplication) activity.getApplicationContext();

        // 初始化轨迹服务监听器
        initListeners();
        // 初始化历史轨迹请求
        initHistoryRequest();
        // 初始化距离计算请求
        initDistanceRequest(distanceRequest);

        // 地图util工具
        mapUtil = MapUtil.getInstance();
        mapUtil.init(mapView);

        // 地图界面中心点
        mapUtil.setCenter(trackApp);

        // 开启地图实时定位,间隔2秒
        startRealTimeLoc(2);

        // 电源管理
        powerManager = (PowerManager) trackApp.getSystemService(Context.POWER_SERVICE);
    }

    /**
     * 销毁相关
     */
    public void onTraceDestroy() {
        // 停止轨迹服务
        trackApp.mClient.stopTrace(trackApp.mTrace, traceListener);

        // 清除数据
        mapUtil.clear();
    }

    /**
     * 暂停相关
     */
    public void onTracePause() {
        // Only forwards the pause to the map; the polling tasks keep running.
        mapUtil.onPause();
    }

    /**
     * 恢复相关
     */
    public void onTraceResume() {
        // On API 23 and later, every resume asks again for exemption from battery optimization
        // while the app is not exempt.
        mapUtil.onResume();

        // 忽略电池优化，后台定位不被kill
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String pkgName = trackApp.getPackageName();
            if (!powerManager.isIgnoringBatteryOptimizations(pkgName)) {
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + pkgName));

                try {
                    // If no screen can handle the request, the exception is only printed and
                    // resume continues.
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 开始实时定位
     *
     * @param interval 请求周期
     */
    public void startRealTimeLoc(int interval) {
        // Only the newest task is kept in realTimeLocTask, and that is what stopRealTimeLoc and
        // the stop callback remove.
        realTimeLocTask = new LocationPollTask(interval);
        handler.post(realTimeLocTask);
    }

    /**
     * 开启实时定位任务
     */
    class LocationPollTask implements Runnable {
        private int intervalSeconds = 0;

        public LocationPollTask(int intervalSeconds) {
            this.intervalSeconds = intervalSeconds;
        }

        @Override
        public void run() {
            trackApp.getCurrentLocation(entityListener, trackListener);
            // Reposts itself after intervalSeconds, so 2 gives 2000 ms. Polling continues until
            // this task's callbacks are removed from the handler.
            handler.postDelayed(this, intervalSeconds * 1000);
        }
    }

    /**
     * 停止实时定位
     */
    public void stopRealTimeLoc() {
        // Removes pending runs of both tasks but leaves the fields set.
        if (null != handler) {
            handler.removeCallbacks(realTimeLocTask);
            handler.removeCallbacks(queryTask);
        }
    }

    /**
     * 历史轨迹查询任务
     */
    class HistoryQueryTask implements Runnable {
        private int intervalSeconds = 0;

        public HistoryQueryTask(int intervalSeconds) {
            this.intervalSeconds = intervalSeconds;
        }

        @Override
        public void run() {
            // Each run asks for points from startime up to now. The history callback moves
            // startime just past the last point received.
            historyRequest.setStartTime(startime);
            historyRequest.setEndTime(System.currentTimeMillis() / 1000);
            // Only while isTracking is false is the distance since setup requested. The result
            // goes to trackListener.onDistanceCallback.
            if (!isTracking) {
                distanceRequest.setStartTime(initialStartTime);
                distanceRequest.setEndTime(System.currentTimeMillis() / 1000);
                trackApp.mClient.queryDistance(distanceRequest, trackListener);
            }
            trackApp.mClient.queryHistoryTrack(historyRequest, trackListener);
            // Reposts itself every intervalSeconds until it is removed.
            handler.postDelayed(this, intervalSeconds * 1000);
        }
    }

    /**
     * handleMessage only defers to the base class. The handler is used to run posted tasks on the
     * looper of the thread that created Tracing.
     */
    static class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * 初始化轨迹服务监听器
     */
    //1.查询距离监听
    //2.查询历史轨迹监听
    //3.实时轨迹
    private void initListeners() {
        // 初始化实时定位监听器
        entityListener = new OnEntityListener() {

            @Override
            public void onReceiveLocation(TraceLocation location) {
                super.onReceiveLocation(location);
                Log.e("", location.toString());
                // 过滤无效点
                if (location.getStatus() == 0 && !CommonUtil.isZeroPoint(location.getLatitude(), location.getLongitude())) {
                    // Runs only for status 0 and non-zero coordinates. A null conversion result
                    // skips the update.
                    LatLng loc = mapUtil.convertTraceLocation2Map(location);
                    Log.e("", String.valueOf(loc));
                    if (null != loc) {
                        // 更新当前位置点
                        CurrentLocation.locTime = CommonUtil.toTimeStamp(location.getTime());
                        CurrentLocation.latitude = loc.latitude;
                        CurrentLocation.longitude = loc.longitude;

                        if (null != mapUtil) {
                            mapUtil.updateStatus(loc, true);
                        }
                    }
                }

            }
        };

        // 初始化轨迹监听器
        trackListener = new OnTrackListener() {

            // 距离查询回调接口
            @Override
            public void onDistanceCallback(DistanceResponse response) {
                super.onDistanceCallback(response);
                Log.e("", response.toString());
                // 总距离减去暂停期间的距离
                double tempDistance = response.getDistance()-totalDistance ;
                // Reports total distance minus paused distance under the key "LocDM". For example,
                // a total of 1500 with 200 paused reports 1300.
                distanceCallback.onTraceEvent("LocDM", tempDistance);
            }

            // 历史轨迹回调接口
            @Override
            public void onHistoryTrackCallback(HistoryTrackResponse response) {
                super.onHistoryTrackCallback(response);

                Log.e("", String.valueOf(response));
                int total = response.getTotal();
                // When the status is non-zero or the total is zero, nothing happens: no paging, no
                // drawing and no startime change. The next poll then repeats the same time range.
                if (response.getStatus() == 0 && total != 0) {
                List<TrackPoint> trackPoints = response.getTrackPoints();
                Log.e("", trackPoints!=null?"not null":"null");

                if (null != trackPoints) {

                    Log.e("list",String.valueOf( trackPoints.size()));
                    // 非法值过滤
                    for (TrackPoint trackPoint : trackPoints) {
                        // Zero points are skipped and the rest are appended. points keeps growing
                        // across polls until the stop-trace callback clears it.
                        if (!CommonUtil.isZeroPoint(trackPoint.getLocation().getLatitude(), trackPoint.getLocation().getLongitude())) {
                            points.add(mapUtil.convertTrace2Map(trackPoint.getLocation()));
                            }
                    }
                }

                // Example with a total of 12000: page 1 gives 12000 > 5000, so page 2 is fetched.
                // Page 2 gives 12000 > 10000, so page 3 is fetched. Page 3 gives 12000 > 15000 as
                // false, so the page resets to 1 and the track is drawn.
                if (total > pageIndex * 5000) {
                    //分页长度5000 ,
                    historyRequest.setPageIndex(++pageIndex);
                    trackApp.mClient.queryHistoryTrack(historyRequest, trackListener);
                } else {
                    // 下次轮询从新时间段的第一页查起
                    pageIndex = 1;
                    historyRequest.setPageIndex(pageIndex);

                    // The whole accumulated list is redrawn each time in ascending order.
                    mapUtil.drawHistoryTrack(points, sortType);
                    if(response.getEndPoint()!=null) {
                    Log.e("更新时间执行", String.valueOf(response.getEndPoint().getLocTime()));
                    // Adding one second keeps the next query from returning the last point again.
                    // Without an end point, the start time falls back to the setup time.
                    startime = response.getEndPoint().getLocTime() + 1;
                    }else
                    {
                        Log.e("", String.valueOf(response.getEndPoint()));
                        startime=initialStartTime;
                    }
                }
            }

            }

            // 实时轨迹回调接口
            @Override
            public void onLatestPointCallback(LatestPointResponse response) {
                super.onLatestPointCallback(response);
                Log.e("", response.toString());
                // A non-zero status, a missing point, zero coordinates or a failed conversion each
                // return without changing the stored position.
                if (0 != response.getStatus()) {
                    return;
                }

                LatestPoint point = response.getLatestPoint();
                if (null == point || CommonUtil.isZeroPoint(point.getLocation().getLatitude(), point.getLocation().getLongitude())) {
                    return;
                }

                LatLng currentLatLng = mapUtil.convertTrace2Map(point.getLocation());
                Log.e("currentLat纠偏Lng", String.valueOf(currentLatLng));
                if (null == currentLatLng) {
                    return;
                }
                CurrentLocation.locTime = point.getLocTime();
                CurrentLocation.latitude = currentLatLng.latitude;
                CurrentLocation.longitude = currentLatLng.longitude;

                if (null != mapUtil) {
                    mapUtil.updateStatus(currentLatLng, true);
                }
            }
        };

        // 初始化轨迹服务监听器
        traceListener = new OnTraceListener() {

            // 推送回调接口
            @Override
            public void onPushCallback(byte messageNo, PushMessage message) {
            }

            // 开启采集回调
            @Override
            public void onStartGatherCallback(int status, String message) {
                // Status 0 or 12003 both count as started. The history poll is posted only when no
                // task exists, so repeated callbacks do not start a second loop.
                if (0 == status
                        || 12003 == status) {
                    trackApp.isGatherStarted = true;
                    if (null == queryTask) {
                        queryTask = new HistoryQueryTask(2);
                        handler.post(queryTask);
                    }

                    // The flag is persisted in trackConf; both stop callbacks remove it.
                    SharedPreferences.Editor editor = trackApp.trackConf.edit();
                    editor.putBoolean("is_gather_started", true);
                    editor.apply();
                }


            }

            // 停止采集回调
            @Override
            public void onStopGatherCallback(int status, String message) {
                // Status 0 or 13003 clears only the flag and the stored key. The history poll
                // keeps running.
                if (0 == status
                        || 13003 == status) {
                    trackApp.isGatherStarted = false;

                    SharedPreferences.Editor editor = trackApp.trackConf.edit();
                    editor.remove("is_gather_started");
                    editor.apply();
                }
            }

            // 开启服务回调
            @Override
            public void onStartTraceCallback(int status, String message) {
                // Status 0 or any value of at least 10003 is accepted. Gathering is then
                // requested, which continues in onStartGatherCallback, and the power receiver is
                // registered.
                if (0 == status
                        || 10003 <= status) {
                    trackApp.isTraceStarted = true;
                    trackApp.mClient.startGather(traceListener);


                    SharedPreferences.Editor editor = trackApp.trackConf.edit();
                    editor.putBoolean("is_trace_started", true);
                    editor.apply();

                    registerPowerReceiver();
                }

            }

            // 停止服务回调
            @Override
            public void onStopTraceCallback(int status, String message) {
                // Status 0 or 11004 ends the session. Nulling the tasks below lets a later gather
                // start post a fresh history task.
                if (0 == status || 11004 == status) {
                    trackApp.isTraceStarted = false;
                    trackApp.isGatherStarted = false;

                    handler.removeCallbacks(queryTask);
                    handler.removeCallbacks(realTimeLocTask);
                    queryTask = null;
                    realTimeLocTask = null;

                    // Cleared so that a new session does not redraw the previous track.
                    points.clear();

                    SharedPreferences.Editor editor = trackApp.trackConf.edit();
                    editor.remove("is_trace_started");
                    editor.remove("is_gather_started");
                    editor.apply();

                    unregisterPowerReceiver();
                }
            }
        };
    }
}
