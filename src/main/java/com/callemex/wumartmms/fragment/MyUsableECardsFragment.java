/*
 * Lists the e-cards passed as a parcelable ArrayList argument under listKey(), and shows an
 * empty-state text when there are none.
 */
package com.callemex.wumartmms.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.adapter.MyECardAdapter;
import com.callemex.wumartmms.bean.ECard;


/**
 * 我的电子卡：未使用
 */
public class MyUsableECardsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_ecards, container, false);
        ListView listView = view.findViewById(R.id.lv_my_ecards);
        listView.setEmptyView(view.findViewById(R.id.tv_my_ecards_empty));
        // Reads a parcelable ArrayList, not a serializable list as the coupon tab does. A missing
        // key passes null to the adapter.
        listView.setAdapter(new MyECardAdapter(getActivity(),
                getArguments().<ECard>getParcelableArrayList(listKey())));
        return view;
    }

    /** The argument holding this tab's list. */
    protected String listKey() {
        // A subclass can return a different key to list another set of cards from the same layout.
        return "ecardListUseable";
    }
}
