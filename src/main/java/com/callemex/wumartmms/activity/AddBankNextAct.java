/*
 * Second step of adding a bank card. It receives an AddBank object from the previous screen and
 * asks for the reserved phone number, plus an expiry date and security code for credit cards. It
 * then passes the filled object on to AddBankFinishAct. initData reads the card type and reveals
 * the expiry and code rows, and gotoFinishCard validates only the rows that are visible. When the
 * finish screen returns RESULT_OK, this screen passes that result back and closes, so the chain
 * unwinds together.
 */
package com.callemex.wumartmms.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.bean.AddBank;
import com.callemex.wumartmms.utils.EncryptRSA;
import com.callemex.wumartmms.utils.StrUtils;
import com.callemex.wumartmms.widget.ClearEditText;
import com.callemex.wumartmms.widget.DateDialog;
import com.callemex.wumartmms.widget.UpdateDialog;

public class AddBankNextAct extends BaseTitleActivity {

    /**
     * Intent extra key. Despite its name, it carries the whole parcelable AddBank, not only the
     * card type.
     */
    public static final String CARD_TYPE = "CARD_TYPE";

    private LinearLayout llTime;
    private LinearLayout llCode;

    /**
     * One help dialog is shared by all three hint icons, and changeDialog swaps its title, image
     * and text before each show. It is built in initData, which the base class runs before
     * setListener, so it exists before any icon can be tapped.
     */
    private UpdateDialog updateDialog;


    private TextView bankNextType;
    TextView bankNextTime;
    private ImageView bankNextTimeHit;
    private ClearEditText bankNextCode;
    private ImageView bankNextCodeHit;
    private ClearEditText bankNextPhone;
    private ImageView bankNextPhoneHit;
    private Button bankNext;

    private DateDialog dateDialog;

    @Override
    protected int loadLayoutId() {
        return R.layout.act_add_bank_next;
    }

    @Override
    protected void findAllViewById() {
        bankNextType = findViewById(R.id.bank_next_type);
        llTime = findViewById(R.id.rl_time);
        bankNextTime = findViewById(R.id.bank_next_time);
        bankNextTimeHit = findViewById(R.id.bank_next_time_hit);
        llCode = findViewById(R.id.rl_code);
        bankNextCode = findViewById(R.id.bank_next_code);
        bankNextCodeHit = findViewById(R.id.bank_next_code_hit);
        bankNextPhone = findViewById(R.id.bank_next_phone);
        bankNextPhoneHit = findViewById(R.id.bank_next_phone_hit);
        bankNext = findViewById(R.id.bank_next);
    }

    @Override
    protected void setListener() {
        bankNextTimeHit.setOnClickListener(this);
        bankNextCodeHit.setOnClickListener(this);
        bankNextPhoneHit.setOnClickListener(this);

        bankNextTime.setOnClickListener(this);

        bankNext.setOnClickListener(this);

    }

    @Override
    protected void onClick(View v, int id) {
        switch (id) {
            case R.id.bank_next_time:
                showDate();
                break;
            case R.id.bank_next_time_hit:
                updateDialog
                        .changeDialog("有效期说明", R.drawable.bg_bank_hit, "有效期是打印在信用卡正面卡号下方，标准格式为月份在前，年份在后的一串数字")
                        .show();
                break;
            case R.id.bank_next_code_hit:
                updateDialog
                        .changeDialog("安全码说明", R.drawable.bg_bank_hit_code, "印刷在信用卡上面的3或4位数字")
                        .show();
                break;
            case R.id.bank_next_phone_hit:
                updateDialog
                        .changeDialog("手机号说明", 0, "银行预留的手机号码是办理该银行卡时所填写的手机号码。没有预留、手机号忘记或者已经停用，请联系银行客服更新处理。")
                        .show();
                break;
            case R.id.bank_next:
                gotoFinishCard();
                break;
        }
    }

    private void gotoFinishCard() {
        try {
            String bankNextTimeStr = bankNextTime.getText().toString();
            String bankNextCodeStr = bankNextCode.getText().toString();
            String bankNextPhoneStr = bankNextPhone.getText().toString();
            Intent intent = getIntent();
            // Checks run in the order expiry, security code, phone, and only the first failure is
            // reported. Expiry and code are checked only while their rows are visible, that is for
            // credit cards; the phone is always required.
            if (llTime.getVisibility() == View.VISIBLE && StrUtils.isEmpty(bankNextTimeStr)) {
                showToast("请选择有效期");
            } else if (llCode.getVisibility() == View.VISIBLE && StrUtils.isEmpty(bankNextCodeStr)) {
                showToast("请输入卡背面的三位安全码");
            } else if (StrUtils.isEmpty(bankNextPhoneStr)) {
                showToast("请输入银行预留手机号");
            } else {
                // If the extra is absent, nothing happens and no message is shown.
                AddBank addBank = intent.getParcelableExtra(CARD_TYPE);
                if (addBank != null) {
                    // The expiry is copied even when empty, as it is for debit cards.
                    addBank.setIndate(bankNextTimeStr);
                    if (StrUtils.isNotEmpty(bankNextCodeStr)) {
                        // The code is RSA-encrypted before it is stored. An empty code leaves the
                        // field as it came in.
                        addBank.setSecurityCod(new EncryptRSA().encryptStringByRSA(bankNextCodeStr));
                    }
                    addBank.setPhone(bankNextPhoneStr);
                    AddBankFinishAct.startAddBankFinishAct(this, addBank);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        title.setText("添加银行卡");
        Intent intent = getIntent();
        AddBank addBank = intent.getParcelableExtra(CARD_TYPE);
        // Card type "2" marks a credit card, which needs the expiry and security code rows. Every
        // other value is labelled a debit card and leaves those rows as the layout sets them.
        if (TextUtils.equals("2", addBank.getCardType())) {
            llTime.setVisibility(View.VISIBLE);
            llCode.setVisibility(View.VISIBLE);
            bankNextType.setText(addBank.getBankName() + " 信用卡");
        } else {
            bankNextType.setText(addBank.getBankName() + " 储蓄卡");
        }
        updateDialog = new UpdateDialog(this).setTitleStr("提示").setConfirm("朕知道了").setShowCance(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from a started screen ends this one with the same result, whatever the
        // request code.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void showDate() {
        if (dateDialog == null) {
            // The dialog is created on first use and then reused, so a later tap reopens the same
            // instance.
            dateDialog = new DateDialog(this, null, new DateDialog.TimeDialogConfirmBack() {
                @Override
                public void confirmBack(DateDialog dateDialog) {
                    // Stores the month first, then a slash, then the year, matching the
                    // month-before-year order given in the expiry help text.
                    bankNextTime.setText(dateDialog.getMonthStr() + "/" + dateDialog.getYearStr());
                }
            });
        }
        dateDialog.show();
    }

    /**
     * Uses AddBankAct's request code, so the caller can tell this screen's result from others it
     * starts.
     */
    public static void startAddBankNextAct(BaseActivity context, AddBank addBank) {
        Intent intent = new Intent(context, AddBankNextAct.class);
        intent.putExtra(CARD_TYPE, addBank);
        // The caller receives the RESULT_OK forwarded by onActivityResult.
        context.startActivityForResult(intent, AddBankAct.RES_CODE);
    }
}
