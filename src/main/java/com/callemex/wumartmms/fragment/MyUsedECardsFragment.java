/*
 * Reuses the usable e-card screen but gives it the list key "ecardListUsed".
 */
package com.callemex.wumartmms.fragment;

/**
 * 我的电子卡：已使用
 */
public class MyUsedECardsFragment extends MyUsableECardsFragment {

    @Override
    protected String listKey() {
        return "ecardListUsed";
    }
}
