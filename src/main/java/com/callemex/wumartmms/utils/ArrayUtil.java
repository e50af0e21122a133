/*
 * Emptiness tests for collections and maps that treat a null reference the same as an empty one.
 */
package com.callemex.wumartmms.utils;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe emptiness checks: null counts as empty.
 */
public class ArrayUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * Map counterpart of isEmpty; there is no not-empty variant for maps.
     */
    public static boolean mapEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
