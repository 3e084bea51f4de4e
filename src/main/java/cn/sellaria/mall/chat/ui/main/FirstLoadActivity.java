/*
 * Shows a one-time guide as a row of full-screen pages in a MyImageSwitcher, one page per entry of
 * loadImages. initWidget builds each page as a LinearLayout with the image as its background. Only
 * the last page can leave the guide, either by a tap on a transparent button covering it or by a
 * leftward fling. Both paths call leaveGuide, which routes by whether a login is saved and closes
 * the guide.
 */
package cn.sellaria.mall.chat.ui.main;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.common.core.CoreActivity;
import cn.sellaria.mall.chat.common.tools.api.LoginCache;
import cn.sellaria.mall.chat.ui.myuser.LoginChooseActivity;

import com.yang.mall.core.adapter.MyPagerAdpter;
import com.yang.mall.core.widget.MyImageSwitcher;

import java.util.ArrayList;

/**
 * 第一次进入用户操作指导页
 * 
 */
public class FirstLoadActivity extends CoreActivity {
	private static final String TAG = "FirstLoadActivity";
	/**
	 * A fling counts as leftward only if the finger travels more than this many pixels from right
	 * to left.
	 */
	private static final int horizontalMinDistance = 20; // 最小距离
	/**
	 * With zero, any fling with nonzero horizontal speed passes the velocity test.
	 */
	private static final int minVelocity = 0; // 最小速度
	private MyImageSwitcher myImageSwitcher;

	/**
	 * Order here is page order; the last entry gets the exit controls.
	 */
	int[] loadImages = new int[] { R.mipmap.loading1, R.mipmap.loading2,R.mipmap.loading3 };
	final ArrayList<View> views = new ArrayList<View>();

	@Override
	protected String[] getRequiredPermissions() {
		return new String[0];
	}

	@Override
	protected void onPermissionGranted() {

	}

	@Override
	protected void onPermissionDenied() {

	}

	@Override
	public void initWidget() {
		super.initWidget();


		myImageSwitcher = (MyImageSwitcher) findViewById(R.id.imgswitcher);

		for (int i = 0; i < loadImages.length; i++) {
			int loadImage = loadImages[i];
			LinearLayout linearLayout = new LinearLayout(getApplicationContext());
			linearLayout.setGravity(Gravity.CENTER);

			// 如果是最后一张则添加点击监听事件
			if (i == loadImages.length - 1) {
				Button btn = new Button(this);
				LayoutParams linearParams = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
				btn.setLayoutParams(linearParams);//使按钮充满窗口
				btn.getBackground().setAlpha(0);//这样设置按钮完全透明
				btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						leaveGuide();
					}
				});
				linearLayout.addView(btn);

				final GestureDetector gestureDetector = new GestureDetector(this,
						new SimpleOnGestureListener() {
						    // 左右滑动
							@Override
							public boolean onFling(MotionEvent e1, MotionEvent e2,
									float velocityX, float velocityY) {
								// Example: a fling from x=300 to x=250 gives 50, which is more
								// than 20, so the guide is left. A fling from 250 to 300 gives
								// -50, so it falls through to the default handler and the page
								// stays.
								if (e1.getX() - e2.getX() > horizontalMinDistance // 向左滑动
										&& Math.abs(velocityX) > minVelocity) {
									leaveGuide();
									return true;
                                }
								return super.onFling(e1, e2, velocityX, velocityY);
							}
						});

				linearLayout.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Every touch on the last page's layout goes to the detector, whose return
						// value decides whether the event was consumed.
						return gestureDetector.onTouchEvent(event);
					}
				});
			}
			linearLayout.setBackgroundResource(loadImage);
			views.add(linearLayout);
		}

		myImageSwitcher
				.setDefaultDotIconResId(getResources().getColor(android.R.color.transparent));
		// No looping, auto-advance or dots: the user pages by hand and cannot wrap from the last
		// page back to the first.
		myImageSwitcher.setCirclePlay(false);
		myImageSwitcher.setAutoPlay(false);
		myImageSwitcher.setShowDot(false);
		myImageSwitcher.setAdapter(new MyPagerAdpter(views));
	}

	/**
	 * Goes to the main screen when a login is saved, otherwise to login selection. finish() removes
	 * the guide from the back stack.
	 */
	private void leaveGuide() {
	    startActivity(LoginCache.getLogin() != null ? new Intent(this, MainActivity.class) : new Intent(this, LoginChooseActivity.class));
        finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		myImageSwitcher.setAutoPlay(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_first_load);
	}

}
