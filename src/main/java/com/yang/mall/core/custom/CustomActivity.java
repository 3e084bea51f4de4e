/*
 * Base activity adding a shared loading dialog, success and error feedback shown as toasts, and
 * helpers that start other activities passing one int or Serializable under DEFAULT_DATA_KEY,
 * which getDefaultIntData and getDefaultSerializableData read back in the started activity.
 * Success is signalled with RESULT_OK before finishing, either at once or after a one-second
 * delay.
 */
package com.yang.mall.core.custom;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.yang.mall.core.entity.response.GeneralResponse;
import com.yang.mall.core.widget.LoadingDialog;

import java.io.Serializable;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * 自定义的Activity
 */
public abstract class CustomActivity extends KJActivity {

	public static final int DEFAULT_REQ_CODE = 1;
	public static final String DEFAULT_DATA_KEY = "default-data";
	public static final String DEFAULT_DATA_SECOND_KEY = "second-data";


	/**
	 * Created in onCreate, so it is null before then.
	 */
	public LoadingDialog dialogLoading;

	public boolean isfinished = false;// 判断是否结束掉此当前页

	protected CustomActivity activity;

	// 间隔时间
	public int intervalTime = 120 * 1000;

	public void debugLog(String msg) {
		KJLoger.debugLog(getClass().getName(), msg);
	}

	/**
	 * 一秒后退出本Activity
	 */
	public void finishFor1s() {

		// A Handler built this way binds to the calling thread's Looper, so this must run on a
		// thread that has one, normally the main thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// 关闭窗口
				CustomActivity.this.finish();
			}
		}, 1000); // 时间间隔

	}

	public int getDefaultIntData() {
		Bundle bundle = getIntent().getExtras();
		int result = 0;

		// Returns 0 when there are no extras or no DEFAULT_DATA_KEY entry, so a passed 0 cannot be
		// told apart from an absent value.
		if (bundle != null) {

			if (bundle.containsKey(DEFAULT_DATA_KEY)) {
				result = bundle.getInt(DEFAULT_DATA_KEY);
			}

		}

		return result;
	}

	public Serializable getDefaultSerializableData() {
		Bundle bundle = getIntent().getExtras();
		// Null when there are no extras or no entry under DEFAULT_DATA_KEY.
		Serializable result = null;
		if (bundle != null) {
			if (bundle.containsKey(DEFAULT_DATA_KEY)) {
				result = bundle.getSerializable(DEFAULT_DATA_KEY);
			}
		}
		return result;
	}

	public void hideLoadingDialog() {
		hiddenDialogLoadingCount++;
		// Hides only once hide calls catch up with show calls; counts are never reset, so two
		// shows then one hide keep it open (1 < 2) and the second hide closes it (2 >= 2).
		if (hiddenDialogLoadingCount >= showDialogLoadingCount) {
			dialogLoading.hide();
		}
	}

	@Override
	public void initWidget() {
		super.initWidget();

	}

	private int showDialogLoadingCount = 0;

	private int hiddenDialogLoadingCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activity = this;
		// Both are set before super.onCreate runs.
		dialogLoading = new LoadingDialog(activity);
		if (savedInstanceState != null) {
			// Drops the saved support fragments before super.onCreate restores them, so the fragment
			// manager restores none of them after recreation and fragments are built anew.
			savedInstanceState.putParcelable("android:support:fragments", null);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from dismissing is swallowed so teardown continues.
		try {
			dialogLoading.dismiss();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void showActivity(Class<?> cls) {
		showActivity(activity, cls);
	}

	public void showActivity(Class<?> cls, int iParam) {
		Bundle bundle = new Bundle();
		bundle.putInt(DEFAULT_DATA_KEY, iParam);
		showActivity(activity, cls, bundle);
	}

	public void showActivity(Class<?> cls, Bundle bundle) {
		showActivity(activity, cls, bundle);
	}

	public void showActivity(Class<?> cls, Serializable serializable) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(DEFAULT_DATA_KEY, serializable);
		showActivity(activity, cls, bundle);
	}

	public void showActivityForResult(Class<?> cls) {
		showActivityForResult(cls, new Bundle());
	}

	public void showActivityForResult(Class<?> cls, Bundle bundle) {
		showActivityForResult(cls, bundle, DEFAULT_REQ_CODE);
	}

	public void showActivityForResult(Class<?> cls, Bundle bundle,
			int requestCode) {
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(activity, cls);
		// The request code comes back in onActivityResult; the shorter overloads use
		// DEFAULT_REQ_CODE.
		aty.startActivityForResult(intent, requestCode);
	}

	public void showActivityForResult(Class<?> cls, Serializable serializable) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(DEFAULT_DATA_KEY, serializable);
		showActivityForResult(cls, bundle);
	}

	public void showDialog(GeneralResponse entity) {
		showDialog(entity, null);
	}

	public void showDialog(GeneralResponse entity,
	                       DialogInterface.OnDismissListener onDismissListener) {
		// Picks success or error feedback from GeneralResponse.isSuccess; both show the response's
		// message.
		if (GeneralResponse.isSuccess(entity)) {
			showDialogSuccess(entity.getMsg(), onDismissListener);
		} else {
			showDialogError(entity.getMsg(), onDismissListener);
		}
	}

	public void showDialogError(int messageId) {
		showDialogError(getString(messageId));
	}

	public void showDialogError(String message) {
		showDialogError(message, null);
	}

	public void showDialogError(String message,
	                            DialogInterface.OnDismissListener onDismissListener) {
		// Shows only a toast; the listener is not called on this path.
		showToast(message);
	}


	public void showDialogSuccess(int messageId) {
		showDialogSuccess(getString(messageId));
	}

	public void showDialogSuccess(String message) {
		showDialogSuccess(message, null);
	}

	/**
	 * Only a toast is shown; onDismissListener, when given, is called right after it.
	 */
	public void showDialogSuccess(String message,
	                              DialogInterface.OnDismissListener onDismissListener) {
		showToast(message);
		if (onDismissListener != null) {
			onDismissListener.onDismiss(null);
		}
	}

	public void showDialogSuccessFinish(final GeneralResponse response) {
		showDialog(response, new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// On success showDialogSuccess runs this right after the toast, so the activity
				// finishes at once with RESULT_OK; on failure only the error toast appears and the
				// activity stays open.
				if (GeneralResponse.isSuccess(response)) {
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}

	public void showLoadingDialog() {
		// Counted on every call, even when the dialog is already showing, so each call needs a
		// matching hideLoadingDialog.
		showDialogLoadingCount++;
		if (!dialogLoading.isShowing()) {
			dialogLoading.show();
		}
	}

	/**
	 * 完成相关操作之后一秒关闭此窗口
	 */
	public void showSuccessFinishFor1s(GeneralResponse response) {
		// The message is shown whatever the result; only success sets RESULT_OK and closes the
		// activity one second later.
		showToast(response);
		if (GeneralResponse.isSuccess(response)) {
			setResult(RESULT_OK);
			finishFor1s();
		}
	}

	public void showToast(GeneralResponse responseEntity) {
		showToast(responseEntity.getMsg());
	}

	public void showToast(String message) {
		ViewInject.toast(message);
	}

}
