/*
 * Fragment base that is tied to BaseActivity. onAttach casts the host, so any other host activity
 * fails with ClassCastException. onCreateView either returns the cached root or inflates a new one
 * and runs the setup hooks. Clicks on views that use this fragment as their listener are routed to
 * onClick(View, int) with the view's id.
 */
package com.callemex.wumartmms.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callemex.wumartmms.activity.BaseActivity;
import com.callemex.wumartmms.listener.WidgetInterface;

/**
 * Base of the app's fragments. After inflation it calls initViews, findAllViewById, initData,
 * setListener and processLogic in that order. With seavStatus set in loadLayoutId the root view is
 * kept and reused when the fragment is shown again.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * rootView is kept in every case; this flag only decides whether a later onCreateView returns
     * that view instead of inflating again.
     */
    protected boolean seavStatus;
    protected BaseActivity baseActivity;
    protected WidgetInterface anInterface;
    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        baseActivity = (BaseActivity) context;
        // The same host object also serves as the WidgetInterface, so BaseActivity must implement
        // it.
        anInterface = baseActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached root may still be attached to the old container, and a view can have only one
        // parent, so it is detached before being returned.
        if (seavStatus && rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        int layoutId = loadLayoutId();
        // attachToRoot is false because the fragment manager adds the returned view itself.
        rootView = inflater.inflate(layoutId, container, false);
        // The hooks run after rootView is assigned, so $() and findViewById work inside every one
        // of them.
        initViews();
        findAllViewById();
        initData();
        setListener();
        processLogic();
        return rootView;
    }

    protected abstract int loadLayoutId();

    protected void initViews() {
    }

    protected void findAllViewById() {
    }

    protected void initData() {
    }

    protected void setListener() {
    }

    protected void processLogic() {
    }

    protected void onClick(View v, int id) {
    }

    @Override
    public void onClick(View v) {
        onClick(v, v.getId());
    }

    protected <T extends View> T $(int id) {
        // The cast is unchecked and takes the caller's type. It only works once onCreateView has
        // inflated rootView.
        return (T) rootView.findViewById(id);
    }

    protected <T extends View> T $(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    /**
     * Searches the fragment's own root view, not the activity's views.
     */
    public View findViewById(int id) {
        return rootView.findViewById(id);
    }
}
