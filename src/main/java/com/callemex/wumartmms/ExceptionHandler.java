/*
 * Installs itself as the process-wide handler for uncaught exceptions. On the first crash it shows
 * a toast on a separate looper thread, posts the stack trace with device and user fields to the
 * error-collection endpoint, waits two seconds, then kills the process. init must run before any
 * crash so that mContext and the previous default handler are set. The upload reads the user
 * account through the application singleton.
 */
package com.callemex.wumartmms;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.callemex.wumartmms.network.HttpCallBack;
import com.callemex.wumartmms.network.HttpUtil;

import java.util.HashMap;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler{

	/**
	 * Previous default handler saved by init. It receives the exception only when handleException
	 * returns false, which happens only if the two-second sleep is interrupted.
	 */
	private Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler;
	private static final ExceptionHandler INSTANCE = new ExceptionHandler();

	Context mContext;
	public ExceptionHandler() {
	}
	public static ExceptionHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * Set on the first crash, so a later exception from any thread is only printed and not handled
	 * again.
	 */
	private volatile boolean mCrashing = false;


	/**
	 * 自定义错误处理
	 * @param ex
	 * @return 如果处理了异常返回true, 否则返回false.
	 */
	private boolean handleException(Throwable ex) {
		new Thread() {
			@Override
			public void run() {
				// A new thread has no Looper, so one is prepared and run here to let the toast
				// appear while the crashing thread sleeps.
				Looper.prepare();
				Toast.makeText(mContext, "很抱歉,程序出现异常", Toast.LENGTH_LONG)
						.show();
				Looper.loop();
			}
		}.start();
		// 上传错误信息
		uploadStackTraceToServer(ex);
		try {
			// The pause gives the toast and the asynchronous upload time to run before the process
			// is killed.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
			return false;
		}

		// 退出程序
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
		return true;
	}

	private void uploadStackTraceToServer(Throwable e) {
		String errContent = Log.getStackTraceString(e).replaceAll("\n","\r\n");
		HashMap<String ,Object> params = new HashMap<>();
		params.put("type", "1");
		params.put("brand", Build.BRAND + " " + Build.MODEL);
		params.put("osVersion", Build.VERSION.RELEASE);
		params.put("appVersion", BuildConfig.VERSION_NAME);
		params.put("errDetail", errContent);
		params.put("phoneNo", WumartmmsAplication.getInstance().getUserAccount().getPhoneNo());
		params.put("uuid", WumartmmsAplication.getInstance().getUserAccount().getUuid());
		HttpUtil.http(Url.INSERT_APP_ERROR,params,new HttpCallBack(null,false,false));
	}

	// 初始化
	public void init(Context context) {

		// 获得默认的异常处理器
		mDefaultUncaughtExceptionHandler = Thread
				.getDefaultUncaughtExceptionHandler();

		// 设置自定义异常处理器
		Thread.setDefaultUncaughtExceptionHandler(this);

		mContext = context.getApplicationContext();
	}

	@Override
	public void uncaughtException(Thread t, Throwable ex) {
		ex.printStackTrace();

		if (!mCrashing) {
			mCrashing = true;
			if (!handleException(ex)) {
				if (mDefaultUncaughtExceptionHandler != null) {
					// 交给他处理。
					mDefaultUncaughtExceptionHandler.uncaughtException(t, ex);
				}
			}

		}
	}

}
