/*
 * Read-only holder for a description's HTML page content and its text, with getters only.
 */
package com.callemex.wumartmms.bean;

public class DescBean {

    /**
     * url : 页面内容（html）
     * content : 文字说明
     */

    private String url;
    private String content;

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }
}
