/*
 * Builds its children in code: a full-size ViewPager with a dot row drawn over its bottom center,
 * kept in step through onPageSelected. A Handler bound to the constructing thread runs playTask
 * every 3 seconds. The task advances one page through showNext and reposts itself only while
 * paging succeeds and autoPlay stays on. setAdapter builds the dots and restarts the timer, and
 * onDetachedFromWindow stops it.
 */
package com.yang.mall.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 图片轮播: a ViewPager with a row of indicator dots, optional auto-advance and optional looping
 * (after the last page the auto-advance starts again at the first).
 */
public class MyImageSwitcher extends FrameLayout {

	private static final long PLAY_INTERVAL = 3000;

	private ViewPager viewPager;
	private LinearLayout dotLayout;
	private PagerAdapter adapter;

	// 0 means the default round white dot
	private int defaultDotIconResId = 0;
	private boolean circlePlay = true;
	private boolean autoPlay = false;

	private final Handler handler = new Handler();

	private final Runnable playTask = new Runnable() {
		@Override
		public void run() {
			// Once showNext fails, the task is not reposted. Turning looping on later does not
			// restart it; only setAutoPlay or setAdapter does.
			if (showNext() && autoPlay) {
				handler.postDelayed(this, PLAY_INTERVAL);
			}
		}
	};

	public MyImageSwitcher(Context context) {
		super(context);
		init(context);
	}

	public MyImageSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		dotLayout = new LinearLayout(context);
		dotLayout.setOrientation(LinearLayout.HORIZONTAL);
		dotLayout.setGravity(Gravity.CENTER);
		LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dotParams.bottomMargin = dip(12);
		addView(dotLayout, dotParams);

		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
	}

	public void setAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
		viewPager.setAdapter(adapter);
		createDots();
		setAutoPlay(autoPlay);
	}

	public void setDefaultDotIconResId(int resId) {
		this.defaultDotIconResId = resId;
		createDots();
	}

	public void setCirclePlay(boolean circlePlay) {
		this.circlePlay = circlePlay;
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
		// Clearing the pending task first means repeated calls never leave two timers running, and
		// each call restarts the 3 second wait.
		handler.removeCallbacks(playTask);
		if (autoPlay) {
			handler.postDelayed(playTask, PLAY_INTERVAL);
		}
	}

	public void setShowDot(boolean showDot) {
		dotLayout.setVisibility(showDot ? VISIBLE : GONE);
	}

	/**
	 * @return false when there is no next page (the last one without looping)
	 */
	private boolean showNext() {
		// With fewer than two pages there is nothing to advance to, which also ends the auto-play
		// loop.
		if (adapter == null || adapter.getCount() < 2) {
			return false;
		}
		int next = viewPager.getCurrentItem() + 1;
		if (next >= adapter.getCount()) {
			if (!circlePlay) {
				return false;
			}
			next = 0;
		}
		// Wrapping to 0 jumps without animation, so the pager does not scroll back across every
		// page. With 3 pages at item 2, next is 3, wraps to 0, and jumps.
		viewPager.setCurrentItem(next, next != 0);
		return true;
	}

	private void createDots() {
		dotLayout.removeAllViews();
		if (adapter == null) {
			return;
		}
		int size = dip(7);
		for (int i = 0; i < adapter.getCount(); i++) {
			ImageView dot = new ImageView(getContext());
			if (defaultDotIconResId != 0) {
				dot.setImageResource(defaultDotIconResId);
			} else {
				GradientDrawable drawable = new GradientDrawable();
				drawable.setShape(GradientDrawable.OVAL);
				drawable.setColor(Color.WHITE);
				drawable.setSize(size, size);
				dot.setImageDrawable(drawable);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			// Half the dot size on each side leaves one dot's width between neighbours.
			params.leftMargin = size / 2;
			params.rightMargin = size / 2;
			dotLayout.addView(dot, params);
		}
		// Marks the current page right away, because onPageSelected only fires on later changes.
		selectDot(viewPager.getCurrentItem());
	}

	private void selectDot(int position) {
		for (int i = 0; i < dotLayout.getChildCount(); i++) {
			ImageView dot = (ImageView) dotLayout.getChildAt(i);
			// The selected state lets a selector drawable given through setDefaultDotIconResId
			// change its look. The alpha dims unselected dots in either case.
			dot.setSelected(i == position);
			dot.setAlpha(i == position ? 1f : 0.4f);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removing the task stops paging once the view leaves the window. Reattaching does not
		// restart it, so setAutoPlay must be called again.
		handler.removeCallbacks(playTask);
	}

	private int dip(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
