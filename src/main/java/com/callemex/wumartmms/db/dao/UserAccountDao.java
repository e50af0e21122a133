/*
 * Gives access to the UserAccount rows stored through LitePal. The context argument is accepted
 * but not kept.
 */
package com.callemex.wumartmms.db.dao;

import android.content.Context;

import com.callemex.wumartmms.bean.UserAccount;

import org.litepal.crud.DataSupport;

/**
 * 本地保存的用户信息
 */
public class UserAccountDao {

    public UserAccountDao(Context context) {
    }

    /**
     * 删除保存的用户信息
     */
    public void deleteAll() {
        // No condition is passed, so every UserAccount row is removed.
        DataSupport.deleteAll(UserAccount.class);
    }
}
