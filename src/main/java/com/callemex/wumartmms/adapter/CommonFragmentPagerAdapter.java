package com.callemex.wumartmms.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages are the fragments in the list. The one-argument constructor leaves the list null, so
 * setFragments must run before the pager asks getCount or getItem.
 */
public class CommonFragmentPagerAdapter extends FragmentPagerAdapter { 
	private FragmentManager fm;  
    private ArrayList<Fragment> fragments;  
  
    public CommonFragmentPagerAdapter(FragmentManager fm) {  
        super(fm);  
        this.fm = fm;  
    }  
  
    public CommonFragmentPagerAdapter(FragmentManager fm,  
            ArrayList<Fragment> fragments) {  
        super(fm);  
        this.fm = fm;  
        this.fragments = fragments;  
    }  
  
    @Override  
    public int getCount() {  
        return fragments.size();  
    }  
  
    @Override  
    public Fragment getItem(int position) {  
        return fragments.get(position);  
    }  
	/**
	 * only for notifyDataSetChanged --> when datas changed, allow the original child views to be recreated
	 */
    @Override 
	public int getItemPosition(Object object) { 
	    return POSITION_NONE;
	} 
  
    @Override  
    public Object instantiateItem(ViewGroup container, int position) {  
        return super.instantiateItem(container, position);  
    }  
  
    /**
     * Every fragment of the previous list is removed, then the transaction is committed and executed before the
     * new list is taken. On the first call there is no previous list, so that step is skipped.
     */
    public void setFragments(ArrayList<Fragment> fragments) {  
        if (this.fragments != null) {  
            FragmentTransaction ft = fm.beginTransaction();  
            for (Fragment f : this.fragments) {  
                ft.remove(f);  
            }  
            ft.commit();  
            fm.executePendingTransactions();  
        }  
        this.fragments = fragments;  
        notifyDataSetChanged();  
    }  
}
