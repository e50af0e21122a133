/*
 * Shows an advertisement image in a borderless, transparent dialog fragment, built from an
 * Advertisement passed in the arguments. Tapping the image hands the advertisement to the host
 * activity and closes the dialog, while the close text only closes it. When there is no image
 * value, the dialog dismisses itself as soon as its view is created.
 */
package com.callemex.wumartmms.widget;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.bean.Advertisement;
import com.callemex.wumartmms.utils.CommonUtils;
import com.callemex.wumartmms.utils.GlideRoundCornerTransform;

public class MainAdverDialogFragment extends DialogFragment {
	private ImageView iv_adver;
	private TextView tv_close;
	Advertisement advertisement;

	/**
	 * 初始化广告数据
	 */
	private void httpLoadAdver() {
		// A null advertisement, a null value and an empty string all count as nothing to show.
		if (advertisement == null || advertisement.getConfValue() == null|| "".equals(advertisement.getConfValue())) {
			dismiss();
		}else{
			// The configuration value is the image source, loaded with a rounded-corner transform.
			CommonUtils.gildeRoundImage(advertisement.getConfValue(), iv_adver,new GlideRoundCornerTransform(iv_adver.getContext(), 2.5f));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Expects the arguments to hold the advertisement under the key enterIntoMainAdver.
		advertisement = getArguments().getParcelable("enterIntoMainAdver");
		// Window features must be requested before the dialog's content is set, so this runs here
		// in onCreateView.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); // hide dialog Title
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // hide dialog bg color
		View view = inflater.inflate(R.layout.dialog_main_adver, container,false);
		iv_adver = view.findViewById(R.id.iv_adver);
		tv_close = view.findViewById(R.id.tv_close);
		// The host activity must implement GoToPageClickListener, because the click casts
		// getActivity to it.
		iv_adver.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((GoToPageClickListener)getActivity()).onGoToPageClick(advertisement);
				MainAdverDialogFragment.this.dismiss();
			}
		});
		tv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainAdverDialogFragment.this.dismiss();
			}
		});
		
		// Runs after the views are found, so the image target exists.
		httpLoadAdver();
		return view;
	}
	
	public interface GoToPageClickListener{
		void onGoToPageClick(Advertisement advertisement);
	}

}
