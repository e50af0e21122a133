/*
 * Confirm dialog whose texts, image and cancel button can be set before or after it is shown.
 * Every setter stores its value and calls refresh, which only touches the views once onCreate has
 * found them, and onCreate calls refresh again to apply what was stored. A button tap dismisses
 * the dialog first, then passes it to the confirm or cancel listener.
 */
package com.callemex.wumartmms.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callemex.wumartmms.R;

/**
 * A confirm dialog with a title, an optional image, a message and confirm/cancel buttons. Either
 * button closes it, then calls its listener.
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {
    private String titleStr;
    private String message;
    private String confirmStr;
    private int imageRes;
    private boolean showCance = true;
    private UpdateDialogBack confirmListener;
    private UpdateDialogBack canceListener;

    private TextView tvTitle;
    private TextView tvMessage;
    private TextView btnConfirm;
    private View btnCancel;
    private ImageView imgv;

    public interface UpdateDialogBack {
        void dialogBack(UpdateDialog dialog);
    }

    public UpdateDialog(Context context) {
        super(context, R.style.dialog1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        // The back key and outside taps do not close it, so only the two buttons end it.
        setCancelable(false);
        tvTitle = findViewById(R.id.update_title);
        tvMessage = findViewById(R.id.update_message);
        imgv = findViewById(R.id.update_image);
        btnConfirm = findViewById(R.id.update_confirm);
        btnCancel = findViewById(R.id.update_cancel);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        refresh();
    }

    private void refresh() {
        // Views are null before onCreate; the stored values are applied then.
        if (tvTitle == null) {
            return;
        }
        // A null title or confirm text keeps the layout's own text, but the message is always
        // written, so a null message empties it.
        if (titleStr != null) {
            tvTitle.setText(titleStr);
        }
        tvMessage.setText(message);
        if (confirmStr != null) {
            btnConfirm.setText(confirmStr);
        }
        btnCancel.setVisibility(showCance ? View.VISIBLE : View.GONE);
        // Image resource 0 means no image and hides the view.
        imgv.setVisibility(imageRes == 0 ? View.GONE : View.VISIBLE);
        if (imageRes != 0) {
            imgv.setImageResource(imageRes);
        }
    }

    public UpdateDialog setMessage(String message) {
        this.message = message;
        refresh();
        return this;
    }

    public UpdateDialog setTitleStr(String titleStr) {
        this.titleStr = titleStr;
        refresh();
        return this;
    }

    public UpdateDialog setConfirm(String confirmStr) {
        this.confirmStr = confirmStr;
        refresh();
        return this;
    }

    public UpdateDialog setShowCance(boolean showCance) {
        this.showCance = showCance;
        refresh();
        return this;
    }

    /**
     * Changes title, image (0 for none) and message at once.
     */
    public UpdateDialog changeDialog(String title, int drawableRes, String msg) {
        this.titleStr = title;
        this.imageRes = drawableRes;
        this.message = msg;
        refresh();
        return this;
    }

    public UpdateDialog setConfirmListener(UpdateDialogBack confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public UpdateDialog setCanceListener(UpdateDialogBack canceListener) {
        this.canceListener = canceListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the listener runs, so the listener can show it again or open another
        // dialog.
        dismiss();
        // Any view other than the confirm button counts as cancel.
        UpdateDialogBack back = v == btnConfirm ? confirmListener : canceListener;
        if (back != null) {
            back.dialogBack(this);
        }
    }
}
