/*
 * Holds process-wide settings in one static Properties table that config fills from a stream and
 * that the getters, keysLike and set read or change. Until config receives a non-null stream,
 * every get returns null or the supplied default. Properties.load adds to existing entries, so
 * repeated config calls merge, with later values winning for the same key. The typed getters all
 * go through get, so a key removed by set reads as absent everywhere.
 */
package com.callemex.wumartmms;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

public class Configuration {

	private static String TAG = Configuration.class.getSimpleName();
	
	public static final String KEY_LOG_ROOTLEVEL = "log.rootLevel";
	public static final String KEY_LOG_LOG4J = "log.log4j";
	public static final String KEY_LOG_LOGCAT = "log.logcat";
	public static final String LOG_LEVEL_KEY_PREFIX = "log.level.";
	/**
	 * Same text as LOG_LEVEL_KEY_PREFIX, so log.level.* keys are found under either name.
	 */
	public static final String LOG4J_LEVEL_KEY_PREFIX = LOG_LEVEL_KEY_PREFIX;
	public static final String DEFAULT_LOG_LEVEL = "DEBUG";
	private static Properties props = new Properties();

	/**
	 * @param configStream
	 *            component configurations stream, null for default from memory
	 */
	public static void config(InputStream configStream) {
		Log.i(TAG, "Configuration Refreshing...");
		try {
			if (configStream != null) {
				props.load(configStream);
				// Serialises the whole table rather than only the new stream, so the log shows
				// every entry now held, including earlier loads and set calls.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				props.store(baos, null);
				Log.i(TAG, baos.toString("UTF-8"));
			} else {
				Log.i(TAG, "No valid configStream, default configuration used.");
			}
			Log.i(TAG, "Configuration Refreshed!");
		} catch (IOException e) {
			Log.w(TAG, e);
		}
	}

	public static String get(String key) {
		return props.getProperty(key);
	}

	public static String get(String key, String defaultVal) {
		return props.getProperty(key, defaultVal);
	}

	public static boolean getBoolean(String key) {
		String rawVal = get(key);
		// The whole value must equal true ignoring case: "TRUE" gives true, while "yes", "1" or "
		// true" give false, and a missing key gives false.
		return rawVal == null ? false : rawVal.toLowerCase().equals("true");
	}

	public static int getInt(String key, int defaultVal) {
		String rawVal = get(key);
		if (rawVal != null) {
			try {
				// "12" gives 12, while "12.5", "" or "abc" throw and the passed default is kept.
				defaultVal = Integer.parseInt(rawVal);
			} catch (NumberFormatException e) {
				// defaultVal used
			}
		}
		return defaultVal;
	}

	/**
	 * @param prefix
	 * @return an Enumeration containing only the keys matching the passed prefix
	 */
	public static Enumeration<String> keysLike(final String prefix) {
		final Enumeration<Object> enumeration = props.keys();
		return new Enumeration<String>() {

			// Holds a matching key found by hasMoreElements but not yet returned, so calling
			// hasMoreElements twice in a row doesn't skip a key.
			private String nextValidKey = null;

			@Override
			public boolean hasMoreElements() {
				if (nextValidKey == null) {
					while (enumeration.hasMoreElements()) {
						String curKey = (String) enumeration.nextElement();
						if (curKey.startsWith(prefix)) {
							nextValidKey = curKey;
							return true;
						}
					}
					return false;
				}
				return true;
			}

			@Override
			public String nextElement() {
				// When no matching key remains, nextValidKey stays null and null is returned.
				if (nextValidKey == null)
					hasMoreElements();
				String curKey = nextValidKey;
				nextValidKey = null; // prepare for next
				return curKey;
			}

		};
	}

	public static void set(String key, Object val) {
		// A null value deletes the key, so later get calls return null or their default.
		if (val == null)
			props.remove(key);
		else
			props.setProperty(key, val.toString());
	}
	
}
