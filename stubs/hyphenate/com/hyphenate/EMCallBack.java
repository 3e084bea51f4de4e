// Stand-in for the Hyphenate chat SDK callback (com.hyphenate.EMCallBack): result of login/logout.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
