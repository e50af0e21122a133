/*
 * Shows a full-screen advertisement image for a set number of seconds, then closes itself. On
 * closing it opens the main screen if the stored login flag is set and the login screen otherwise.
 * The countdown is built in initData, started in processLogic, cancelled in onStop and started
 * again in onResume. isRun records whether it is running, so the onResume that follows creation
 * does not start it a second time.
 */
package com.callemex.wumartmms.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.WumartmmsAplication;
import com.callemex.wumartmms.utils.CommonUtils;
import com.callemex.wumartmms.utils.CountDown;
import com.callemex.wumartmms.utils.SPFHelper;

public class AdvertisementAct extends BaseActivity {
    private ImageView advertisementImage;
    private boolean isRun;
    private CountDown down;

    public static void startAdvertisementAct(BaseActivity activity) {
        activity.startActivity(new Intent(activity, AdvertisementAct.class));
    }

    @Override
    protected int loadLayoutId() {
        // The flag is set before returning because BaseActivity.onCreate calls setContentView
        // right after this method, and setContentView reads it to skip the toolbar.
        notShowToolbar = true;
        return R.layout.a_advertise;
    }

    @Override
    protected void initViews() {
        advertisementImage = $(R.id.advert_img);
    }

    @Override
    protected void initData() {
        // The display time is in seconds and the countdown ticks every second, so a display time
        // of 3 gives a 3000 ms countdown.
        down = new CountDown(WumartmmsAplication.getInstance().getAdvertisement().getDisplayTime() * 1000L, 1000L)
                .setDownBack(new CountDown.CountDownBack() {
                    @Override
                    public void countDownFinish() {
                        if (SPFHelper.getBoolean(getBaseActivty(), LoginAct.LOGINED)) {
                            MainAct.startMainAct(getBaseActivty());
                        } else {
                            LoginAct.startLoginAct(getBaseActivty());
                        }
                        finish();
                    }
                });

    }

    @Override
    protected void processLogic() {
        CommonUtils.gildeLoadListImage(WumartmmsAplication.getInstance().getAdvertisement().getFilePath(), advertisementImage);
        isRun = true;
        down.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (down != null && !isRun) {
            down.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (down != null) {
            isRun = false;
            down.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        if (KeyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Consuming the back press keeps the user on the advertisement until the countdown
            // routes away.
            return true;
        }
        return super.onKeyDown(KeyCode, event);
    }
}
