/*
 * Lists the user's bank cards in a pull-to-refresh list, each item showing the bank name over the
 * card type, plus the card's tail. Reloads go from processLogic to listView.refresh, then to the
 * refresh-start listener and httpGetBankCard. They also run whenever a started activity returns
 * RESULT_OK. Adding a card first fetches the cardholder name (icName) from Url.GET_USER_CARD_NAME
 * and passes it to AddBankAct. The title bar's more button opens BankCardDetailAct.
 */
package com.callemex.wumartmms.activity;

import android.content.Intent;
import android.view.View;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.Url;
import com.callemex.wumartmms.WumartmmsAplication;
import com.callemex.wumartmms.adapter.LBaseAdapter;
import com.callemex.wumartmms.bean.BankCard;
import com.callemex.wumartmms.bean.ViewHolder;
import com.callemex.wumartmms.listener.VolleyRequest;
import com.callemex.wumartmms.listener.VolleyResponseListener;
import com.callemex.wumartmms.widget.zrclist.ZrcListView;

import java.util.List;

public class MyBankCardAct extends BaseTitleActivity {

    ZrcListView listView;
    private View add_bank;

    public static void startMyBankCardAct(BaseActivity activity) {
        activity.startActivity(new Intent(activity, MyBankCardAct.class));
    }

    @Override
    protected int loadLayoutId() {
        return R.layout.activity_mybank_card;
    }

    @Override
    protected void findAllViewById() {
        listView = findViewById(R.id.list);
        add_bank = findViewById(R.id.mybank_addcard);
        // Makes the title bar's more button visible and sends its clicks to onClick(v, id), which
        // handles btn_titlebar_more.
        more.setVisibility(View.VISIBLE);
        more.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads the list, for example after a card is added, whatever the request
        // code.
        if (resultCode == RESULT_OK)
            processLogic();
    }

    LBaseAdapter<BankCard> adapter;

    @Override
    protected void initData() {
        title.setText("银行卡");
        adapter = new LBaseAdapter<BankCard>(this, R.layout.item_bank_card) {
            @Override
            protected void refreshItem(ViewHolder vHolder, BankCard item) {
                // The newline puts the card type on a second line under the bank name.
                vHolder.setText(R.id.li_item_bank_name, item.getBank_name() + "\n" + item.getCard_type())
                        .setText(R.id.li_item_bank_num, item.getTail());
            }
        };
        listView.setAdapter(adapter);
        adapter.setEmptyView(findViewById(R.id.mybank_empty));
    }

    @Override
    protected void processLogic() {
        listView.refresh();
    }

    final void httpGetBankCard() {
        WumartmmsAplication.getInstance().addToRequestQueue(
                new VolleyRequest(Url.GET_CARD_LIST, null, new VolleyResponseListener<List<BankCard>>(this, "bankCards",
                        false) {
                    @Override
                    public void onSuccess(List<BankCard> items) {
                        adapter.addItems(items, true);
                    }

                    @Override
                    public void onFinsh() {
                        // Ends the refresh animation and lets the adapter show mybank_empty when
                        // no cards are listed.
                        listView.setRefreshSuccess();
                        adapter.showNoDataView();
                    }

                }));
    }

    private void httpGetUserName() {
        WumartmmsAplication.getInstance().addToRequestQueue(
                new VolleyRequest(Url.GET_USER_CARD_NAME, null, new VolleyResponseListener<String>(this, "icName") {
                    @Override
                    protected void onSuccessWithNull(String userName) {
                        // AddBankAct is opened only from this callback, so adding a card waits for
                        // the name request and passes its result on.
                        AddBankAct.startAddBankAct(MyBankCardAct.this, userName);
                    }
                }));
    }

    @Override
    protected void setListener() {
        add_bank.setOnClickListener(this);
        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                // Pulling down, or calling processLogic, reaches the bank card request here.
                httpGetBankCard();
            }
        });
    }

    @Override
    protected void onClick(View v, int id) {
        // Only the add-card view and the title bar's more act here. Other ids are ignored.
        switch (id) {
            case R.id.mybank_addcard:
                httpGetUserName();
                break;
            case R.id.btn_titlebar_more:
                BankCardDetailAct.startMyBankCardAct(this);
                break;
        }
    }
}
