/*
 * Resolves string resources through the app context, so it works only after
 * CommonAppContext.onCreate has run.
 */
package com.lannetor.common.utils;

import com.lannetor.common.CommonAppContext;

public class WordUtil {
    public static String getString(int res) {
        return CommonAppContext.sInstance.getString(res);
    }
}
