package com.callemex.wumartmms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Search box of the shop list.
 */
public class SearchEditText extends EditText {

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
