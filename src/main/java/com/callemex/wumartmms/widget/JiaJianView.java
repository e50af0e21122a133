/*
 * Compound LinearLayout that inflates view_jiajian and shows an int count in its text view. The
 * plus button raises the count, and the minus button lowers it but stops at 0.
 */
package com.callemex.wumartmms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callemex.wumartmms.R;

/**
 * Plus/minus counter, never below 0.
 */
public class JiaJianView extends LinearLayout implements View.OnClickListener {
    private TextView value;
    private int jiaJianVal;

    public JiaJianView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_jiajian, this, true);
        value = findViewById(R.id.tv_jiajian_val);
        findViewById(R.id.btn_jian).setOnClickListener(this);
        findViewById(R.id.btn_jia).setOnClickListener(this);
        // Shows the starting value 0 before any click.
        value.setText(String.valueOf(jiaJianVal));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_jia) {
            jiaJianVal++;
        } else if (jiaJianVal > 0) {
            jiaJianVal--;
        }
        value.setText(String.valueOf(jiaJianVal));
    }

    public int getJiaJianVal() {
        return jiaJianVal;
    }
}
