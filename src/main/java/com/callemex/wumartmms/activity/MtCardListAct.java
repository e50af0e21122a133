/*
 * Lists the user's cards in a pull-to-refresh ZrcListView and lets each card be activated through
 * InvokeMtCardAct, or unbound through Url.MT_UNBIND_MTCARD after confirmation. Every reload goes
 * through processLogic, which calls listView.refresh. The refresh-start listener then sends the
 * Url.SEARCH_MT_CARDLIST request, and its onFinsh callback ends the refresh and shows the empty
 * view. Reloads run on RESULT_OK from a started activity, on the activation broadcast and after a
 * successful unbind. A hint bar over a non-empty list can be closed with an animation. outAni is
 * created in initData and used in setListener, so initData must run first.
 */
package com.callemex.wumartmms.activity;

import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.Url;
import com.callemex.wumartmms.WumartmmsAplication;
import com.callemex.wumartmms.adapter.LBaseAdapter;
import com.callemex.wumartmms.bean.MtCard;
import com.callemex.wumartmms.bean.ViewHolder;
import com.callemex.wumartmms.listener.VolleyRequest;
import com.callemex.wumartmms.listener.VolleyResponseListener;
import com.callemex.wumartmms.utils.StrUtils;
import com.callemex.wumartmms.widget.selectpop.ExtendItem;
import com.callemex.wumartmms.widget.selectpop.SelectPopupWindow;
import com.callemex.wumartmms.widget.zrclist.ZrcListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MtCardListAct extends BaseTitleActivity {

    ZrcListView listView;
    private ImageButton mtHitClose;
    View mtHitLl;

    LBaseAdapter<MtCard> adapter;
    private View emptyView;
    private Animation outAni;

    public static void startMtCardListAct(BaseActivity activity) {
        activity.startActivity(new Intent(activity, MtCardListAct.class));
    }

    @Override
    protected int loadLayoutId() {
        return R.layout.activity_mtcard_list;
    }

    @Override
    protected void findAllViewById() {
        listView = findViewById(R.id.list);
        emptyView = findViewById(R.id.mtcard_list_emptyTv);
        mtHitLl = findViewById(R.id.mtcard_list_hitll);
        mtHitClose = findViewById(R.id.mtcard_list_closehit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads the list, whatever the request code.
        if (resultCode == RESULT_OK)
            processLogic();
    }

    @Override
    protected void disposeReceiver(Intent intent) {
        // InvokeMtCardAct announces an activation as MESSAGE_ECARD_BUY_SUCCESS_ACTION.
        if (MESSAGE_ECARD_BUY_SUCCESS_ACTION.equals(intent.getAction()))
            processLogic();
        // The base class still receives every action, including the one handled above.
        super.disposeReceiver(intent);
    }

    private SelectPopupWindow popupWindow;

    // 解绑或激活所点击的卡
    final void checkTodo(View view) {
        // Only views tagged with a MtCard are acted on, and the card is kept in mtCard for the
        // popup callback.
        if (view.getTag() == null)
            return;
        if (!(view.getTag() instanceof MtCard))
            return;
        mtCard = (MtCard) view.getTag();
        // The unwrap id opens the unbind confirmation. The other registered id, mtcard_invoke,
        // opens activation for the card.
        if (R.id.unwrap == view.getId()) {
            unwrapDialog();
        } else {
            InvokeMtCardAct.startInvokeMtCardAct(this, mtCard);
        }
    }

    private void unwrapDialog() {
        // The popup is built once and reused. Its callback reads the mtCard field when it runs, so
        // it unbinds the card tapped most recently, not the first one.
        if (popupWindow == null)
            popupWindow = new SelectPopupWindow(this,
                        "解绑后再次绑定本卡需要到款台以会员身份刷此美通卡消费。确定解除绑定？",
                    SelectPopupWindow.getDefExtendItems("解绑"), new SelectPopupWindow.SelectPopupBack() {
                        @Override
                        public void selectPopupBack(ExtendItem items) {
                            unwrapMtCrad(mtCard.getMtcardAlias());
                        }
                    });
        popupWindow.show(title);
    }

    MtCard mtCard;

    /**
     * Saturation 0 turns the icon grey and saturation 1 leaves its colours unchanged. Activated
     * cards are shown in colour, all others in grey.
     */
    ColorMatrixColorFilter greyFilter, colourFilter;

    @Override
    protected void initData() {
        title.setText("我的美通卡");
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        greyFilter = new ColorMatrixColorFilter(matrix);

        matrix = new ColorMatrix();
        matrix.setSaturation(1);
        colourFilter = new ColorMatrixColorFilter(matrix);

        outAni = AnimationUtils.loadAnimation(this, R.anim.close_bank_hitll);
        // Fill-after keeps the bar in its end state until onAnimationEnd hides it.
        outAni.setFillAfter(true);

        adapter = new LBaseAdapter<MtCard>(this, R.layout.item_mtcard_list) {
            @Override
            protected void refreshItem(ViewHolder vHolder, MtCard item) {
                ImageView imageView = vHolder.setText(R.id.mtcard_num, StrUtils.forMat(item.getMtcardNo()))
                        .setText(R.id.mtcard_end_time, item.getEndDate())
                        .setEnabled(R.id.mtcard_invoke, !item.isOverInvoke())
                        .setText(R.id.mtcard_invoke, item.isOverInvoke() ? "已激活" : "激活").getImageView(R.id.mtcard_icon);

                // getSum is passed as the drawable level, so the icon resource decides how each
                // value is drawn.
                imageView.setImageLevel(item.getSum());
                CheckedTextView textView = (CheckedTextView) vHolder.getTextView(R.id.mtcard_balance);
                textView.setText(item.getBalanceStr());
                textView.setSelected(item.isOverInvoke());
                imageView.setColorFilter(item.isOverInvoke() ? colourFilter : greyFilter);
                // Both buttons share one listener with the card attached, and checkTodo tells them
                // apart by view id.
                vHolder.setClickListener(item, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkTodo(view);
                    }
                }, R.id.mtcard_invoke, R.id.unwrap);
            }
        };
        adapter.setEmptyView(emptyView);
        listView.setAdapter(adapter);
    }

    @Override
    protected void processLogic() {
        listView.refresh();
    }

    final void httpGetMtCard() {
        WumartmmsAplication.getInstance()
                .addToRequestQueue(new VolleyRequest(Url.SEARCH_MT_CARDLIST, null, new VolleyResponseListener<List<MtCard>>(
                        this, "mtcardList", false) {
                    @Override
                    public void onSuccess(List<MtCard> items) {
                        adapter.addItems(items, true);
                    }

                    @Override
                    public void onFinsh() {
                        // Ends the pull-to-refresh animation and lets the adapter show the empty
                        // view when there are no cards.
                        listView.setRefreshSuccess();
                        adapter.showNoDataView();
                        // A null tag means the user has not closed the hint yet. The bar then
                        // shows only when the list has at least one card.
                        if (mtHitLl.getTag() == null)
                            mtHitLl.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
                    }
                }));
    }

    private Map<String, Object> param;

    final void unwrapMtCrad(String mtAlias) {
        // The map is created once and cleared on each call, so each request sends only
        // mtcardAlias.
        if (param == null)
            param = new HashMap<String, Object>();
        param.clear();
        param.put("mtcardAlias", mtAlias);
        WumartmmsAplication.getInstance()
                .addToRequestQueue(new VolleyRequest(Url.MT_UNBIND_MTCARD, param, new VolleyResponseListener<Void>(this) {
                    @Override
                    protected void onSuccessWithNull(Void object) {
                        MtCardListAct.this.showToast("解绑成功");
                        // Reloads so the unbound card leaves the list.
                        processLogic();
                    }
                }));
    }

    @Override
    protected void setListener() {
        // mtHitClose is the only view this class registers with itself, so onClick here always
        // means closing the hint.
        mtHitClose.setOnClickListener(this);
        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                httpGetMtCard();
            }
        });
        outAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The tag is set before hiding so that later onFinsh calls keep the hint bar
                // hidden for the rest of this activity.
                mtHitLl.setTag("over");
                mtHitLl.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onClick(View v, int id) {
        mtHitLl.startAnimation(outAni);
    }
}
