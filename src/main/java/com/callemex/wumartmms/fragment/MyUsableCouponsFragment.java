/*
 * Lists the coupons passed in the fragment's arguments under listKey() and shows the empty text
 * when there are none. Subclasses change only the key.
 */
package com.callemex.wumartmms.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.adapter.MyCouponsAdapter;
import com.callemex.wumartmms.bean.Coupons;

import java.util.List;

/**
 * 我的优惠券：未使用
 */
public class MyUsableCouponsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_coupons, container, false);
        ListView listView = view.findViewById(R.id.lv_my_coupons);
        // When the adapter has no rows, ListView shows this text view in place of the list.
        listView.setEmptyView(view.findViewById(R.id.tv_my_coupons_empty));
        // Requires arguments that hold a serializable List of Coupons under listKey(); the cast to
        // that type is unchecked.
        listView.setAdapter(new MyCouponsAdapter(getActivity(),
                (List<Coupons>) getArguments().getSerializable(listKey())));
        return view;
    }

    /** The argument holding this tab's list. */
    protected String listKey() {
        // The key for the usable coupons; the expired tab overrides this method.
        return "couponListUseable";
    }
}
