/*
 * Adds nothing to RelativeLayout: the three constructors pass straight through, so the view can be
 * built in code or inflated from XML, with or without a default style attribute.
 */
package com.yang.mall.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 多状态布局 (loading / empty / error / content). Its children are declared in the layout.
 */
public class MultipleStatusView extends RelativeLayout {

	public MultipleStatusView(Context context) {
		super(context);
	}

	public MultipleStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
