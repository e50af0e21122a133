/*
 * Contract for a selectable entry: an id plus its displayed text.
 */
package com.callemex.wumartmms.widget.selectpop;

/**
 *  自定义选择item
 */
public interface ExtendItem {
     String  getId();
     String  getValue();

}
