// Stand-in for the Hyphenate chat SDK client (com.hyphenate.chat.EMClient). Sign-in goes to the chat server's REST token endpoint
// (POST https://a1.easemob.com/{org}/{app}/token, the app key from the manifest's EASEMOB_APPKEY, sent to stubs.http.base when set);
// messages and groups are kept in static memory. Callbacks arrive on the main thread.
package com.hyphenate.chat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;

import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpBase;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private String currentUser;
    private String appKey = "";

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** Called by EaseUI.init: reads the app key ("org#app") from the manifest. */
    public void init(Context context, EMOptions options) {
        // options is ignored and only the app key is read, whereas the SDK client takes its
        // settings from EMOptions.
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            appKey = meta == null || meta.getString("EASEMOB_APPKEY") == null ? "" : meta.getString("EASEMOB_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            appKey = "";
        }
    }

    /** Signs in on a worker thread; 202 (authentication failed), 204 (no such user) or 300 (server unreachable) on error. */
    public void login(final String username, final String password, final EMCallBack callback) {
        new Thread() {
            @Override
            public void run() {
                int code;
                String error;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(HttpBase.rewrite(
                            "https://a1.easemob.com/" + appKey.replace('#', '/') + "/token")).openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    JSONObject body = new JSONObject();
                    body.put("grant_type", "password");
                    body.put("username", username);
                    body.put("password", password);
                    OutputStream out = connection.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    int status = connection.getResponseCode();
                    connection.disconnect();
                    // Status 200 gives 0 and 404 gives 204, while any other status, 401 or 500
                    // alike, gives 202; the SDK has separate codes for other failures.
                    code = status == 200 ? 0 : status == 404 ? 204 : 202;
                    error = status == 200 ? null : status == 404 ? "User not found" : "Authentication failed";
                } catch (Exception e) {
                    code = 300;
                    error = "Server not reachable: " + e.getMessage();
                }
                final int result = code;
                final String message = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == 0) {
                            currentUser = username;
                            callback.onSuccess();
                        } else {
                            callback.onError(result, message);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * unbindToken is ignored and onSuccess always follows, with no server call, while the SDK's
     * logout can end in onError.
     */
    public void logout(boolean unbindToken, final EMCallBack callback) {
        currentUser = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    /**
     * @return the logged-in user name, or null
     */
    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
