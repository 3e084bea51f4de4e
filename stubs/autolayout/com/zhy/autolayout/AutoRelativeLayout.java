/*
 * Stand-in for zhy AutoLayout's AutoRelativeLayout: a plain RelativeLayout whose children's px sizes,
 * margins, padding and text sizes are design px of the 750x1334 design, scaled to the screen.
 * Custom_Activity.onCreateView puts it in place of every <RelativeLayout> tag.
 */
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class AutoRelativeLayout extends RelativeLayout {

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        RelativeLayout.LayoutParams params = super.generateLayoutParams(attrs);
        AutoLayoutHelper.adjustParams(getContext(), attrs, params);
        return params;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        AutoLayoutHelper.adjustChild(child, params);
        super.addView(child, index, params);
    }
}
