/*
 * Stand-in for zhy AutoLayout's AutoUtils under its other obfuscated name (com.zhy.autolayout.utils.b):
 * a(View) is the same auto(View) as AutoUtils.a.
 */
package com.zhy.autolayout.utils;

import android.view.View;

public class b {

    public static void a(View view) {
        AutoUtils.a(view);
    }
}
