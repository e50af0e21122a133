/*
 * Serves as the application object. When created in the main process, it stores a static instance,
 * reads the API base URL from manifest meta-data and installs the crash handler. It then starts
 * the push, map and analytics libraries, registers a connectivity receiver, sets HTTPS defaults
 * and starts a background service. Other code reaches shared state through getInstance: the user
 * account and advertisement cached from the LitePal database, the base URL that Url builds on, and
 * a lazily created Volley queue. The order of steps in onCreate matters because later steps read
 * the instance and base URL set by earlier ones.
 */
package com.callemex.wumartmms;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.bumptech.glide.request.target.ViewTarget;
import com.orhanobut.logger.Logger;
import com.callemex.wumartmms.bean.Advertisement;
import com.callemex.wumartmms.bean.UserAccount;
import com.callemex.wumartmms.listener.NetworkStatusListener;
import com.callemex.wumartmms.service.DaemonService;
import com.callemex.wumartmms.utils.StrUtils;
import com.callemex.wumartmms.widget.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.litepal.LitePalApplication;
import org.litepal.crud.DataSupport;

public class   WumartmmsAplication extends LitePalApplication{
	/**
	 * Set only in onCreate of the main process. In a process whose name ends with ":remote" it
	 * stays null, so getInstance returns null there.
	 */
	private static WumartmmsAplication wumartmmsAppInstance;
	static {
		// Glide keeps its request under this id, so the screens can still tag their images
		ViewTarget.setTagId(R.id.glide_tag);
	}
	private UserAccount userAccount;
	private Advertisement advertisement;
	/**
	 * The external storage root plus "WumartMMS" and a trailing separator; null until onCreate
	 * sets it.
	 */
	private String fileBasePath;
	private static final String BASE_FILE_PATH = "WumartMMS";
	/**
	 网络状态监听接口
	 */
	NetworkStatusListener networkStatusListener;
	/**
	 网络监听广播
	 */
	private BroadcastReceiver networkReceiver;
	/**
	 微信支付唯一识别码
	 */
    private String appId = "YOUR_WECHAT_APP_ID";
	/**
	 后台接口根地址 初始化时从meta-data中读取
     */
	private String baseUrl ="";
	/**
	 Volley请求队列
	 */
	private RequestQueue requestQueue;



	@Override
	public void onCreate() {
		super.onCreate();
		// 如果当前进程是远程服务进程则不进行初始化
		if (isRemoteProcess())
			return;
		// The instance must be stored before the following steps, because the crash handler, the
		// DaemonService intent and the Url constants all read it.
		wumartmmsAppInstance = this;
		// Read early so that any Url constant built afterwards concatenates a real base URL.
		initBaseUrl();
		ExceptionHandler.getInstance().init(this);
		initJPush();
		fileBasePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator + BASE_FILE_PATH + File.separator;
		initNetworkStatusReceiver();
		Logger.tag(BASE_FILE_PATH);
		//在使用SDK各组件之前初始化context信息，传入ApplicationContext
         SDKInitializer.initialize(getApplicationContext());
		MobclickAgent.openActivityDurationTrack(false);

		initHttp();
		initDaemonService();
	}

