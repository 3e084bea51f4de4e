/*
 * Stand-in for Android-PullToRefresh's PullToRefreshBase (com.handmark.pulltorefresh.library): a
 * vertical LinearLayout around one scrollable view. Dragging past the start (top) or end (bottom)
 * of that view, as the Mode allows, moves it along with the finger; releasing after 60dp calls the
 * OnRefreshListener. The view springs back on release; from that call until onRefreshComplete() the
 * view is refreshing, and no new pull starts.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;

	private final int touchSlop;

	private final float triggerDistance;

	private Mode mode = Mode.PULL_FROM_START;

	private OnRefreshListener<T> onRefreshListener;

	private float downY;

	/** 1 while pulling down from the start, -1 while pulling up from the end, else 0. */
	private int pullDirection;

	private boolean refreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		// Layout attributes of the pull-to-refresh library, such as ptrMode, are not read from
		// attrs, so the mode stays PULL_FROM_START until setMode; the library takes them from the
		// layout.
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		triggerDistance = 60 * getResources().getDisplayMetrics().density;
		refreshableView = createRefreshableView(context);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public final void onRefreshComplete() {
		// Only clears the flag, since this stub shows no loading header; in the library this call
		// also hides the header it showed while refreshing.
		refreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				pullDirection = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				return detectPull(event.getY() - downY);
			default:
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dy = event.getY() - downY;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				pullDirection = 0;
				return mode != Mode.DISABLED;
			case MotionEvent.ACTION_MOVE:
				if (pullDirection != 0 || detectPull(dy)) {
					refreshableView.setTranslationY(pullDirection > 0 ? Math.max(dy, 0) / 2 : Math.min(dy, 0) / 2);
				}
				return true;
			case MotionEvent.ACTION_UP:
				boolean trigger = pullDirection > 0 ? dy >= triggerDistance : pullDirection < 0 && -dy >= triggerDistance;
				reset();
				if (trigger && onRefreshListener != null) {
					refreshing = true;
					onRefreshListener.onRefresh(this);
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				reset();
				return true;
			default:
				return true;
		}
	}

	private boolean detectPull(float dy) {
		if (pullDirection == 0 && !refreshing) {
			if (dy > touchSlop && mode.permitsPullFromStart() && !refreshableView.canScrollVertically(-1)) {
				pullDirection = 1;
			} else if (dy < -touchSlop && mode.permitsPullFromEnd() && !refreshableView.canScrollVertically(1)) {
				pullDirection = -1;
			}
		}
		return pullDirection != 0;
	}

	private void reset() {
		pullDirection = 0;
		refreshableView.setTranslationY(0);
	}
}
