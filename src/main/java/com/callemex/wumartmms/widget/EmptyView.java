/*
 * A LinearLayout that inflates a fixed image-and-message layout into itself and fills it from the
 * XML attributes message and image. Fluent setters then change the image, message or top padding
 * and return this so calls can be chained.
 */
package com.callemex.wumartmms.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callemex.wumartmms.R;

public class EmptyView extends LinearLayout {
    private ImageView imageView;
    private TextView  message;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_view, this, true);
        // Both attributes are read before recycle(), and the child views can only be found after
        // the inflate above.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.EmptyView);
        String msg = attributes.getString(R.styleable.EmptyView_message);
        Drawable drawable = attributes.getDrawable(R.styleable.EmptyView_image);
        attributes.recycle();
        message = findViewById(R.id.tv_empty_view_message);
        imageView = findViewById(R.id.iv_empty_view_image);
        // A missing message attribute gives null, which setMessageStr ignores, so the text from
        // the inflated layout stays.
        setMessageStr(msg);
        if (drawable != null)
            imageView.setImageDrawable(drawable);
    }

    public EmptyView setImageViewId(int resId) {
        // A resource id of 0 is ignored, leaving the current image.
        if (imageView != null && resId != 0) imageView.setImageResource(resId);
        return this;
    }

    public EmptyView setMessageStr(String str) {
        if (message != null && str != null)
            message.setText(str);
        return this;
    }

    public EmptyView setTopPadding(int top) {
        // top is in dp and is converted to px, then truncated; for example 16 dp at density 2.0
        // gives 32 px. Left, right and bottom padding are reset to 0.
        setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, top, getResources().getDisplayMetrics()), 0, 0);
        return this;
    }
}
