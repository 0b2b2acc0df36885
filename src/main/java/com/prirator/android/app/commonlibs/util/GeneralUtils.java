/*
 * Static null and emptiness tests; each negative form is the exact inverse of its positive form,
 * so null counts as empty.
 */
package com.prirator.android.app.commonlibs.util;

import java.util.Collection;

/**
 * Null and emptiness checks.
 */
public class GeneralUtils {

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }

    public static boolean isNullOrEmpty(String str) {
        // A string of only spaces has a nonzero length, so it is not empty here.
        return str == null || str.length() == 0;
    }

    public static boolean isNotNullOrEmpty(String str) {
        return !isNullOrEmpty(str);
    }

    public static boolean isNullOrZeroSize(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotNullOrZeroSize(Collection<?> collection) {
        return !isNullOrZeroSize(collection);
    }
}
