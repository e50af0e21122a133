/*
 * Activates a stored-value card in two rounds of input on the same password widget. The first
 * entry is sent as the card number; once the server accepts it, the prompt and images switch and
 * overCheck turns true. After that, each entry is RSA-encrypted and sent as the card's
 * verification code. One shared param map carries the card alias to both requests. A successful
 * activation shows a toast, sends the MESSAGE_ECARD_BUY_SUCCESS_ACTION broadcast and closes the
 * screen.
 */
package com.callemex.wumartmms.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.Url;
import com.callemex.wumartmms.bean.MtCard;
import com.callemex.wumartmms.network.HttpCallBack;
import com.callemex.wumartmms.network.HttpUtil;
import com.callemex.wumartmms.utils.CommonUtils;
import com.callemex.wumartmms.utils.EncryptRSA;
import com.callemex.wumartmms.widget.PasswordInputView;

import java.util.HashMap;
import java.util.Map;

public class InvokeMtCardAct extends BaseActivity implements PasswordInputView.PasswordInputBack {
    /**
     * Intent extra key for the MtCard parcel. It is also reused as the request parameter name for
     * the card alias.
     */
    public static final String MT_CARD_ALIAS="mtcardAlias";

    TextView invokeTitle;
    PasswordInputView invokeCard;
    ImageView numImage,codeImage;
    /**
     * False until the card number passes the server check; it decides which request passwordInput
     * sends.
     */
    boolean overCheck;
    private MtCard mtCard;
    /**
     * Created lazily and reused for every request, so it is cleared before each use.
     */
    private Map<String,Object> param;

    @Override
    protected int loadLayoutId() {
        return R.layout.act_invoke_mtcard;
    }

    @Override
    protected void initData() {
        title.setText("激活美通卡");
        // The card must be supplied by startInvokeMtCardAct; the image levels below come from its
        // sum. numImage and codeImage must already be bound by initViews when this runs.
        mtCard=getIntent().getParcelableExtra(MT_CARD_ALIAS);
        numImage.setImageLevel(mtCard.getSum());
        codeImage.setImageLevel(mtCard.getSum());
    }

    @Override
    protected void initViews() {
        invokeTitle= $(R.id.tv_money);
        invokeCard= $(R.id.pwv_cardno);
        numImage= $(R.id.iv_numImage);
        codeImage= $(R.id.iv_codeImage);
    }

    @Override
    protected void setListener() {
        invokeCard.setInputBack(this);
    }


    public static void startInvokeMtCardAct(BaseActivity activity, MtCard mtCard) {
        activity.startActivity(new Intent(activity,InvokeMtCardAct.class)
                .putExtra(MT_CARD_ALIAS,mtCard));
    }

    @Override
    public void passwordInput(String pwd) {
        if (param == null) {
            param = new HashMap<>();
        }
        // Clearing drops the "mtCardNo" left over from the check step, so the activation request
        // carries only the alias and "passwd".
        param.clear();
        param.put(MT_CARD_ALIAS,mtCard.getMtcardAlias());
        if (overCheck){
            activateMtCard(pwd);  //激活美通卡
        }else {
            checkMtCardNo(pwd);
        }
    }

    /**
     * 验证美通卡卡号
     */
    private void checkMtCardNo(String cardNo) {
       param.put("mtCardNo",cardNo);
        HttpUtil.http(Url.MT_CHECK_MTCARDNO, param, new HttpCallBack<Void>(this) {
            @Override
            public void onFinish() {
                // This runs whatever the outcome, so the widget is emptied and the keyboard
                // reopened for the next entry, either a retry or the verification code.
                invokeCard.clearPassword();
                CommonUtils.showKeyBoard(invokeCard.getContext());
            }
            @Override
            protected void onResultWithNull(Void result) {
                invokeTitle.setText("请输入美通卡验证码");
                numImage.setVisibility(View.GONE);
                codeImage.setVisibility(View.VISIBLE);
                // Only a successful check flips this, so a rejected card number keeps the user on
                // the first round.
                overCheck=true;

            }
        });
    }
    /**
     * 激活美通卡
     */
    private void activateMtCard(String pwd) {
        try {
            // Encryption happens inside the try; if it throws, no request is sent and the
            // exception is only printed.
            param.put("passwd",new EncryptRSA().encryptStringByRSA(pwd));
            HttpUtil.http(Url.MT_ACTIVATE_MTCARD, param, new HttpCallBack<Void>(this) {
                @Override
                public void onFinish() {
                    // success is inherited from HttpCallBack. Only a failed activation resets the
                    // input, because a success closes the screen.
                    if (!success){
                        invokeCard.clearPassword();
                        CommonUtils.showKeyBoard(invokeCard.getContext());
                    }
                }
                @Override
                protected void onResultWithNull(Void result) {
                    showToast("恭喜您,美通卡激活成功\n"
                                       +"您可以在'结账'中选择美通卡支付啦!");
                    sendBroadcast(new Intent(MESSAGE_ECARD_BUY_SUCCESS_ACTION));
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
