/*
 * Shows an invoice result screen that has its own title bar and a back button; the button closes
 * the activity. Setup is done in onCreate, since initViews and initData are empty.
 */
package com.callemex.wumartmms.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.callemex.wumartmms.R;

/**
 * 点存发票显示界面
 */
public class InvoiceResultAct extends BaseActivity {


    private Button btn_back;

    @Override
    protected int loadLayoutId() {
        notShowToolbar = true;// the layout has its own title bar
        return R.layout.activity_invoice_result;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to whichever activity started it.
                finish();
            }
        });
    }
}
