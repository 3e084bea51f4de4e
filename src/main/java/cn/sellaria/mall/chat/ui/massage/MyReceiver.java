/*
 * Receives JPush broadcasts, logs each one with its extras flattened to text, and dispatches by
 * intent action. Notifications whose extras JSON carries msgType "1" go to the single static
 * GiftMessageListener set through setOnCallListener. Opening a notification starts MainActivity
 * with the same extras and reports the open back to JPush. The two TagAliasCallbacks and the
 * Handler form a retry loop: code 6002 while connected posts a delayed message, and the Handler
 * sends setAliasAndTags again through the same callback. All of them read the context field, which
 * onReceive sets before anything else.
 */
package cn.sellaria.mall.chat.ui.massage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.sellaria.mall.chat.ui.main.MainActivity;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    /**
     * Tag of this receiver's log lines.
     */
    private static final String TAG = "JPush";

    /**
     * Static, so every receiver instance shares it. A later setOnCallListener call replaces the
     * earlier listener, and while it is null, gift notifications are only logged.
     */
    public static GiftMessageListener callListener;

    /**
     * Latest Context passed to onReceive. The callbacks and the Handler read it later, so it must
     * be set before any alias or tag call is retried.
     */
    private Context context;
    /**
     * Handles an alias result. Code 0 only logs. Code 6002 while the network is connected
     * schedules message 1001, carrying the alias, 60 000 ms later. Any other code is ignored, so
     * there is no retry.
     */
    private final TagAliasCallback aliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    // 设置成功
                    Log.w(TAG, "7");
                    break;
                case 6002:
                    if (JPushUtil.isConnected(context)) {
                        Log.w(TAG, "4");
                        handler.sendMessageDelayed(handler.obtainMessage(1001, alias), 1000 * 60);
                    }
                    break;
            }
        }

    };

    /**
     * Mirrors the alias callback, but schedules message 1002 with the tags set as its object.
     */
    private final TagAliasCallback tagCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    // 设置成功
                    Log.w(TAG, "6");
                    break;
                case 6002:
                    if (JPushUtil.isConnected(context)) {
                        Log.w(TAG, "5");
                        handler.sendMessageDelayed(handler.obtainMessage(1002, tags), 1000 * 60);
                    }
                    break;
            }
        }
    };
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the receiver. Message 1001 resends the alias from msg.obj with null tags through
     * aliasCallback. The loop repeats every 60 s for as long as 6002 keeps coming back while
     * connected.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    Log.w(TAG, "8");
                    // 调用 Handler 来异步设置别名
                    JPushInterface.setAliasAndTags(context, (String) msg.obj, null, aliasCallback);
                    break;
                case 1002:
                    Log.w(TAG, "9");
                    // Sends the tag call again with a new empty set and no alias, through
                    // tagCallback, so another 6002 schedules one more retry.
                    JPushInterface.setAliasAndTags(context, null, new HashSet(), tagCallback);
                    break;
            }
        }
    };

    /**
     * Builds one "\nkey:…, value:…" line per bundle key for logging. The notification id is read
     * as an int, the connection flag as a boolean, and any other key with getString. Extras JSON
     * becomes one line per JSON key: extras {"msgType":"1"} adds the extras key followed by ",
     * value: [msgType - 1]".
     */
    private static String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // Empty or absent extras are skipped with continue, so they add no line.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // A malformed extras string adds nothing, and the loop moves on to the next
                    // key.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * Passes the code and the msgType value to the registered listener; without a listener the
     * event is dropped after a log line.
     */
    private void notifyGiftMessage(int what, String hasMsg) {
        KJLoger.d("礼物消息", "=============有礼物了hasMsg===" + hasMsg);
        if (callListener != null) {
            callListener.onGiftMessage(what, hasMsg);
        } else {
            KJLoger.d("礼物消息", "=============监听器初始化失败===");
        }
    }

    //收到通知
    private void handleGiftNotification(Context context, Bundle bundle) {
        //接收到推送下来的通知
        Log.d(TAG, " title : " + bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
        Log.d(TAG, "message : " + bundle.getString(JPushInterface.EXTRA_ALERT));
        String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Log.d(TAG, "extras : " + json);
        // Stays null if parsing throws. optString returns an empty string when msgType is missing.
        // Either way the callback is skipped.
        String hasMsg = null;
        try {
            JSONObject mJSONObject = new JSONObject(json);
            hasMsg = mJSONObject.optString("msgType");
            KJLoger.d("礼物消息", "=============极光的值===" + hasMsg);
        } catch (Exception ignored) {
        }

        // Only msgType "1" reaches the listener, and always with code 0.
        if (hasMsg != null && hasMsg.equals("1")) {
            KJLoger.d("礼物消息", "=============有礼物===" + hasMsg);
            this.notifyGiftMessage(0, hasMsg);
        }

    }

    /**
     * Reads the type field from the custom message's extras; extras that are not valid JSON are
     * logged as a warning.
     */
    private void handleCustomMessage(Context context, Bundle bundle) {
        String extrasJson = bundle.getString(JPushInterface.EXTRA_EXTRA);

        String action = "";
        try {
            JSONObject extras = new JSONObject(extrasJson);
            action = extras.optString("type");
            switch (action) {
                case "REMOVE_TOKEN":
                    break;
            }
        } catch (Exception e) {
            Log.w(TAG, "Unexpected: extras is not a valid json", e);
            return;
        }
    }

    // 通知用户点了通知，然后做点什么
    private void handleNotificationOpened(Context context, Bundle bundle) {
        // Reads type and to from the opened notification's extras; invalid JSON logs a warning and
        // returns.
        String extrasJson = bundle.getString(JPushInterface.EXTRA_EXTRA);

        String type = null, to = null;
        try {
            JSONObject extras = new JSONObject(extrasJson);
            type = extras.optString("type");
            to = extras.optString("to");
        } catch (Exception e) {
            Log.w(TAG, "Unexpected: extras is not a valid json", e);
            return;
        }
    }


    /**
     * Sets the shared static listener for all receiver instances; passing null detaches it.
     */
    public static void setOnCallListener(GiftMessageListener listener) {
        callListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Stored before anything else so the alias and tag callbacks, which run later, have a
        // context.
        this.context = context;
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            this.handleCustomMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            this.handleGiftNotification(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

            // 打开自定义的Activity
            Intent i = new Intent(context, MainActivity.class);
            // MainActivity receives the whole push bundle as its extras.
            i.putExtras(bundle);
            // NEW_TASK is required because a receiver's context is not an Activity. CLEAR_TOP
            // removes any activities above an existing MainActivity in that task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);

            // Tells JPush that the message with this id was opened.
            JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));

            this.handleNotificationOpened(context, bundle);

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // 连接状态变化：不处理
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

}
