/*
 * Stand-in for KJFrame's KJActivity (org.kymjs.kjframe fork, on the support FragmentActivity).
 * onCreate: register on KJActivityStack, setRootView(), bind @BindView fields from the decor view
 * (click=true views get this activity as listener), fill @BindData fields from the intent extras,
 * then initData() and initWidget(). onDestroy removes the activity from the stack.
 */
package org.kymjs.kjframe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.kymjs.kjframe.ui.AnnotateUtil;
import org.kymjs.kjframe.ui.KJActivityStack;

public abstract class KJActivity extends FragmentActivity implements View.OnClickListener {

	public Activity aty;

	public abstract void setRootView();

	public void initData() {
	}

	public void initWidget() {
	}

	public void widgetClick(View v) {
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		aty = this;
		KJActivityStack.create().addActivity(this);
		super.onCreate(savedInstanceState);
		setRootView();
		AnnotateUtil.initBindView(this, getWindow().getDecorView());
		AnnotateUtil.initBindData(this, getIntent().getExtras());
		initData();
		initWidget();
	}

	@Override
	protected void onDestroy() {
		KJActivityStack.create().removeActivity(this);
		super.onDestroy();
	}

	public void showActivity(Activity aty, Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(aty, cls);
		aty.startActivity(intent);
	}

	public void showActivity(Activity aty, Class<?> cls, Bundle extras) {
		Intent intent = new Intent();
		intent.putExtras(extras);
		intent.setClass(aty, cls);
		aty.startActivity(intent);
	}
}
