/*
 * Holds the polling interval: 1000 ms × 60, one minute.
 */
package com.callemex.wumartmms.widget;

public class Properties {
	/** 每隔一分钟轮询一次 **/
	public final static long cyclesTime = 1000 * 60;
}
