/*
 * Decides from a touch whether the soft keyboard should go away, by comparing the touch point with
 * the on-screen rectangle of the focused view; both public methods give the same answer.
 */
package com.yang.mall.tool.yang;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 点击输入框以外的区域时隐藏软键盘.
 */
public class InputUtils {

	/**
	 * @param view
	 *            the focused view, may be null
	 * @return true when the view is an EditText and the touch lies outside it on screen
	 */
	public static boolean shouldHideKeyboard(View view, MotionEvent event) {
		if (view instanceof EditText) {
			int[] location = { 0, 0 };
			// The view's top-left corner in window coordinates; width and height then give the
			// other corners.
			view.getLocationInWindow(location);
			int left = location[0];
			int top = location[1];
			int right = left + view.getWidth();
			int bottom = top + view.getHeight();
			// The bounds test is strict, so a touch exactly on an edge counts as outside: with
			// left 0 and width 100, x = 50 is inside, while x = 0 or x = 100 hides the keyboard.
			return !(event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom);
		}
		// Any view that is not an EditText, and null, never asks to hide the keyboard.
		return false;
	}

	/**
	 * Same test as shouldHideKeyboard: true when the keyboard should be hidden.
	 */
	public static boolean isTouchOutsideView(View view, MotionEvent event) {
		return shouldHideKeyboard(view, event);
	}
}
