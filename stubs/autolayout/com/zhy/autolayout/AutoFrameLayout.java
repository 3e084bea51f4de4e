/*
 * Stand-in for zhy AutoLayout's AutoFrameLayout: a plain FrameLayout whose children's px sizes,
 * margins, padding and text sizes are design px of the 750x1334 design, scaled to the screen.
 * Custom_Activity.onCreateView puts it in place of every <FrameLayout> tag.
 */
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AutoFrameLayout extends FrameLayout {

    /**
     * Only the inflater's constructor exists in this stub; the library class also has the
     * Context-only and defStyle constructors.
     */
    public AutoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        FrameLayout.LayoutParams params = super.generateLayoutParams(attrs);
        AutoLayoutHelper.adjustParams(getContext(), attrs, params);
        return params;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        AutoLayoutHelper.adjustChild(child, params);
        super.addView(child, index, params);
    }
}
