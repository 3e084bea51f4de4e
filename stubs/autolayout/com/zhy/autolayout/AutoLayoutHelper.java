/*
 * Part of the stand-in for zhy AutoLayout (com.zhy.autolayout): the work shared by AutoFrameLayout,
 * AutoLinearLayout and AutoRelativeLayout. Sizes, margins, padding and text sizes that a child
 * declares in px are design px of the 750x1334 design and are scaled to the screen; dp, sp,
 * match_parent and wrap_content are left as they are.
 */
package com.zhy.autolayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zhy.autolayout.config.AutoLayoutConifg;

import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * In this stub, the helper is a static, package-private class that scales once at inflation. In
 * zhy AutoLayout, each layout creates its own AutoLayoutHelper and calls it from onMeasure.
 */
final class AutoLayoutHelper {

    private static final int[] ATTRS;

    static {
        // Only these attributes are scaled in this stub. The library also scales minWidth,
        // maxWidth, minHeight and maxHeight, and reads its own layout_auto_basewidth and
        // layout_auto_baseheight attributes to choose the base of each value.
        ATTRS = new int[]{
                android.R.attr.layout_width, android.R.attr.layout_height,
                android.R.attr.layout_margin, android.R.attr.layout_marginLeft, android.R.attr.layout_marginTop,
                android.R.attr.layout_marginRight, android.R.attr.layout_marginBottom,
                android.R.attr.padding, android.R.attr.paddingLeft, android.R.attr.paddingTop,
                android.R.attr.paddingRight, android.R.attr.paddingBottom,
                android.R.attr.textSize};
        // obtainStyledAttributes needs the ids in ascending order.
        Arrays.sort(ATTRS);
    }

    /**
     * Padding and text size belong to the child view, which the inflater hands over only in
     * addView, together with the params made from the same attributes. Design px: left, top,
     * right, bottom padding, text size; NaN where the child declares no px value.
     */
    private static final Map<ViewGroup.LayoutParams, float[]> PENDING = new WeakHashMap<ViewGroup.LayoutParams, float[]>();

    private AutoLayoutHelper() {
    }

    /**
     * Scales the px sizes and margins of params made by generateLayoutParams(attrs), and keeps the
     * child's px padding and text size for addView.
     */
    static void adjustParams(Context context, AttributeSet attrs, ViewGroup.LayoutParams params) {
        AutoLayoutConifg config = AutoLayoutConifg.getInstance();
        TypedArray array = context.obtainStyledAttributes(attrs, ATTRS);
        try {
            float width = designPx(array, android.R.attr.layout_width);
            if (!Float.isNaN(width)) {
                params.width = config.scaleWidth(context, width);
            }
            float height = designPx(array, android.R.attr.layout_height);
            if (!Float.isNaN(height)) {
                params.height = config.scaleHeight(context, height);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                float[] m = sides(array, android.R.attr.layout_margin, android.R.attr.layout_marginLeft,
                        android.R.attr.layout_marginTop, android.R.attr.layout_marginRight, android.R.attr.layout_marginBottom);
                if (!Float.isNaN(m[0])) {
                    margins.leftMargin = config.scaleWidth(context, m[0]);
                }
                if (!Float.isNaN(m[1])) {
                    margins.topMargin = config.scaleHeight(context, m[1]);
                }
                if (!Float.isNaN(m[2])) {
                    margins.rightMargin = config.scaleWidth(context, m[2]);
                }
                if (!Float.isNaN(m[3])) {
                    margins.bottomMargin = config.scaleHeight(context, m[3]);
                }
            }
            float[] p = sides(array, android.R.attr.padding, android.R.attr.paddingLeft,
                    android.R.attr.paddingTop, android.R.attr.paddingRight, android.R.attr.paddingBottom);
            float textSize = designPx(array, android.R.attr.textSize);
            if (!Float.isNaN(p[0]) || !Float.isNaN(p[1]) || !Float.isNaN(p[2]) || !Float.isNaN(p[3])
                    || !Float.isNaN(textSize)) {
                PENDING.put(params, new float[]{p[0], p[1], p[2], p[3], textSize});
            }
        } finally {
            array.recycle();
        }
    }

    /**
     * Applies the px padding and text size kept for these params to the child being added.
     */
    static void adjustChild(View child, ViewGroup.LayoutParams params) {
        float[] pending = PENDING.remove(params);
        if (pending == null) {
            return;
        }
        AutoLayoutConifg config = AutoLayoutConifg.getInstance();
        Context context = child.getContext();
        int left = Float.isNaN(pending[0]) ? child.getPaddingLeft() : config.scaleWidth(context, pending[0]);
        int top = Float.isNaN(pending[1]) ? child.getPaddingTop() : config.scaleHeight(context, pending[1]);
        int right = Float.isNaN(pending[2]) ? child.getPaddingRight() : config.scaleWidth(context, pending[2]);
        int bottom = Float.isNaN(pending[3]) ? child.getPaddingBottom() : config.scaleHeight(context, pending[3]);
        child.setPadding(left, top, right, bottom);
        if (!Float.isNaN(pending[4]) && child instanceof TextView) {
            ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, config.scaleWidth(context, pending[4]));
        }
    }

    /**
     * left, top, right, bottom: the all-sides attribute wins over the single sides, as in Android.
     */
    private static float[] sides(TypedArray array, int all, int left, int top, int right, int bottom) {
        float each = designPx(array, all);
        if (!Float.isNaN(each)) {
            return new float[]{each, each, each, each};
        }
        return new float[]{designPx(array, left), designPx(array, top), designPx(array, right), designPx(array, bottom)};
    }

    /**
     * The value of attr when it is a dimension in px, else NaN.
     */
    private static float designPx(TypedArray array, int attr) {
        TypedValue value = new TypedValue();
        if (!array.getValue(Arrays.binarySearch(ATTRS, attr), value) || value.type != TypedValue.TYPE_DIMENSION) {
            return Float.NaN;
        }
        int unit = (value.data >> TypedValue.COMPLEX_UNIT_SHIFT) & TypedValue.COMPLEX_UNIT_MASK;
        if (unit != TypedValue.COMPLEX_UNIT_PX) {
            return Float.NaN;
        }
        return TypedValue.complexToFloat(value.data);
    }
}
