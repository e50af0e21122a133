/*
 * Read-only holder of a banner's two image addresses. It has no setters, so the values can only
 * arrive by direct field assignment.
 */
package com.callemex.wumartmms.bean;

/**
 * banner_3x : 3倍图地址
 * banner_2x : 2倍图地址
 */
public class BannerBean {

    private String banner_3x;
    private String banner_2x;

    public String getBanner_3x() {
        return banner_3x;
    }

    public String getBanner_2x() {
        return banner_2x;
    }
}
