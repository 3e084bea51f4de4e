/*
 * Stand-in for zhy AutoLayout's AutoUtils: auto(View) scales one view that was inflated outside
 * an Auto* container - its size, margins, padding and text size are taken as design px of the
 * 750x1334 design. Its children are the business of the Auto* layouts they sit in.
 */
package com.zhy.autolayout.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zhy.autolayout.config.AutoLayoutConifg;

public class AutoUtils {

    public static void auto(View view) {
        AutoLayoutConifg config = AutoLayoutConifg.getInstance();
        Context context = view.getContext();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view inflated without a parent has no layout params yet.
        if (params != null) {
            if (params.width > 0) {
                params.width = config.scaleWidth(context, params.width);
            }
            if (params.height > 0) {
                params.height = config.scaleHeight(context, params.height);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.leftMargin = config.scaleWidth(context, margins.leftMargin);
                margins.topMargin = config.scaleHeight(context, margins.topMargin);
                margins.rightMargin = config.scaleWidth(context, margins.rightMargin);
                margins.bottomMargin = config.scaleHeight(context, margins.bottomMargin);
            }
            view.setLayoutParams(params);
        }
        view.setPadding(config.scaleWidth(context, view.getPaddingLeft()),
                config.scaleHeight(context, view.getPaddingTop()),
                config.scaleWidth(context, view.getPaddingRight()),
                config.scaleHeight(context, view.getPaddingBottom()));
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.scaleWidth(context, textView.getTextSize()));
        }
    }
}
