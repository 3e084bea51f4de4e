/*
 * Application that publishes its context in a static field, used for example by the no-argument
 * adapter constructors, and installs itself as the default uncaught-exception handler. On a crash
 * it shows a toast, waits three seconds and kills the process.
 */
package com.yang.mall.core.custom;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import java.util.Date;

public class CustomApplication extends Application implements
		Thread.UncaughtExceptionHandler {
	public static final String TAG = "CustomApplication";
	public static Context context;
	public static Date lastSendTime;

	public CustomApplication() {
		super();
	}

	private Thread.UncaughtExceptionHandler defaultExceptionHandler;

	private void initContext() {
		context = getApplicationContext();
	}

	// 自定义错误处理
	private boolean showCrashToast(Throwable e) {
		if (e == null) {
			return false;
		}
		// The toast runs on a new thread with its own Looper, since Toast needs a Looper on the
		// thread that shows it.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Toast.makeText(context, "抱歉，程序异常错误，即将退出应用！", Toast.LENGTH_LONG)
						.show();
				Looper.loop();
			}

		}.start();
		return true;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initContext();
		// 获取系统默认的UncaughtException处理器
		defaultExceptionHandler = Thread
				.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);

	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// showCrashToast returns true for any non-null exception, so the saved default handler is
		// reached only when ex is null and one existed.
		if (showCrashToast(ex) || defaultExceptionHandler == null) {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			// 退出程序
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		} else {
			defaultExceptionHandler.uncaughtException(thread, ex);
		}
	}
}