	/**
	 *  如果当前进程是远程服务进程则不进行初始化
	 * @return
	 */
	private boolean isRemoteProcess() {
		// Scans the running processes for this pid; a name ending in ":remote" marks the service
		// process, which skips all setup.
		int pid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo process : ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses())
			if (process.pid == pid && process.processName.endsWith(":remote"))
				return true;
		return false;
	}

	/**
	 * 初始http配置 证书信息配置
	 */
	private void initHttp(){
		OkHttpUtils.getInstance().setCertificates();
		addHttps();
	}
	/**
	 * 配置https默认证书及主机名校验
	 */
	private static void addHttps() {
		try{
			// Passing null key and trust managers makes init fall back to the platform defaults.
			SSLContext sslcontext = SSLContext.getInstance("SSL");
			// 使用系统默认的证书校验
			sslcontext.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(
					sslcontext.getSocketFactory());
			// The replacement verifier forwards to the previous default, so host checks behave as
			// they did before.
			final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
			HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
				@Override
				public boolean verify(String hostname, SSLSession session) {
					return defaultVerifier.verify(hostname, session);
				}
			});
		}catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}catch (KeyManagementException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 初始化web推送
	 */
	private void initJPush() {
		// 正式环境中关闭该开关。
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
	}
	/**
	 * 开启DaemonService
	 */
	private void initDaemonService() {
		Intent intent = new Intent(wumartmmsAppInstance, DaemonService.class);
		startService(intent);
	}
	/**
	 * 从meta-data中读取接口根地址
	 */
	private void initBaseUrl() {
		  try {
            ApplicationInfo appInfo = this.getPackageManager().
                    getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // If the key is absent, getString returns null, and getBaseUrl keeps retrying this
            // lookup while the value is empty.
            baseUrl=appInfo.metaData.getString("API_URL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
	}

	/**
	 * 初始化网络监听
	 */
	private void initNetworkStatusReceiver() {
		// On each connectivity change, a missing active network shows a toast, and the listener,
		// if set, is told whether any network is active.
		networkReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ConnectivityManager cm = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm.getActiveNetworkInfo();
				if (info == null) {
					ToastUtil.textToast(wumartmmsAppInstance,"网络断开请检查网络！");
				}
				if (networkStatusListener != null) {
					networkStatusListener.onStateChange(info != null);
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver,intentFilter);
	}

	@Override
    public void onTerminate() {
        super.onTerminate();
        unregisterReceiver(networkReceiver);
    }

    @Override
    public void onLowMemory() {
    	super.onLowMemory();
    	System.gc();    	
    }

	public static synchronized WumartmmsAplication getInstance(){
		return wumartmmsAppInstance ;
	}

	public  UserAccount getUserAccount(){
		// Loaded lazily from the first stored UserAccount row. With no row, an empty account is
		// created in memory and cached, so this never returns null.
		if(userAccount == null){
			userAccount =DataSupport.findFirst(UserAccount.class);
			if(userAccount == null){
				userAccount =new UserAccount();
			}
		}
		return userAccount;
	}
	public Advertisement getAdvertisement() {
		// Unlike the user account, a missing row leaves this null, and the lookup is repeated on
		// the next call.
		if(advertisement == null){
			advertisement =DataSupport.findFirst(Advertisement.class);
		}
		return advertisement;
	}
	public String getAdvertisementUrl(){
		// Called for its side effect of filling the cached field; the method returns null when no
		// advertisement is stored.
		getAdvertisement();
		return advertisement!=null?advertisement.getConfValue():null;
	}

	public String getFileBasePath() {
		return fileBasePath;
	}

	public  void setUserAccount(UserAccount userAccount) {
		this.userAccount = userAccount;
	}
	public void setAdvertisement(Advertisement advertisement) {
		this.advertisement = advertisement;
	}
	public void setNetworkStatusListener(
			NetworkStatusListener networkStatusListener) {
		this.networkStatusListener = networkStatusListener;
	}
	public void removeNetworkReceiver() {
		unregisterReceiver(networkReceiver);
		this.networkReceiver = null;
	}
	public String getAppId() {
		return appId;
	}


	/**
	 * Volley请求队列，首次使用时创建
	 */
	public RequestQueue getRequestQueue() {
		// Created on first use rather than in onCreate; both addToRequestQueue overloads go
		// through here.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		return requestQueue;
	}

	public <T> void addToRequestQueue(Request<T> request, String tag) {
		// The tag lets queued requests be grouped, for example so Volley's cancelAll can cancel
		// them by tag.
		request.setTag(tag);
		getRequestQueue().add(request);
	}

	public <T> void addToRequestQueue(Request<T> request) {
		getRequestQueue().add(request);
	}

	public String getBaseUrl() {
		if(StrUtils.isEmpty(baseUrl)){
			initBaseUrl();
		}
		return baseUrl;
	}
}
