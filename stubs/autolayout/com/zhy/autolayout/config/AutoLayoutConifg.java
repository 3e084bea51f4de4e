/*
 * Stand-in for zhy AutoLayout's AutoLayoutConifg: holds the 750x1334 design size the app's layouts
 * are drawn for and turns design px into screen px. getInstance() is the singleton,
 * useDeviceSize() switches to the physical screen size, as CoreApplication calls it.
 */
package com.zhy.autolayout.config;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class AutoLayoutConifg {

    /**
     * Design size the layouts use, the same as CoreApplication.getViewW / getViewH.
     */
    private static final int DESIGN_WIDTH = 750;
    private static final int DESIGN_HEIGHT = 1334;

    private static final AutoLayoutConifg INSTANCE = new AutoLayoutConifg();

    /**
     * false: the usable area of the display; true: the whole physical screen, system bars
     * included.
     */
    private boolean useDeviceSize;

    private AutoLayoutConifg() {
    }

    public static AutoLayoutConifg getInstance() {
        return INSTANCE;
    }

    /**
     * Measures against the physical screen size instead of the usable display area.
     */
    public AutoLayoutConifg useDeviceSize() {
        useDeviceSize = true;
        return this;
    }

    /**
     * A horizontal design length (width, left/right margin or padding, text size) in screen px.
     */
    public int scaleWidth(Context context, float designPx) {
        return scale(designPx, screenMetrics(context).widthPixels, DESIGN_WIDTH);
    }

    /**
     * A vertical design length (height, top/bottom margin or padding) in screen px.
     */
    public int scaleHeight(Context context, float designPx) {
        return scale(designPx, screenMetrics(context).heightPixels, DESIGN_HEIGHT);
    }

    private static int scale(float designPx, int screen, int design) {
        int px = (int) (designPx * screen / design);
        // A visible design length (e.g. a 1px divider) stays visible on smaller screens.
        if (px == 0 && designPx > 0) {
            px = 1;
        }
        return px;
    }

    /**
     * Read on every call, so a changed display is picked up at once.
     */
    private DisplayMetrics screenMetrics(Context context) {
        if (useDeviceSize) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(dm);
            return dm;
        }
        return context.getResources().getDisplayMetrics();
    }
}
