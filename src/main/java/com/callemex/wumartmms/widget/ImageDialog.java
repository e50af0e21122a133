/*
 * A dialog showing an image, optional text, an optional close button and a coloured top strip.
 * Each setter stores its value in a field and applies it to the view only when that view already
 * exists. The views are looked up in onCreate, which replays every stored value, so setters work
 * both before and after the dialog is shown. A click on the close button or on the image dismisses
 * the dialog and then calls the CloseBack callback, if one is set.
 */
package com.callemex.wumartmms.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.utils.CommonUtils;

public class ImageDialog extends Dialog implements android.view.View.OnClickListener {

    private TextView content;
    private ImageView dailogImageView;
    private View closeView;
    private String url;
    private int imageId;
    private boolean showClose;
    private String contStr;
    private int bgColor;
    private View dailogTop;
    private CloseBack closeBack;
    private boolean outSideCancele;
    private boolean cancelable;

    public ImageDialog(Context context) {
        this(context, true, true);
    }

    /**
     * canceledOnTouchOutside controls dismissal on an outside touch, and cancelable controls the back key.
     * Both are applied in onCreate.
     */
    public ImageDialog(Context context, boolean canceledOnTouchOutside, boolean cancelable) {
        super(context, R.style.dark_dialog);
        this.outSideCancele = canceledOnTouchOutside;
        this.cancelable = cancelable;
    }

    /**
     * Shared by the close view and the image view. The dialog is dismissed before the callback
     * runs.
     */
    @Override
    public void onClick(View view) {
        ImageDialog.this.dismiss();
        if (closeBack != null) {
            closeBack.closeBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_point_img_layout);
        closeView = findViewById(R.id.iv_dialog_point_tips_close);
        dailogTop = findViewById(R.id.v_dialog_point_tips_top);
        dailogImageView = findViewById(R.id.iv_dialog_point_tips_img);
        content = findViewById(R.id.dialog_point_tips_content);
        // Replays the values stored before the views existed. The URL is applied after the
        // resource id, so it is the last image request made.
        setImageId(imageId);
        setImageUrl(url);
        setShowClose(showClose);
        setBgColor(bgColor);
        setContStr(contStr);
        // Only stores the callback, since it has no view to update.
        setCloseBack(closeBack);
        closeView.setOnClickListener(this);
        dailogImageView.setOnClickListener(this);
        // Outside touch and cancelable flags come from the constructor and are applied once the
        // dialog is created.
        setCanceledOnTouchOutside(outSideCancele);
        setCancelable(cancelable);
    }

    public ImageDialog setBgColor(int backColor) {
        this.bgColor = backColor;
        // 0 means "not set", so a colour value of 0 is never applied to the strip.
        if (dailogTop != null && backColor != 0)
            dailogTop.setBackgroundColor(backColor);
        return this;
    }

    public ImageDialog setCloseBack(CloseBack callback) {
        this.closeBack = callback;
        return this;
    }

    public ImageDialog setContStr(String contStr) {
        this.contStr = contStr;
        if (content != null) {
            // A null string hides the text view, while an empty string keeps it visible with no
            // text.
            content.setVisibility(this.contStr == null ? View.GONE : View.VISIBLE);
            content.setText(this.contStr);
        }
        return this;
    }

    public ImageDialog setImageId(int imageId) {
        this.imageId = imageId;
        // An id of 0 means no resource image and leaves the view unchanged.
        if (this.imageId != 0 && dailogImageView != null) {
            dailogImageView.setImageResource(imageId);
        }
        return this;
    }

    public ImageDialog setImageUrl(String url) {
        this.url = url;
        // A null URL is skipped. Otherwise the URL and the image view are passed to
        // CommonUtils.gildeLoadListImage.
        if (this.url != null && dailogImageView != null) {
            CommonUtils.gildeLoadListImage(this.url, dailogImageView);
        }
        return this;
    }

    public ImageDialog setShowClose(boolean isShow) {
        this.showClose = isShow;
        if (closeView != null)
            closeView.setVisibility(this.showClose ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Called after the dialog has been dismissed by a click on the close button or the image.
     */
    public interface CloseBack {
        public void closeBack();
    }

}
