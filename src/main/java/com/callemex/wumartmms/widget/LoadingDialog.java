/*
 * Modal loading dialog that pauses its animated GIF view while hidden and resumes it when shown
 * again. Whether an outside touch cancels it is fixed at construction.
 */
package com.callemex.wumartmms.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.callemex.wumartmms.R;

public class LoadingDialog extends Dialog{
	private boolean outSideCancele = false;
	private GifView gifView;
	
	public LoadingDialog(Context context) {
		this(context,false);
	}

	public LoadingDialog(Context context, boolean outSideCancele) {
		super(context, R.style.dialog);
		this.outSideCancele = outSideCancele;
	}
	
	@Override
	public void dismiss() {
		// gifView stays null until onCreate has run, so dismissing a dialog that was never shown
		// skips the pause.
		if(null != gifView && !gifView.isPaused()) {
			gifView.setPaused(true);
		}
		super.dismiss();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading);
		setCanceledOnTouchOutside(outSideCancele);
		gifView = findViewById(R.id.gif);
		
	}

	@Override
	public void show() {
		// On the first show gifView is still null, because onCreate runs inside super.show.
		if(null != gifView && gifView.isPaused()) {
			gifView.setPaused(false);
		}
		super.show();
	}

}
