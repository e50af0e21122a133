/*
 * Read-only result of an update check: the newest and lowest version numbers, a force-update flag,
 * a content text and a download address. None of the fields has a setter.
 */
package com.callemex.wumartmms.bean;

/**
 * The "version" node of app/getNewest.
 */
public class UpdateBean {
    private int new_version;
    private int least_version;
    private boolean is_force_update;
    private String content;
    private String url;

    public int getNew_version() {
        return new_version;
    }

    public int getLeast_version() {
        return least_version;
    }

    public boolean isIs_force_update() {
        return is_force_update;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
