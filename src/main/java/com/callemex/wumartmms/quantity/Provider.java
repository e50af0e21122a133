/*
 * Constants naming payment channels and other app flows, with no data attached.
 */
package com.callemex.wumartmms.quantity;

public enum Provider {
    WXPAY,
    ALIPAY,
    UNIONPAY,
    PERSONAL_INFO_SUBMIT,
    PAY_PASSWORD,
    BALANCE_RECHARGE,
    LOGIN

}
