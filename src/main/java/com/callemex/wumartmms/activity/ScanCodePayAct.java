/*
 * Shows a payment bar code and QR code for a chosen payment method and lets the user switch the
 * method. The current method is a map with "name", "payType" and "alias", which starts as the
 * balance method; the last alias used is kept in shared preferences. If that saved alias is the
 * balance key, initData requests a code at once. Otherwise the activated card list fetched in
 * processLogic picks the matching card and requests the code. isFirstShow keeps this to one
 * automatic request. Each code response is drawn as two images, and the chosen alias is saved
 * again. The change link opens a wheel dialog whose confirm button replaces the selection and
 * requests a new code.
 */
package com.callemex.wumartmms.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.callemex.wumartmms.R;
import com.callemex.wumartmms.Url;
import com.callemex.wumartmms.WumartmmsAplication;
import com.callemex.wumartmms.bean.BankCard;
import com.callemex.wumartmms.bean.MtCard;
import com.callemex.wumartmms.network.HttpCallBack;
import com.callemex.wumartmms.network.HttpUtil;
import com.callemex.wumartmms.utils.SPFHelper;
import com.callemex.wumartmms.utils.ScanCodeUtils;
import com.callemex.wumartmms.utils.StrUtils;
import com.callemex.wumartmms.widget.WheelView;
import com.callemex.wumartmms.widget.selectpop.SelectPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanCodePayAct extends BaseActivity {
    private TextView tv_payMethod, tv_barCode, tv_change;
    private ImageView imgv_barCode, imgv_2DbarCode;
    private SelectPopupWindow popupWindow;
    /**
     * balance is taken from the user account for labels; pwd comes from the "pwd" intent extra and
     * is sent with every code request.
     */
    private String balance = "", pwd = "";
    /**
     * Alias that marks the balance method; it is also the default when no method has been saved.
     */
    public static final String BALANCE_PAY = "-0x00001";
    String oldPayMethodKey = "";
    List<BankCard> bankCards;
    List<MtCard> mtCardList = new ArrayList<>();
    /**
     * payType is "1" for balance and "2" for a card from the card list.
     */
    Map<String, String> selectedPayMethodMap;

    @Override
    protected int loadLayoutId() {
        return R.layout.act_show_bar_code;
    }

    @Override
    protected void initData() {
        setTitleStr("美通支付");
        selectedPayMethodMap = new HashMap<>();
        pwd = getIntent().getStringExtra("pwd");
        // On first use nothing is saved, so the balance key is returned and the code is requested
        // immediately.
        oldPayMethodKey = SPFHelper.getString(this, "oldPayMethodKey", BALANCE_PAY);
        balance = WumartmmsAplication.getInstance().getUserAccount().getBalanceAmt();
        selectedPayMethodMap.put("name", "余额支付  (" + balance + "元)");
        selectedPayMethodMap.put("payType", "1");
        selectedPayMethodMap.put("alias", BALANCE_PAY);
        if (oldPayMethodKey.equals(BALANCE_PAY)) {
            httpGetBarCode(selectedPayMethodMap);
            // Set so the card-list response does not request a second code.
            isFirstShow = 1;
        }
    }

    @Override
    protected void initViews() {
        tv_payMethod = $(R.id.tv_payMethod);
        tv_barCode = $(R.id.tv_barCode);
        imgv_barCode = $(R.id.imgv_barCode);
        imgv_2DbarCode = $(R.id.imgv_2DbarCode);
        tv_change = $(R.id.tv_change);
    }

    @Override
    protected void processLogic() {
        // The card list is always fetched, even when a code was already requested, because the
        // method dialog lists these cards.
        httpGetMtCard();
    }

    @Override
    protected void setListener() {
        tv_change.setOnClickListener(this);
    }

    // 1 once the first bar code has been requested
    int isFirstShow;

    private void httpGetMtCard() {
        HttpUtil.http(Url.SEARCH_ACTIVITED_MT_CARDLIST, new HttpCallBack<List<MtCard>>(this, "mtcardList") {
            @Override
            protected void onResult(List<MtCard> result) {
                ScanCodePayAct.this.mtCardList = result;
                // Runs only when initData did not request a code, meaning the saved alias was not
                // the balance key.
                if (isFirstShow != 1) {
                    // If no card matches the saved alias, the balance map from initData stays
                    // selected and the code is requested for balance.
                    for (MtCard item : mtCardList) {
                        if (oldPayMethodKey.equals(item.getMtcardAlias())) {
                            selectedPayMethodMap.clear();
                            // Shows the last four characters of the card number, for example
                            // "6225001234" shows "1234"; the number needs at least four
                            // characters.
                            selectedPayMethodMap.put("name", "美通卡(" + item.getMtcardNo().substring(item.getMtcardNo().length() - 4) + ")  余额:" + item.getBalance() + "元");
                            selectedPayMethodMap.put("payType", "2");
                            selectedPayMethodMap.put("alias", item.getMtcardAlias());
                        }
                    }
                    isFirstShow = 1;
                    httpGetBarCode(selectedPayMethodMap);
                }
            }
        });
    }

    private void httpGetBankCard() {
        HttpUtil.http(Url.GET_CARD_LIST, new HttpCallBack<List<BankCard>>(this, "bankCards") {

            @Override
            protected void onResult(List<BankCard> result) {
                ScanCodePayAct.this.bankCards = result;
                if (isFirstShow != 1) {
                    for (BankCard item : bankCards) {
                        if (oldPayMethodKey.equals(item.getAlias())) {
                            selectedPayMethodMap.clear();
                            selectedPayMethodMap.put("name", item.getBank_name() + ("1".equals(item.getCard_type()) ? "储蓄卡" : "信用卡") + " (" + item.getTail().substring(item.getTail().length() - 4) + ")");
                            selectedPayMethodMap.put("payType", "3");
                            selectedPayMethodMap.put("alias", item.getAlias());
                        }
                    }
                    isFirstShow = 1;
                    httpGetBarCode(selectedPayMethodMap);
                }
            }
        });
    }

    final void httpGetBarCode(Map<String, String> map) {
        Map<String, Object> param = new HashMap<>();
        param.put("passWd", pwd);
        param.put("type", map.get("payType"));
        param.put("cardId", map.get("alias"));
        HttpUtil.http(Url.GET_BAR_CODE, param, new HttpCallBack<String>(this, "barCode") {

            @Override
            protected void onResult(String result) {
                createPayCode(result);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // With no code to show, a failed request closes the screen; this also applies to
                // requests made from the dialog.
                if (!success) {
                    ScanCodePayAct.this.finish();
                }
            }
        });
    }

    final void createPayCode(String result) {

        // The bar code is drawn at 900x400 and the QR code at 400x400 from the same code string.
        Bitmap bitmap = ScanCodeUtils.creatBarcode(this, result, 900, 400,
                false);
        imgv_barCode.setImageBitmap(bitmap);
        Bitmap qrBitmap = null;
        try {
            qrBitmap = ScanCodeUtils.createQRImage(result, 400, 400);
        } catch (WriterException e) {
            e.printStackTrace();
            showToast("无效的付款码！");
            finish();
            return;
        }
        imgv_2DbarCode.setImageBitmap(qrBitmap);
        tv_payMethod.setText(selectedPayMethodMap.get("name"));
        // The code text is shown in the form returned by StrUtils.forMat.
        tv_barCode.setText(StrUtils.forMat(result));
        // Saved only after both images are set, so the next visit restores the method of the last
        // code shown.
        SPFHelper.putString(this, "oldPayMethodKey", selectedPayMethodMap.get("alias"));
    }

    @Override
    protected void onClick(View v, int id) {
        // tv_change is the only view registered, so any click opens the dialog; the list is
        // rebuilt each time from the current card list.
        showPayMethodDialog(getPayMethodList());
    }

    /**
     * The balance entry is always at index 0, which the dialog depends on as its initial
     * selection.
     */
    protected List<Map<String, String>> getPayMethodList() {
        List<Map<String, String>> mList = new ArrayList<>();
        Map<String, String> balanceMethod = new HashMap<>();
        balanceMethod.put("name", "余额支付  (" + balance + "元)");
        balanceMethod.put("payType", "1");
        balanceMethod.put("alias", BALANCE_PAY);
        mList.add(balanceMethod);
        // mtCardList starts empty, so before the card list arrives the dialog offers only the
        // balance entry.
        for (MtCard item : mtCardList) {
            Map<String, String> map = new HashMap<>();
            map.put("name", "美通卡(" + item.getMtcardNo().substring(item.getMtcardNo().length() - 4) + ")  余额:" + item.getBalance() + "元");
            map.put("payType", "2");
            map.put("alias", item.getMtcardAlias());
            mList.add(map);
        }
        return mList;
    }

    /**
     * Wheel entry to apply if the user confirms; it is reset to index 0 each time the dialog
     * opens.
     */
    Map<String, String> wheelViewCurrent;

    public void showPayMethodDialog(List<Map<String, String>> mList) {
        final Dialog dialog = new Dialog(this, R.style.style_shell_dialog);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_pay_method_dialog, null);
        // Asks for a width far above any screen, so the layout spans as wide as the dialog allows.
        layout.setMinimumWidth(10000);
        WheelView wheelView = layout.findViewById(R.id.wheel_pay_method);
        wheelView.setOffset(2);
        wheelView.setItems(mList);
        // The wheel starts on index 0, the balance entry, which confirming applies until the wheel
        // reports another.
        wheelView.setSeletion(0);
        wheelViewCurrent = mList.get(0);
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, Map<String, String> item) {
                wheelViewCurrent = item;
            }
        });
        layout.findViewById(R.id.dialog_tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.findViewById(R.id.dialog_tv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming always requests a new code, even when the method is unchanged.
                if (wheelViewCurrent != null)
                    selectedPayMethodMap = wheelViewCurrent;
                httpGetBarCode(selectedPayMethodMap);
                dialog.dismiss();
            }
        });
        Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        // Bottom gravity anchors the dialog to the bottom edge of the screen.
        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);
        // Touches outside the dialog do not dismiss it; the cancel and confirm buttons close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout);
        dialog.show();
    }

}
