/*
 * Builds its whole view tree in code inside onCreate, with no layout resource. Padding, corner
 * radius and spinner size all go through dip, so they scale with screen density.
 */
package com.yang.mall.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框: a spinner with "加载中..." on a dark rounded panel. The content is built when the
 * dialog is first shown, so it can be created before the activity has its views.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		// Touches outside do not dismiss it, but the back key still cancels it, because
		// setCancelable keeps its default.
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		int padding = dip(16);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding * 2, padding, padding * 2, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xCC000000);
		background.setCornerRadius(dip(8));
		layout.setBackgroundDrawable(background);

		ProgressBar progressBar = new ProgressBar(getContext());
		progressBar.setIndeterminate(true);
		layout.addView(progressBar, new LinearLayout.LayoutParams(dip(40), dip(40)));

		TextView textView = new TextView(getContext());
		textView.setText("加载中...");
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		textView.setPadding(0, dip(8), 0, 0);
		layout.addView(textView);

		setContentView(layout);
		// A transparent window background hides the default dialog frame, so only the rounded
		// panel shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private int dip(int value) {
		// Converts dp to pixels, rounding half up. At density 1.5, dip(7) gives 10.5 + 0.5 = 11
		// pixels.
		return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}
}
