/*
 * Reuses the usable-coupons screen but gives it the list key "couponListUsed".
 */
package com.callemex.wumartmms.fragment;

/**
 * 我的优惠券：已使用
 */
public class MyUsedCouponsFragment extends MyUsableCouponsFragment {

    @Override
    protected String listKey() {
        return "couponListUsed";
    }
}
