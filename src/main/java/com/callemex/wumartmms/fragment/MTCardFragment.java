/*
 * Shows the user's bound cards in a refreshable list whose header holds a four-step binding guide
 * and an optional promotional image. A pull-to-refresh fetches the banner and the card list. Cards
 * with a zero balance are left out of the list and instead make the host activity show a view.
 * Until the guide is stored as done for the current phone number, each refresh or resume can mark
 * more steps finished. Tapping a card opens its activation screen, while its details control asks
 * for confirmation and then unbinds the card and reloads the list.
 */
package com.callemex.wumartmms.fragment;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.Url;
import com.callemex.wumartmms.WumartmmsAplication;
import com.callemex.wumartmms.activity.BannerDmallAct;
import com.callemex.wumartmms.activity.EMTAct;
import com.callemex.wumartmms.activity.InputPwdAct;
import com.callemex.wumartmms.activity.InvokeMtCardAct;
import com.callemex.wumartmms.activity.SettingPwdNextAct;
import com.callemex.wumartmms.adapter.LBaseAdapter;
import com.callemex.wumartmms.adapter.MtCardAdapter;
import com.callemex.wumartmms.bean.Advertisement;
import com.callemex.wumartmms.bean.MtCard;
import com.callemex.wumartmms.bean.ReturnInfo;
import com.callemex.wumartmms.bean.WuStepItem;
import com.callemex.wumartmms.network.HttpCallBack;
import com.callemex.wumartmms.network.HttpUtil;
import com.callemex.wumartmms.utils.ArrayUtil;
import com.callemex.wumartmms.utils.CommonUtils;
import com.callemex.wumartmms.utils.SPFHelper;
import com.callemex.wumartmms.widget.ImageDialog;
import com.callemex.wumartmms.widget.StepsView;
import com.callemex.wumartmms.widget.selectpop.ExtendItem;
import com.callemex.wumartmms.widget.selectpop.SelectPopupWindow;
import com.callemex.wumartmms.widget.tips.ShowTipsBuilder;
import com.callemex.wumartmms.widget.tips.ShowTipsView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MTCardFragment extends BaseRecyclerFragment implements EMTAct.EMTRefresh {
    private View header;
    View emtStepsLay;
    private StepsView emtStepsView;
    /**
     * Created on the first unbind request and reused after that, so its callback always reads the
     * current mtCard field.
     */
    private SelectPopupWindow popupWindow;
    EMTAct emtAct;
    /**
     * Card from the most recently tapped list item; the unbind confirmation acts on whatever card
     * this holds when the user confirms.
     */
    MtCard mtCard;
    private HashMap<String, Object> param;

    /**
     * True once the last guide step was tapped for this phone number; then items stays null and
     * refreshes skip all step tracking.
     */
    boolean stepsDone;
    List<StepsView.StepItem> items;
    ImageView couponImage;
    private TextView stepTitle;

    @Override
    protected LBaseAdapter getLBaseAdapter() {
        return new MtCardAdapter(this);
    }

    @Override
    public int getShowView() {
        return show;
    }

    /**
     * Visibility that the host reads through getShowView; a refresh resets it to GONE and sets it
     * to VISIBLE only if that response had a zero-balance card.
     */
    int show;

    @Override
    protected void initData() {
        // Relies on the header views that initViews inflates, since the header is attached to the
        // adapter here.
        super.initData();
        emtAct = (EMTAct) getActivity();
        adapter.setHeaderView(header);
        stepTitle.setText("一步一步教您绑定实体美通卡");
        emptyView.setMessageStr("暂未绑定美通卡").setImageViewId(R.mipmap.no_mtcard).setTopPadding(100);
        networkView.setTopPadding(100);

        initEmtSteps();

    }

    @Override
    protected void initViews() {
        super.initViews();
        header = LayoutInflater.from(baseActivity).inflate(R.layout.mtcard_list_header, null);
        emtStepsLay = header.findViewById(R.id.emt_steps_lay);
        emtStepsView = $(header, R.id.mtcard_emt_steps_view);
        couponImage = $(header, R.id.coupon_image);
        stepTitle = $(header, R.id.header_step_title);
    }

    private void initEmtSteps() {
        // The preference key is the user's phone number, so guide progress is stored separately
        // for each account on the device.
        stepsDone = SPFHelper.getBoolean(baseActivity,
                WumartmmsAplication.getInstance().getUserAccount().getPhoneNo());
        if (!stepsDone) {
            emtStepsLay.setVisibility(View.VISIBLE);
            items = new ArrayList<StepsView.StepItem>();
            items.add(new WuStepItem("超市结账", false));
            items.add(new WuStepItem("激活卡", false));
            items.add(new WuStepItem("设置支付密码", false));
            items.add(new WuStepItem("去支付咯", false));
            emtStepsView.bindData(items);
            emtStepsView.setStepBack(new StepsView.StepBack() {
                @Override
                public void stepBack(StepsView.StepItem item, int position) {
                    // Positions map to the four steps in order: a dialog about paying at the
                    // checkout, a tip on the first card, the password screen, and finally
                    // finishing the guide.
                    if (position == 0) {
                        showAccount();
                    } else if (1 == position) {
                        showTips();
                    } else if (2 == position) {
                        SettingPwdNextAct.startSettingPwdNextAct(baseActivity);
                    } else {
                        // Tapping the last step stores the done flag and hides the guide before
                        // the payment screen opens, so the guide does not come back for this phone
                        // number.
                        SPFHelper.putBoolean(baseActivity, WumartmmsAplication.getInstance().getUserAccount().getPhoneNo(), true);
                        emtStepsLay.setVisibility(View.GONE);
                        startActivity(new Intent(baseActivity, InputPwdAct.class));
                    }
                }
            });
        }
    }

    // 设置已完成
    final void setItemIsFinish(int step) {
        ((WuStepItem) items.get(step)).setFinish(true);
        // Expects a non-null items list and a step index from 0 to 3.
        emtStepsView.notifyDataSetChanged();
    }

    // 显示账号
    final void showAccount() {
        new ImageDialog(baseActivity, false, false).setImageId(R.mipmap.mtcard_step_one).setShowClose(true)
                .setContStr("到星河、百汇超市消费结账时显示出美通APP内的会员码!即可绑定美通卡到您的APP啦!").show();
    }

    // 显示提示浮层
    final void showTips() {
        // With no bound cards there is nothing for the tip to point at.
        if (adapter.isEmpty()) {
            emtAct.showToast("您还没有绑定美通卡,快去绑定吧！");
            return;
        }
        // The list's first position is the header view, so one past the first visible position is
        // a card row. For example, a first visible position of 0 targets row 1, and position - 1
        // gives data item 0 for the activation screen.
        final int position = ((LinearLayoutManager) commonList.getLayoutManager())
                .findFirstVisibleItemPosition() + 1;
        ShowTipsBuilder tipsBuilder = new ShowTipsBuilder(baseActivity);
        tipsBuilder.setTarget(commonList.getLayoutManager().findViewByPosition(position)).setBtnDrawable(ContextCompat.getDrawable(baseActivity, R.mipmap.gotitbtn))
                .setCallback(new ShowTipsView.ShowTipsViewInterface() {
                    @Override
                    public void gotItClicked() {
                        InvokeMtCardAct.startInvokeMtCardAct(baseActivity, (MtCard) adapter.getItem(position - 1));
                    }
                }).build().show();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // Both the host view and show are cleared first, so only a zero-balance card in this
        // response can make them visible again.
        emtAct.setViewShow(View.GONE);
        show = View.GONE;
        getBannerCoupon();
        HttpUtil.http(Url.SEARCH_MT_CARDLIST, new HttpCallBack<List<MtCard>>(anInterface, "mtcardList", false) {
            @Override
            public void onFinish() {
                super.onFinish();
                stopRefreshing();
            }

            @Override
            protected void onResult(List<MtCard> mtCards) {
                List<MtCard> newMtCards = new ArrayList<MtCard>();
                boolean isOverInvoke = false;
                for (MtCard mtCard : mtCards) {
                    // Once any card reports over-invoke, the flag stays true for the rest of the
                    // loop.
                    if (!isOverInvoke) {
                        isOverInvoke = mtCard.isOverInvoke();
                    }
                    // A card with a balance of 0 is kept out of the list but still counts as a
                    // returned card for step 0 below.
                    if (mtCard.getBalance() != 0) {
                        newMtCards.add(mtCard);
                    } else {
                        emtAct.setViewShow(View.VISIBLE);
                        show = View.VISIBLE;
                    }
                }
                adapter.addItems(newMtCards, true);
                // When the guide is done, items is null, so the step checks below must not run.
                if (stepsDone) {
                    return;
                }
                if (ArrayUtil.isNotEmpty(mtCards) && !items.get(0).isFinish()) {
                    setItemIsFinish(0);
                }
                // Each step depends on the one before within the same pass. For example, a first
                // response with one over-invoked card finishes step 0 and then step 1, and then
                // starts the password check.
                if (items.get(0).isFinish() && (isOverInvoke || show == View.VISIBLE)
                        && !items.get(1).isFinish()) {
                    setItemIsFinish(1);
                }
                if (items.get(1).isFinish() && !items.get(2).isFinish()) {
                    payment();
                }
            }
        });
    }

    /**
     * Loads the header banner. The image is drawn only when the response asks for display, and it
     * becomes tappable only when it asks for clicks.
     */
    public void getBannerCoupon() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", 2);
        HttpUtil.http(Url.GET_TEACH_PAGE_URL, params,
                new HttpCallBack<Advertisement>(anInterface, "introconf", false) {
                    @Override
                    protected void onResult(Advertisement advertisement) {
                        if (advertisement.isDisplay()) {
                            CommonUtils.gildeLoadListImage(advertisement.getConfValue(), couponImage);
                        }
                        if (advertisement.isClick()) {
                            couponImage.setOnClickListener(MTCardFragment.this);
                            // The tag holds the link that onClick passes to BannerDmallAct;
                            // without a tag, tapping the banner does nothing.
                            couponImage.setTag(advertisement.getConfExtension());
                        }
                    }
                });
    }

    @Override
    protected void onClick(View v, int id) {
        if (id == R.id.coupon_image) {
            if (couponImage.getTag() != null) {
                BannerDmallAct.startBannerDmallAct(baseActivity, couponImage.getTag().toString());
            }
        } else {
            // Card rows carry their MtCard in the view tag; views without one are ignored.
            Object tag = v.getTag();
            if (tag != null && tag instanceof MtCard) {
                mtCard = (MtCard) tag;
                // The details control leads to unbinding, and any other tagged view opens the
                // activation screen for that card.
                if (R.id.txt_details == id) {
                    unwrapDialog();
                } else {
                    InvokeMtCardAct.startInvokeMtCardAct(baseActivity, mtCard);
                }
            }
        }
    }

    private void unwrapDialog() {
        if (null == popupWindow) {
            popupWindow = new SelectPopupWindow(baseActivity, "解绑后再次绑定本卡需要到款台以会员身份刷此美通卡消费。确定解除绑定？",
                    SelectPopupWindow.getDefExtendItems("解绑"), new SelectPopupWindow.SelectPopupBack() {
                        @Override
                        public void selectPopupBack(ExtendItem item) {
                            unwrapMtCrad(mtCard.getMtcardAlias());
                        }
                    });
        }
        popupWindow.show(emtAct.getSegmentControl());
    }

    final void unwrapMtCrad(String mtcardAlias) {
        if (null == param) {
            param = new HashMap<String, Object>();
        }
        // The map is reused across calls, so it is cleared to leave only the alias of the card
        // being unbound.
        param.clear();
        param.put("mtcardAlias", mtcardAlias);
        HttpUtil.http(Url.MT_UNBIND_MTCARD, param, new HttpCallBack<Void>(baseActivity) {
            @Override
            protected void onResultWithNull(Void t) {
                baseActivity.showToast("解绑成功");
                // Reloads the list after a successful unbind, so the removed card disappears.
                processLogic();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Called by the host activity to reload this list through the base class's loading path.
        super.processLogic();
    }


    @Override
    public void onResume() {
        // Checks the password again when step 1 is finished but step 2 is not, such as after
        // coming back from the password screen that the third step opens.
        if (items != null && items.get(1).isFinish() && !items.get(2).isFinish()) {
            payment();
        }
        super.onResume();
    }

    public void payment() {
        HttpUtil.http(Url.CHECK_PAY_PASSWORD, new HttpCallBack<ReturnInfo>(baseActivity, "returnInfo") {
            @Override
            protected void onResult(ReturnInfo returnInfo) {
                // Only code "100" marks the password step finished; any other code leaves it open,
                // so a later resume or refresh checks again.
                if ("100".equals(returnInfo.getCode()))
                    setItemIsFinish(2);
            }
        });
    }

}
