/*
 * Application object that sets up the app's shared services at process start and holds
 * process-wide state. onCreate runs the setup in a fixed order: HTTP client, screen metrics, chat
 * UI, push, Baidu trace client, WeChat API, auto-layout and finally the client version. Static
 * fields carry screen size, user position and the version string for other classes. Instance
 * fields hold the trace client, its settings preferences and a tag counter; getCurrentLocation
 * reads the trace flags from those preferences to choose between two location queries. An uncaught
 * exception logs and ends the process.
 */
package cn.sellaria.mall.chat.common.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.sellaria.mall.chat.ui.sports.baidu.LocationHelper;
import cn.sellaria.mall.chat.ui.sports.baidu.utils.CommonUtil;
import cn.sellaria.mall.chat.ui.sports.baidu.utils.NetworkUtil;
import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.api.entity.LocRequest;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.LatestPointRequest;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.model.BaseRequest;
import com.baidu.trace.model.OnCustomAttributeListener;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.TransportMode;
import com.hyphenate.easeui.controller.EaseUI;
import com.lzy.okgo.OkGo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yang.mall.core.custom.CustomApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

public class CoreApplication extends CustomApplication {
    /**
     * Gates LogStr; the class never changes it, so LogStr always logs.
     */
    private static boolean logEnabled = true;

    /**
     * Logs at error level regardless of content, prefixing the value with a row of equals signs.
     */
    public static void LogStr(String key, String value) {
        if (logEnabled) {
            Log.e(key, "==================" + value);
        }
    }

    /**
     * 微信
     */
    private IWXAPI wxApi;

    /**
     * Source of request tags; incrementAndGet makes tags unique across threads, starting at 1.
     */
    private AtomicInteger tagCounter = new AtomicInteger();

    private void initContext() {
        // Creates the WeChat API handle and registers it under the same app id passed to the
        // factory.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");
    }

    private void initChat() {
        EaseUI.getInstance().init(getApplicationContext(), null);
    }

    /**
     * Process-wide values other screens read; the screen fields stay 0 and density stays 4.0f
     * until initScreenMetrics runs in onCreate.
     */
    public static int userStep = 0;
    public static double userlon = 0;
    public static double userlat = 0;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static float density = 4.0f;
    public static boolean hasmassage = true;

    /**
     * Scales a size from a 750-wide design to the real screen, multiplying before dividing so
     * integer division loses the least: 100 on a 1080-wide screen gives 108000 / 750 = 144.
     * Returns 0 before screen metrics load.
     */
    public static int getViewW(int pixel) {
        return pixel * screenWidth / 750;
    }

    /**
     * Same scaling against a 1334-high design: 100 on a 1920-high screen gives 192000 / 1334 =
     * 143, truncated.
     */
    public static int getViewH(int pixel) {
        return pixel * screenHeight / 1334;
    }

    /**
     * Null until loadClientVersion runs, which is the last step of onCreate.
     */
    public static String clientVersion = null;

    private void loadClientVersion() {
        clientVersion = SystemTool.getAppVersion(this);
        // Falls back to "0" so later readers never get null once loading has run.
        if (clientVersion == null)
            clientVersion = "0";
        Log.i("clientVersion==", clientVersion);
    }

