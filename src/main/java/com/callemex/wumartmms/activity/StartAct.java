/*
 * Runs the launch screen. initData starts a background thread that reads the installed version
 * code, registers the push alias and waits half a second, then posts a message that starts an
 * update check. The check either shows an update dialog, whose buttons may download, quit or
 * continue, or falls straight through to changeActivity. On first launch, changeActivity shows a
 * one-time notice; its callback clears the saved flag and calls changeActivity again. That call
 * opens a cached advertisement screen or, through togo, the main or login screen.
 */
package com.callemex.wumartmms.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.Url;
import com.callemex.wumartmms.WumartmmsAplication;
import com.callemex.wumartmms.bean.Advertisement;
import com.callemex.wumartmms.bean.UpdateBean;
import com.callemex.wumartmms.service.UpdateAppService;
import com.callemex.wumartmms.utils.CommonUtils;
import com.callemex.wumartmms.utils.SPFHelper;
import com.callemex.wumartmms.utils.StrUtils;
import com.callemex.wumartmms.widget.UpdateDialog;
import com.callemex.wumartmms.network.HttpCallBack;
import com.zhy.http.okhttp.OkHttpUtils;

import android.content.Intent;

import java.io.File;
import java.util.Set;

import org.litepal.crud.DataSupport;

public class StartAct extends BaseActivity implements Handler.Callback {

    /**
     * True until the first-launch notice is acknowledged. It is loaded from preferences under
     * isFrist with a default of true, so a fresh install sees the notice.
     */
    private boolean frist;
    Handler handler;
    public static final String isFrist = "isFristOpen";
    public NotificationManager mNotificationManager;

    /**
     * 页面跳转
     */
    final void changeActivity() {
        // On first launch, navigation waits for the notice; notifyDialogBack then calls this
        // method again with frist false.
        if (frist) {
            notifyDialog("本应用使用范围：北京、天津、河北的物美、美廉美", true);
        } else {

            if (WumartmmsAplication.getInstance().getAdvertisement() == null) {
                togo();
            } else {
                Advertisement advertisement = WumartmmsAplication.getInstance().getAdvertisement();
                // The ad screen opens only when its cached file is still on disk and it is marked
                // for display. Otherwise the stored ad rows and the in-memory copy are cleared so
                // the next launch skips them, and navigation continues normally.
                if(fileIsExists(advertisement.getFilePath()) && advertisement.isDisplay()) {
                    AdvertisementAct.startAdvertisementAct(this);
                    finish();
                }else {
                    DataSupport.deleteAll(Advertisement.class);
                    WumartmmsAplication.getInstance().setAdvertisement(null);
                    togo();
                }
            }
        }

    }

    /**
     * Returns true only when the path exists. Any exception, such as the NullPointerException that
     * new File throws for a null path, yields false.
     */
    public boolean fileIsExists(String strFile)
    {
        boolean flag = false;
        try
        {
            File f=new File(strFile);
            if(!f.exists())
            {
                return false;
            }
            flag = true;
        }
        catch (Exception e)
        {
            flag = false;
        }
        return flag;
    }

    /**
     * Holds a server result only while an update dialog is pending; null means the dialog has not
     * taken over navigation.
     */
    UpdateBean updateBean;
    /**
     * Written by the startThread worker before it posts the handler message; stays 0 if reading it
     * fails.
     */
    int versionCode;

    private void httpUpdateApp() {
        updateBean = null;
        OkHttpUtils.post()
                .url(Url.UPDATE_APP)
                .build()
                .connTimeOut(8000)
                .readTimeOut(8000)
                .writeTimeOut(8000)
                .execute(new HttpCallBack<UpdateBean>(this, "version", false, false) {
                    @Override
                    public void onFinish() {
                        // Navigation happens here only when no dialog took over, so a failed
                        // request or an up-to-date app still leaves the launch screen.
                        if (updateBean == null) {
                            changeActivity();
                        }
                    }

                    @Override
                    protected void onResult(UpdateBean result) {
                        updateBean = result;
                        // Example: installed 5 with new_version 6 shows the dialog. With
                        // new_version 5 the result is cleared, so onFinish navigates.
                        if (versionCode >= updateBean.getNew_version()) {
                            updateBean = null;
                        } else {
                            showUpdateDialog();
                        }
                    }
                });
    }

