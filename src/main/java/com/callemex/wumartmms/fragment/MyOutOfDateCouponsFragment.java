/*
 * Reuses the usable-coupons screen, but reads its list from the couponListExpired argument.
 */
package com.callemex.wumartmms.fragment;

/**
 * 我的优惠券：已过期
 */
public class MyOutOfDateCouponsFragment extends MyUsableCouponsFragment {

    @Override
    protected String listKey() {
        return "couponListExpired";
    }
}
