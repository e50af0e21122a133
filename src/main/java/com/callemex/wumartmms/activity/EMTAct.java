/*
 * Hosts a card wallet with two tabs, switched by a segment control placed in the toolbar. Both
 * fragments are created once in initData and swapped into the same container. The refresh field
 * always points at the fragment on screen, through the EMTRefresh interface. That fragment decides
 * whether the past-cards button shows, and it reloads when a card purchase succeeds. The button
 * opens the past-cards screen that matches the selected tab.
 */
package com.callemex.wumartmms.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.fragment.ECardFragment;
import com.callemex.wumartmms.fragment.MTCardFragment;
import com.callemex.wumartmms.widget.segment.SegmentControl;

/**
 * Description:作废卡卡包界面
 */
public class EMTAct extends BaseActivity {
    private SegmentControl segmentControl;
    FragmentManager manager;
    ECardFragment eCard;
    MTCardFragment mtCard;
    Button goto_past;
    EMTRefresh refresh;

    @Override
    protected int loadLayoutId() {
        return R.layout.activity_emtact;
    }

    @Override
    protected void onCreateCustomToolBar(Toolbar toolbar) {
        // Inflating with the toolbar as parent attaches the layout to it, so the segment control
        // must be found in the returned view.
        View view = getLayoutInflater().inflate(R.layout.toolbar_emt_act, toolbar);//直接将自定义控件渲染到toolbar中
        segmentControl = view.findViewById(R.id.segmentControl);
    }

    @Override
    protected void initViews() {
        goto_past = $(R.id.goto_past);
    }

    @Override
    protected void initData() {
        eCard = new ECardFragment();
        mtCard = new MTCardFragment();
        segmentControl.setText("电子卡", "美通卡");
        manager = getSupportFragmentManager();
        // The e-card tab is shown first, so refresh starts on eCard and ECardFragment must
        // implement EMTRefresh.
        manager.beginTransaction().replace(R.id.emt_content_lay, eCard).commit();
        refresh = eCard;
    }

    @Override
    protected void setListener() {
        goto_past.setOnClickListener(this);
        segmentControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                // The same two fragment instances are reused on every switch, so each keeps its
                // own fields between tab changes.
                manager.beginTransaction().replace(R.id.emt_content_lay, index == 0 ? eCard : mtCard).commit();
                refresh = index == 0 ? eCard : mtCard;
                // The fragment returns a visibility value that is passed straight to
                // setVisibility.
                goto_past.setVisibility(refresh.getShowView());
                goto_past.setText(index == 0 ? "查看已充值的作废卡 ->" : "查看已消费完的作废卡 ->");
            }
        });
    }

    @Override
    protected void onClick(View v, int resId) {
        // The button is the only view registered for clicks, so the current segment index alone
        // picks the past-cards screen.
        if (1 == segmentControl.getmCurrentIndex()) {
            MtCardPastAct.startMtCardPastAct(this);
        } else {
            ECardPastAct.startECardPastAct(this);
        }
    }

    public static void startEMTAct(BaseActivity activity) {
        activity.startActivity(new Intent(activity, EMTAct.class));
    }

    @Override
    protected void disposeReceiver(Intent intent) {
        switch (intent.getAction()) {
            case MESSAGE_ECARD_BUY_SUCCESS_ACTION://刷新当前显示的界面
                // A successful purchase reloads whichever fragment is currently shown.
                refresh.onRefresh();
                break;
        }
        super.disposeReceiver(intent);
    }

    public SegmentControl getSegmentControl() {
        return segmentControl;
    }

    public void setViewShow(int show) {
        goto_past.setVisibility(show);
    }

    /**
     * Implemented by the tab fragments so this activity can reload the visible tab and ask whether
     * the past-cards button should show.
     */
    public interface EMTRefresh {
        void onRefresh();

        int getShowView();
    }
}
