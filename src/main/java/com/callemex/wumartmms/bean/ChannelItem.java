/*
 * Plain holder for one channel tab. orderId and selected can be set, but this class has no getters
 * for them.
 */
package com.callemex.wumartmms.bean;

/**
 * 栏目项（标签页）
 */
public class ChannelItem {

    private int id;
    private String name;
    private int orderId;
    /**
     * Kept as an int, not a boolean; the values it takes are decided by callers.
     */
    private int selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
