/*
 * Shared constants: request and result codes for launching screens, message-source markers,
 * settings for the track service (gather, pack, query and stay intervals and a radius threshold),
 * a page size, the splash delay, a preferences key for the last location and a log tag.
 */
package cn.sellaria.mall.chat.common.constant;

/**
 * Several constants share the value 1 (REQUEST_CODE, RESULT_CODE, MSG_FROM_SERVER), so a value
 * only has meaning when compared within its own group.
 */
public class Constant {
    /**
     * 打印日志的TAG
     */
    public static final String TAG = "BaiduTraceSDK_V3";

    /**
     * activity之间跳转的requestCode
     */
    public static final int REQUEST_CODE = 1;

    /**
     * activity之间跳转的requestCode
     */
    public static final int REQUEST_SERVER = 2;


    /**
     * activity之间跳转的resultCode
     */
    public static final int RESULT_CODE = 1;

    /**
     * 猎取周期
     */
    public static final int LOC_INTERVAL = 10;

    /**
     * 返回消息的来源：server
     */
    public static final int MSG_FROM_SERVER = 1;

    /**
     * 返回消息的来源：client
     */
    public static final int MSG_FROM_CLIENT = 0;

    /**
     * 分页大小
     */
    public static final int PAGE_SIZE = 5000;

    /**
     * 查询间隔
     */
    public static final int ANALYSIS_QUERY_INTERVAL = 60;

    /**
     * 项目启动页延时时间
     */
    public static final int SPLASH_TIME = 3000;

    /**
     * 猎取周期
     */
    public static final int DEFAULT_GATHER_INTERVAL = 5;

    /**
     * 打包周期
     */
    public static final int DEFAULT_PACK_INTERVAL = 20;

    /**
     * 停留时间
     */
    public static final int STAY_TIME = 60;

    /**
     * 去噪定位精度阈值设置
     */
    public static final int DEFAULT_RADIUS_THRESHOLD = 0;

    /**
     * 上次定位点标识
     */
    public static final String LAST_LOCATION = "last_location";
}
