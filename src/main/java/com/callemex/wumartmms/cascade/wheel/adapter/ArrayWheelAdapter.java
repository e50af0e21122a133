package com.callemex.wumartmms.cascade.wheel.adapter;

import android.content.Context;

/**
 * Wheel items taken from an array; each item shows as its toString().
 */
public class ArrayWheelAdapter<T> {
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount() && items[index] != null) {
			return items[index].toString();
		}
		return "";
	}
}
