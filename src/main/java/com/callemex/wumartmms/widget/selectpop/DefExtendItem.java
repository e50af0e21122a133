package com.callemex.wumartmms.widget.selectpop;

/**
 *  默认选择item: the index as id, the text as value
 */
public class DefExtendItem implements ExtendItem {
    private int index;
    private String text;

    public DefExtendItem(int index, String text) {
        this.index = index;
        this.text = text;
    }

    @Override
    public String getId() {
        return String.valueOf(index);
    }

    @Override
    public String getValue() {
        return text;
    }
}
