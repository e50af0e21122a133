package com.callemex.wumartmms.bean;

/**
 * returnInfo : {"code":"100","msg":""}
 */
public class ReturnInfo {

    /**
     * code : 返回码
     * msg : 返回信息
     */

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
