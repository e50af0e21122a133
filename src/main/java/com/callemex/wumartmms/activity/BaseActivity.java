/*
 * Provides the shared base for the app's screens: a fixed order of creation hooks, an optional
 * toolbar with title and more labels, and a broadcast receiver for app-wide events. It also
 * supplies loading and notice dialogs, push and analytics lifecycle calls, and logout. Subclasses
 * supply the layout, views and data, and override disposeReceiver, onClick(View, int) and
 * notifyDialogBack to react to events. loginOut sends the exit broadcast that each registered
 * screen's default disposeReceiver answers by finishing, which is how the open screens close
 * together.
 */
package com.callemex.wumartmms.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.WumartmmsAplication;
import com.callemex.wumartmms.bean.UserAccount;
import com.callemex.wumartmms.listener.WidgetInterface;
import com.callemex.wumartmms.utils.CommonUtils;
import com.callemex.wumartmms.utils.SPFHelper;
import com.callemex.wumartmms.utils.StrUtils;
import com.callemex.wumartmms.utils.ToolBarHelper;
import com.callemex.wumartmms.widget.LoadingDialog;
import com.callemex.wumartmms.widget.NotifyDialog;
import com.callemex.wumartmms.widget.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import org.litepal.crud.DataSupport;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, WidgetInterface {
    public static final String MESSAGE_USER_EXIT_ACTION = "com.callemex.wumartmms.MESSAGE_USER_EXIT_ACTION";//用户退出登录的广播
    public static final String MESSAGE_ECARD_RECHARGE_SUCCESS_ACTION = "com.callemex.wumartmms.MESSAGE_ECARD_RECHARGE_SUCCESS_ACTION";
    public static final String MESSAGE_ECARD_BUY_SUCCESS_ACTION = "com.callemex.wumartmms.MESSAGE_ECARD_BUY_SUCCESS_ACTION";
    public static final String MESSAGE_SET_PAY_PWD_SUCCESS_ACTION = "com.callemex.wumartmms.MESSAGE_SET_PAY_PWD_SUCCESS_ACTION";
    public static final String MESSAGE_SET_PAY_PWD_FAIL_BACK_ACTION = "com.callemex.wumartmms.MESSAGE_SET_PAY_PWD_FAIL_BACK_ACTION";
    public static final String ACTION_NOTIFICATION_RECEIVED = "com.callemex.wumartmms.ACTION_NOTIFICATION_RECEIVED";//推送通知广播
    public static final String MESSAGE_SET_MAIN_REFRESH_ACTION = "com.callemex.wumartmms.MESSAGE_MESSAGE_SET_MAIN_REFRESH_ACTION";

    protected boolean isNeedRefreshMainInfo;//是否需要刷新主界面的数据
    protected boolean notShowToolbar = false;//不显示ToolBar
    protected LoadingDialog loadingDialog;
    protected NotifyDialog notifyDialog;
    // Whether closing the notify dialog also finishes the screen, as its latest call asked.
    private boolean notifyDialogFinish;
    protected Toolbar toolbar;
    protected TextView title, more;
    protected ToolBarHelper mToolBarHelper;

    //    接收广播，扫码支付界面弹出推送消息
    protected BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the scan-to-pay screen shows the push alert text, and only when that text is
            // non-empty; every screen then passes the intent to disposeReceiver.
            if (BaseActivity.this instanceof ScanCodePayAct) {
                String msg = intent.getStringExtra(JPushInterface.EXTRA_ALERT);
                if (StrUtils.isNotEmpty(msg)) {
                    notifyDialog(msg);
                }
            }
            disposeReceiver(intent);
        }
    };

    /**
     * Looks up a view in this screen's layout, typed to the caller's target so no cast is written;
     * it works only after setContentView, which is why initViews runs after it.
     */
    protected <T extends View> T $(int resId) {
        return findViewById(resId);
    }

    protected <T extends View> T $(View view, int resId) {
        return view.findViewById(resId);
    }

    protected abstract int loadLayoutId();

    /**
     * The default finishes on the logout broadcast and ignores the other actions; an override that
     * skips super no longer closes on logout.
     */
    protected void disposeReceiver(Intent intent) {//处理接受的广播
        if (intent.getAction().equals(MESSAGE_USER_EXIT_ACTION)) {
            finish();
        }
    }

    protected abstract void initViews();

    protected abstract void initData();

    protected void processLogic() {
    }

    protected void setListener() {
    }

    /**
     * Receives every click routed through onClick(View), after the keyboard is hidden, keyed by
     * the view id.
     */
    protected void onClick(View view, int viewId) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The hooks run in a fixed order: the layout must be in place before initViews can find
        // views, initData can rely on those views and the toolbar labels, and setListener and
        // processLogic run only after the receiver is registered.
        setContentView(loadLayoutId());
        initViews();
        initData();
        registerMessageReceiver();
        setListener();
        processLogic();
    }

    /**
     * With the toolbar shown, ToolBarHelper wraps the layout and the wrapped view is set through
     * the View overload, so this method is not re-entered. title and more stay null when
     * notShowToolbar is set, which is why setTitleStr and setMoreStr check for null.
     */
    public void setContentView(int layoutResID) {
        if (notShowToolbar) {
            super.setContentView(layoutResID);
        } else {
            mToolBarHelper = new ToolBarHelper(this, layoutResID);
            toolbar = mToolBarHelper.getToolBar();
            setContentView(mToolBarHelper.getContentView());
            /*把 toolbar 设置到Activity 中*/
            setSupportActionBar(toolbar);
            /*自定义的一些操作*/
            onCreateCustomToolBar(toolbar);//添加自定义Toolbar
            // Removes the default start and end insets around the custom title layout.
            toolbar.setContentInsetsRelative(0, 0);
            toolbar.showOverflowMenu();
        }
    }

    /**
     * Inflates the title layout straight into the toolbar and keeps its title and more labels; an
     * override that does not set them leaves both null.
     */
    protected void onCreateCustomToolBar(Toolbar toolbar) {
        //初始化更多布局
        View v = getLayoutInflater().inflate(R.layout.title_text_more, toolbar);
        title = v.findViewById(R.id.tv_title);
        more = v.findViewById(R.id.tv_more);
    }

    protected void setTitleStr(String str) {
        if (title != null) {
            title.setText(str);
        }
    }

    protected void setMoreStr(String str) {
        if (more != null) {
            more.setVisibility(View.VISIBLE);
            more.setText(str);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The toolbar's home button closes the screen; other items go to the default handling.
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * 注册广播
     */
    protected void registerMessageReceiver() {
        IntentFilter filter = new IntentFilter();
        // The priority affects only the delivery order of ordered broadcasts; normal broadcasts
        // reach all matching receivers.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_USER_EXIT_ACTION);
        filter.addAction(MESSAGE_ECARD_RECHARGE_SUCCESS_ACTION);
        filter.addAction(MESSAGE_ECARD_BUY_SUCCESS_ACTION);
        filter.addAction(MESSAGE_SET_PAY_PWD_SUCCESS_ACTION);
        filter.addAction(MESSAGE_SET_PAY_PWD_FAIL_BACK_ACTION);
        filter.addAction(ACTION_NOTIFICATION_RECEIVED);
        filter.addAction(MESSAGE_SET_MAIN_REFRESH_ACTION);
        // Only senders holding the app's signature permission, that is this app, reach it.
        registerReceiver(mMessageReceiver, filter, getPackageName() + ".permission.JPUSH_MESSAGE", null);
    }

    @Override
    public void onClick(View view) {
        CommonUtils.hiddenKeyBoard(view);
        onClick(view, view.getId());
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);//JPush
        // Page names are the simple class name, so each subclass is counted as its own page.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);//友盟分析
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);//JPush
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Everything sits inside the try, including cancelling requests tagged with this screen,
        // so that an exception still lets super.onDestroy run in the finally block.
        try {
            OkHttpUtils.getInstance().cancelTag(this);
            loadingDialog = null;
            notifyDialog = null;
            unregisterReceiver(mMessageReceiver);
        } catch (Exception e) {
        } finally {
            super.onDestroy();
        }
    }

    @Override
    public void showToast(String s) {
        ToastUtil.textToast(this, s);
    }

    @Override
    public BaseActivity getBaseActivty() {
        return this;
    }

    @Override
    public void showLoadingView() {
        // The loading dialog is created on first use and shown only if it is not already showing,
        // so repeated calls during a request do not stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoadingView() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void startProgressDialog() {
        showLoadingView();
    }

    public void stopProgressDialog() {
        hideLoadingView();
    }

    @Override
    public void notifyDialog(String msg) {
        notifyDialog(msg, false);
    }

    /**
     * One notice dialog per screen is created lazily and reused; a call made while it is showing
     * only replaces the message.
     */
    public void notifyDialog(String msg, boolean isFinish) {
        if (notifyDialog == null) {
            notifyDialog = new NotifyDialog(this);
            notifyDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A stored formListener flag turns this dismissal into a logout; the flag is
                    // cleared first so that the next dismissal does not log out again.
                    if (SPFHelper.getBoolean(BaseActivity.this, "formListener")) {
                        SPFHelper.putBoolean(BaseActivity.this, "formListener", false);
                        loginOut();
                    }
                    if (notifyDialog != null) {
                        notifyDialog.dismiss();
                    }
                    // Subclasses react through notifyDialogBack after the dialog is dismissed and
                    // before any finish.
                    notifyDialogBack();
                    if (notifyDialogFinish) {
                        finish();
                    }
                }
            });
        }
        notifyDialogFinish = isFinish;
        notifyDialog.setMessage(msg);
        if (!notifyDialog.isShowing()) {
            notifyDialog.show();
        }
    }

    protected void notifyDialogBack() {

    }

    /**
     * Clears the login flag, the in-memory account and the stored UserAccount rows, then
     * broadcasts the exit action. Open screens finish on it, this one included unless
     * disposeReceiver is overridden. CLEAR_TOP reuses an existing login screen by removing the
     * screens above it.
     */
    protected void loginOut() {
        SPFHelper.clearData(this, LoginAct.LOGINED);//清除登录标志
        WumartmmsAplication.getInstance().setUserAccount(null);
        DataSupport.deleteAll(UserAccount.class);
        sendBroadcast(new Intent(MESSAGE_USER_EXIT_ACTION));
        Intent intent = new Intent();
        intent.setClass(this, LoginAct.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
