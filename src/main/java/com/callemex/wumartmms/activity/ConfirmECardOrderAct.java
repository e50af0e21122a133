/*
 * Shows the order summary for the e-cards the user picked and passes it on to payment. The card
 * list arrives as a parcelable extra, written by startOrderAct and read in initData. processLogic
 * then derives two values from it: a comma-separated string of card face values and a total price.
 * It shows both and binds the list to a BuyECardAdapter. The submit button hands those two values
 * to ChoosePayMethodAct, and a buy-success broadcast closes this screen.
 */
package com.callemex.wumartmms.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.adapter.BuyECardAdapter;
import com.callemex.wumartmms.bean.ECard;
import com.callemex.wumartmms.widget.LinearLayoutForListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:确认购买eCard订单
 */
public class ConfirmECardOrderAct extends BaseActivity {

    public static final String ECard_Order = "ECardOrder";
    private LinearLayoutForListView lvOrderEcard;
    private TextView tvTotal;
    private TextView tvTotalPrice;
    private Button btnSubmitOrder;

    private List<ECard> eCards;
    private String eCardMolds;
    private float price;

    @Override
    protected int loadLayoutId() {
        return R.layout.activity_confirm_ecard_order;
    }

    @Override
    protected void initData() {
        setTitleStr("确认订单");
        // Null when the screen was started without the extra, in which case processLogic leaves
        // the views empty.
        eCards = getIntent().getParcelableArrayListExtra(ECard_Order);
    }

    @Override
    protected void initViews() {
        lvOrderEcard = $(R.id.lv_order_ecard);
        tvTotal = $(R.id.tv_total_ecard);
        tvTotalPrice = $(R.id.tv_total_ecard_price);
        btnSubmitOrder = $(R.id.btn_submit_ecard_order);
    }

    @Override
    protected void setListener() {
        btnSubmitOrder.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        if (eCards != null) {
            eCardMolds = getECardMolds();
            price = getECardTotalPrice();
            tvTotalPrice.setText("￥" + price);
            // The card count is the number of entries in the face-value string, which is the sum
            // of every getNum(); for cards (100 × 2, 50 × 1) it shows 3.
            tvTotal.setText("共计 " + eCardMolds.split(",").length + "张卡  合计：");
            lvOrderEcard.setAdapter(new BuyECardAdapter(this, eCards));
            lvOrderEcard.bindLinearLayout();
        }
    }

    /**
     * 获取ECard面值数据的字符串
     *
     * @return 以逗号分隔的每张卡面值
     */
    private String getECardMolds() {
        // Each card contributes getNum() copies of its whole-number face value, each with a
        // leading comma, for example ",100,100,50".
        String charStr = "";
        for (ECard ec : eCards) {
            for (int i = 0; i < ec.getNum(); i++) {
                charStr += "," + (int) ec.getSum();
            }
        }
        // Drops the first comma, so ",100,100,50" becomes "100,100,50"; the list must produce at
        // least one copy, since substring(1, 0) on an empty string throws.
        return charStr.substring(1, charStr.length());
    }

    /**
     * 获取购买的Ecard总额
     *
     * @return 总额
     */
    private float getECardTotalPrice() {
        float totalPrice = 0;
        for (ECard ec : eCards) {
            // For the cards above the total is 2 × 100 + 1 × 50 = 250.0, shown as "￥250.0".
            totalPrice += ec.getNum() * ec.getSum();
        }
        return totalPrice;
    }

    @Override
    public void onClick(View v) {
        // Both values are set only in processLogic, so without card data the payment screen gets
        // null and 0.
        ChoosePayMethodAct.startChoosePayAct(this, eCardMolds, price);
    }

    @Override
    protected void disposeReceiver(Intent intent) {
        switch (intent.getAction()) {
            // The purchase is complete, so the confirmation screen closes; other actions go only
            // to the base handler.
            case MESSAGE_ECARD_BUY_SUCCESS_ACTION://购买Ecard成功
                finish();
                break;
        }
        super.disposeReceiver(intent);
    }

    public static void startOrderAct(BaseActivity act, ArrayList<ECard> eCards) {
        Intent intent = new Intent(act, ConfirmECardOrderAct.class);
        intent.putParcelableArrayListExtra(ECard_Order, eCards);
        act.startActivity(intent);
    }
}
