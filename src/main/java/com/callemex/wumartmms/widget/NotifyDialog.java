/*
 * Blocking notice dialog with one message and one confirm view, which back presses and outside
 * taps do not close. The message and listener may be set before showing and are applied when
 * onCreate builds the view.
 */
package com.callemex.wumartmms.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.callemex.wumartmms.R;

public class NotifyDialog extends Dialog {
	private TextView tv_info;
	private View tv_sure;
	private String message;
	private View.OnClickListener onClickListener;
	
	public NotifyDialog(Context context) {
		super(context, R.style.dialog1);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_notify);
		tv_info = findViewById(R.id.tv_info);
		tv_sure = findViewById(R.id.tv_sure);
		tv_info.setText(message);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		// The listener is attached only here, so setOnClickListener must be called before the
		// first show to take effect.
		if(onClickListener != null){
			tv_sure.setOnClickListener(onClickListener );
		}
	}
	
	public void setMessage(String message) {
		this.message = message;
		// Before onCreate the view is null, and the stored message is applied there instead.
		if(tv_info != null){
			tv_info.setText(message);
		}
	}
	
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
