/*
 * Static helpers for the progress views. They measure text, convert dp to pixels, build number
 * format strings and resolve a MeasureSpec against a default size.
 */
package cn.sellaria.mall.chat.common.tools.widget;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

/**
 * Size helpers for the progress views.
 */
public class DensityUtils2 {

    /**
     * Height of one line of text drawn with this paint (descent minus ascent).
     */
    public static float getTextHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // ascent is negative and descent is positive, so the difference is the full line height.
        return fontMetrics.descent - fontMetrics.ascent;
    }

    public static int dipToPx(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 3 dp at density 1.5 gives 4.5 + 0.5, which is 5.
        return (int) (dip * density + 0.5f);
    }

    /**
     * Format string for a number with the given count of decimals, e.g. 2 gives "%.2f".
     */
    public static String getValueFormat(int precision) {
        // A negative precision gives a pattern such as "%.-1f", which String.format rejects.
        return "%." + precision + "f";
    }

    /**
     * EXACTLY gives the spec size, AT_MOST the smaller of the default and the spec size, and
     * UNSPECIFIED the default.
     */
    public static int measureSize(int measureSpec, int defaultSize) {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        if (mode == View.MeasureSpec.EXACTLY) {
            return size;
        } else if (mode == View.MeasureSpec.AT_MOST) {
            return Math.min(defaultSize, size);
        }
        return defaultSize;
    }
}