    @Override
    protected int loadLayoutId() {
        notShowToolbar = true;
        return R.layout.start_act;
    }

    /**
     * Registers the account phone number as the push alias, and the result callback ignores the
     * outcome. This runs on the startThread worker, so an exception here is caught there and the
     * handler message is still sent.
     */
    final void setJPushAlias() {
        JPushInterface.setAlias(WumartmmsAplication.getInstance(), WumartmmsAplication.getInstance().getUserAccount().getPhoneNo(), new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {

            }

        });
    }


    private void togo() {
        // Both branches finish this activity so that back from the next screen does not return to
        // the launch screen.
        if (SPFHelper.getBoolean(this, LoginAct.LOGINED)) {
            MainAct.startMainAct(this);
            finish();
        } else {
            LoginAct.startLoginAct(this);
            finish();
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the thread that created handler in initData, after the worker has set
        // versionCode.
        httpUpdateApp();
        return true;
    }

    @Override
    protected void initData() {
        handler = new Handler(this);
        frist = SPFHelper.getBoolean(this, isFrist, true);
        String version = CommonUtils.versionName(this);
        // The stored version name is rewritten only when the installed one differs.
        if (!version.equals(SPFHelper.getString(this, "verName"))) {
            SPFHelper.putString(this, "verName", version);
        }
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        startThread();
    }

    @Override
    protected void notifyDialogBack() {
        if (frist) {
            // Persisting false means the notice appears once per install; the re-entry below then
            // goes on to ad or login navigation.
            frist = false;
            SPFHelper.putBoolean(this, isFrist, frist);
        }
        changeActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back presses so the launch flow cannot be left while the checks run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {// 监控/拦截返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**================UPDATE start===============*/


    protected void showUpdateDialog() {
        new UpdateDialog(this).setMessage(updateBean.getContent())
                .setConfirmListener(new UpdateDialog.UpdateDialogBack() {
                    @Override
                    public void dialogBack(UpdateDialog dialog) {
                        if (CommonUtils.isNetworkAvailable(getBaseActivty()) && StrUtils.isNotEmpty(updateBean.getUrl())) {
                            Intent intent = new Intent(StartAct.this, UpdateAppService.class);
                            intent.putExtra("APP_URL", updateBean.getUrl());
                            startService(intent);
                            showToast("正在下载应用,请稍候....");
                            // The update is forced only when the server flags it and the installed
                            // version is at or below least_version, e.g. installed 3 with least 3;
                            // then the activity finishes while the service downloads. Without
                            // network or a URL, or when the update is not forced, navigation
                            // continues.
                            if (updateBean.isIs_force_update() && versionCode <= updateBean.getLeast_version()) {
                                finish();
                                return;
                            }
                        }
                        changeActivity();
                    }
                }).setCanceListener(new UpdateDialog.UpdateDialogBack() {
            @Override
            public void dialogBack(UpdateDialog dialog) {
                // Declining a forced update ends the whole process; otherwise navigation continues
                // as if no update existed.
                if (updateBean.isIs_force_update() && versionCode <= updateBean.getLeast_version()) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                } else {
                    changeActivity();
                }
            }
        }).show();
    }

    /**================UPDATE end===============*/

    public void startThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    versionCode = CommonUtils.versionCode(getBaseActivty());
                    setJPushAlias();
                    // Keeps the launch screen up for at least half a second before the update
                    // check.
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Sent in finally so the update check and navigation go ahead even if the
                    // version read or the alias call throws.
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

}
