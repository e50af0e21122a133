/*
 * Shows a bottom-anchored dialog with three linked wheels for province, city and district, and
 * reports the chosen address through ICommand. showDialog inflates the layout, binds the wheels,
 * registers listeners and loads data through Base before building the dialog. Turning the province
 * wheel rebuilds the city wheel, which in turn rebuilds the district wheel. Each rebuild resets
 * the lower wheels to their first item and refreshes the current names. The confirm button passes
 * the joined names to the callback and cancels the dialog.
 */
package com.callemex.wumartmms.cascade.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.cascade.wheel.adapter.ArrayWheelAdapter;
import com.callemex.wumartmms.cascade.wheel.widget.OnWheelChangedListener;
import com.callemex.wumartmms.cascade.wheel.widget.WheelView;

/**
 * 显示地址弹窗
 * 选中结果由ICommand接口回调
 */

public class ShowAddressDialog extends Base implements View.OnClickListener,
		OnWheelChangedListener {


	/**
	 * Kept separately from Base's private context, and used for inflation and for the wheel
	 * adapters.
	 */
	private Context context;
	/**
	 * 省份WheelView
	 */
	private WheelView mViewProvince;
	/**
	 * 城市WheelView
	 */
	private WheelView mViewCity;
	/**
	 * 区县WheelView
	 */
	private WheelView mViewDistrict;


	/**
	 * 确定按钮
	 */
	private Button mBtnConfirm;

	private ICommand cmd;

	
	private Dialog dialog;
	

	public ShowAddressDialog(Context context,ICommand cmd) {
		super(context);
		this.context = context;
		this.cmd = cmd;
	}

	/**
	 * initProvinceDatas must run before mProvinceDatas is handed to the adapter. updateCities
	 * already ends by calling updateAreas, so the district wheel is built twice on first setup.
	 */
	private void setUpData() {
		initProvinceDatas();
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(context,
				mProvinceDatas));
		// * 设置可见条目数量
		mViewProvince.setVisibleItems(9);
		mViewCity.setVisibleItems(9);
		mViewDistrict.setVisibleItems(9);
		updateCities();// * 默认更新城市数据
		updateAreas();// * 默认更新区县数据
	}

	/**
	 * All three wheels report to onChanged, and the confirm button reports to onClick.
	 */
	private void setUpListener() {
		// * 添加change事件
		mViewProvince.addChangingListener(this);
		// * 添加change事件
		mViewCity.addChangingListener(this);
		// * 添加change事件
		mViewDistrict.addChangingListener(this);
		// * 添加onclick事件
		mBtnConfirm.setOnClickListener(this);
	}

	private void setUpViews(View layout) {

		mViewProvince = layout.findViewById(R.id.ID_province);
		mViewCity = layout.findViewById(R.id.ID_city);
		mViewDistrict = layout.findViewById(R.id.ID_district);
		mBtnConfirm = layout.findViewById(R.id.ID_btn_confirm);
	}

	// *根据当前的市，更新区县WheelView的信息
	private void updateAreas() {
		// Reads the city name from the current province's array (none when it has no cities), so
		// mCurrentProviceName must already be set. updateCities sets it first.
		int cityIndex = mViewCity.getCurrentItem();
		String[] cityNames = mCitisDatasMap.get(mCurrentProviceName);
		// When the province has no cities, the city name becomes "", so the district lookup key is
		// the province name alone.
		mCurrentCityName = cityNames == null || cityNames.length == 0 ? "" : cityNames[cityIndex];
		String[] areas = mDistrictDatasMap.get(mCurrentProviceName + mCurrentCityName);
		if (areas == null || areas.length == 0) {
			// A single empty entry keeps the wheel non-empty, so areas[0] below always exists and
			// the district name becomes "".
			areas = new String[] { "" };
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(context, areas));
		// Resets the wheel to the first district so that it matches mCurrentDistrictName.
		mViewDistrict.setCurrentItem(0);
		mCurrentDistrictName = areas[0];
	}

	//*根据当前的省，更新市WheelView的信息
	private void updateCities() {
		int provinceIndex = mViewProvince.getCurrentItem();
		// The wheel position indexes mProvinceDatas directly, because the same array backs the
		// province adapter.
		mCurrentProviceName = mProvinceDatas[provinceIndex];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null || cities.length == 0) {
			// With this placeholder, updateAreas finds no city array for the province and falls
			// back to an empty city name.
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
		// The city wheel must be reset before updateAreas reads its current item. Otherwise a
		// position left over from the previous province could index past the new city array.
		mViewCity.setCurrentItem(0);
		updateAreas();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Dispatches by comparing wheel identity, because one listener serves all three wheels.
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		} else if (wheel == mViewDistrict) {
			// newValue indexes the district array stored for the current province and city, which
			// is the same array given to the district adapter in updateAreas.
			mCurrentDistrictName = mDistrictDatasMap.get(mCurrentProviceName
					+ mCurrentCityName)[newValue];
		}

	}

	@Override
	public void onClick(View view) {
		// The address is the three names joined with no separator. For example, "P", "C" and "D"
		// give "PCD". The dialog field used here is assigned in showDialog.
		cmd.cmdRunOk(dialog, mCurrentProviceName + mCurrentCityName + mCurrentDistrictName);
		dialog.cancel();
	}


	
	
	/**
	 * Views must be bound before the listeners and data are set up. The caller must show the
	 * returned dialog.
	 */
	public Dialog showDialog(){
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.address_choose, null);
		// A minimum width far larger than common screen widths makes the layout stretch to the
		// full window width.
		layout.setMinimumWidth(10000);
		setUpViews(layout);
		setUpListener();
		setUpData();
		dialog = new Dialog(context, R.style.dialog_style); // 设置整个dialog的风格
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.x = 0;
        wl.y = -1000;
        // Bottom gravity anchors the dialog at the bottom of the screen, and
        // onWindowAttributesChanged applies the changed attributes to the window.
        wl.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(layout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		return dialog;
	}

	/**
	 * 回调
	 * 
	 */
	public interface ICommand {
		/**
		 * Receives the dialog and the joined address string when the confirm button is pressed.
		 */
		void cmdRunOk(Dialog dialog, String address);
	}

}