    private void initScreenMetrics() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        density = dm.density;
    }


    public LocationHelper locationService;

    public Context mContext = null;
    public SharedPreferences trackConf = null;
    public LBSTraceClient mClient = null;
    public Trace mTrace = null;
    /**
     * Service id shared by the Trace object, the real-time LocRequest and every request passed
     * through initRequest.
     */
    public long serviceId = 139160;
    public String entityName = "myTrace";
    public boolean isRegisterPower = false;
    public boolean isTraceStarted = false;
    public boolean isGatherStarted = false;
    private LocRequest locRequest = null;

    private void initTrace() {
        mContext = getApplicationContext();
        // entityName is reassigned here after onCreate has already set it, so the value from this
        // call is the one the Trace object and latest-point queries use.
        entityName = CommonUtil.getImei(this);
        // 轨迹服务的远程进程中不做初始化
        if ("com.baidu.track:remote".equals(CommonUtil.getCurProcessName(mContext))) {
            return;
        }
        locationService = new LocationHelper(this);
        SDKInitializer.initialize(this);
        //轨迹client
        mClient = new LBSTraceClient(mContext);
        // 设置定位和打包周期
        mClient.setInterval(2, 2);
        mTrace = new Trace(serviceId, entityName);
        //存放参数
        trackConf = this.getSharedPreferences("track_conf", Context.MODE_PRIVATE);
        // 初始化实时定位查询
        locRequest = new LocRequest(serviceId);
        // 设置自定义回调回调方法
        mClient.setOnCustomAttributeListener(new OnCustomAttributeListener() {
            @Override
            public Map<String, String> onTrackAttributeCallback() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("key1", "value1");
                map.put("key2", "value2");
                return map;
            }
        });
        // 清除之前的状态
        clearTraceStatus();
    }

    /**
     * 清除Trace状态：初始化app时清除上次保存的服务和采集状态
     */
    public void clearTraceStatus() {
        // Writes only when at least one flag is present; apply saves asynchronously. After this
        // the contains checks in getCurrentLocation fail, so it uses the real-time query until the
        // flags are written again.
        if (trackConf.contains("is_trace_started") || trackConf.contains("is_gather_started")) {
            SharedPreferences.Editor editor = trackConf.edit();
            editor.remove("is_trace_started");
            editor.remove("is_gather_started");
            editor.apply();
        }
    }

    /**
     * 获取当前位置 根据状态获取当前位置
     *
     * @param onEntityListener 实时定位接口
     * @param onTrackListener  轨迹定位接口
     */
    public void getCurrentLocation(OnEntityListener onEntityListener, OnTrackListener onTrackListener) {
        // Exactly one of the two listeners gets the result: onTrackListener only when the network
        // is up and both flags are present and true, onEntityListener in every other case.
        KJLoger.d("===1=", NetworkUtil.isNetworkAvailable(mContext) + "  is_trace_started:" + trackConf.getBoolean("is_trace_started", false) + "  is_gather_started:" + trackConf.getBoolean("is_gather_started", false));
        if (NetworkUtil.isNetworkAvailable(mContext) && trackConf.contains("is_trace_started") && trackConf.contains("is_gather_started")
                && trackConf.getBoolean("is_trace_started", false) && trackConf.getBoolean("is_gather_started", false)) {
            // 网络连接正常，开启了服务，并且正在采集，则从轨迹服务实时定位
            LatestPointRequest latestPointRequest = new LatestPointRequest(getTag(), serviceId, entityName);
            ProcessOption processOption = new ProcessOption();
            // 设置需要去噪
            processOption.setNeedDenoise(true);
            // 设置不需要地图匹配
            processOption.setNeedMapMatch(false);
            // 设置需要抽稀
            processOption.setNeedVacuate(true);
            // 设置交通方式为步行
            processOption.setTransportMode(TransportMode.walking);
            processOption.setRadiusThreshold(40);
            // 设置纠偏选项
            latestPointRequest.setProcessOption(processOption);
            // 查询服务实时定位
            mClient.queryLatestPoint(latestPointRequest, onTrackListener);
            KJLoger.d("===2=", NetworkUtil.isNetworkAvailable(mContext) + "  is_trace_started:" + trackConf.getBoolean("is_trace_started", false) + "  is_gather_started:" + trackConf.getBoolean("is_gather_started", false));
        } else {
            // 网络连接异常或者未开启服务或者未开启采集,从鹰眼实时定位
            mClient.queryRealTimeLoc(locRequest, onEntityListener);
            KJLoger.d("===3=", NetworkUtil.isNetworkAvailable(mContext) + "  is_trace_started:" + trackConf.getBoolean("is_trace_started", false) + "  is_gather_started:" + trackConf.getBoolean("is_gather_started", false));
        }
    }

    /**
     * 获取请求标识
     */
    public int getTag() {
        // Returns 1, 2, 3 and so on; after Integer.MAX_VALUE the counter wraps to negative values.
        return tagCounter.incrementAndGet();
    }

    /**
     * 初始化请求公共参数
     */
    public void initRequest(BaseRequest request) {
        // Every request passed in gets a new tag, so two requests never share one until the
        // counter wraps.
        request.setTag(getTag());
        // 轨迹服务ID
        request.setServiceId(serviceId);
    }

    /**
     * Order matters: screen metrics are loaded before any getViewW or getViewH use, JPush is
     * initialized before its registration id is read, initTrace must finish before trace queries,
     * and clientVersion stays null until the last step.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        OkGo.getInstance().init(this);
        KJLoger.openDebutLog(true);// 开启debug日志
        initScreenMetrics();//屏幕初始化
        initChat();
        // 关闭JPush调试日志
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        entityName = JPushInterface.getRegistrationID(this);
        initTrace();
        initContext();
        com.zhy.autolayout.config.AutoLayoutConifg.getInstance().useDeviceSize();
        loadClientVersion();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Kills the current process outright, so nothing after this point runs in it.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(3);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any uncaught throwable is logged with its stack trace, then ends the process through
        // onTerminate.
        Log.e(TAG, "uncaught exception in thread " + thread.getName(), ex);
        onTerminate();
    }

}
