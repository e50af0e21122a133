/*
 * Wraps the Alipay SDK PayTask. pay and check run the blocking SDK call on a new thread and post
 * the outcome to the given Handler, told apart by msg.what. getSDKVersion runs on the calling
 * thread.
 */
package com.callemex.wumartmms.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

public class Alipay {
    public static final int SDK_PAY_FLAG = 1;
    public static final int SDK_CHECK_FLAG = 2;
    Handler mHandler;
    Activity activity;

    public Alipay(Handler handler, Activity activity) {
        mHandler = handler;
        this.activity = activity;

    }

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    public void pay(final String payInfo) {
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);

                // The pay call blocks until the SDK returns its result string, so it runs off the
                // calling thread.
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                // 利用handler 异步更新UI界面
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The raw result string arrives as msg.obj under SDK_PAY_FLAG.
                mHandler.sendMessage(msg);
            }
        };

        // 异步调用
        new Thread(payRunnable).start();
    }

    /**
     * check whether the device has authentication alipay account. 查询终端设备是否存在支付宝认证账户
     */
    public void check() {
        Runnable checkRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask payTask = new PayTask(activity);
                // 调用查询接口，获取查询结果
                boolean isExist = payTask.checkAccountIfExist();

                Message msg = new Message();
                msg.what = SDK_CHECK_FLAG;  // 消息码，
                // 利用handler 异步更新UI界面
                msg.obj = isExist;
                mHandler.sendMessage(msg);
            }
        };

        new Thread(checkRunnable).start();

    }


    // 获得 版本号
    public String getSDKVersion() {
        PayTask payTask = new PayTask(activity);
        String version = payTask.getVersion();
        // The Toast is shown on the calling thread, which therefore needs a Looper.
        Toast.makeText(activity, "SDKVersion" + version, Toast.LENGTH_SHORT).show();

        return version;
    }

}
