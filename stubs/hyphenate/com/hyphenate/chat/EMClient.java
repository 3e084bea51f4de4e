// Stand-in for the Hyphenate chat SDK client (com.hyphenate.chat.EMClient), talking to an in-memory chat server kept in static memory:
// any user name logs in, and callbacks arrive on the main thread.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private String currentUser;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void login(String username, String password, final EMCallBack callback) {
        currentUser = username;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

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
