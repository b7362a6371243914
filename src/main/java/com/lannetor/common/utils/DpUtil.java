/*
 * Converts dp to pixels with the app's display density, rounding to the nearest pixel. For
 * example, 9 dp at density 2.75 is 24.75 + 0.5, which gives 25 px. It needs CommonAppContext to be
 * created first.
 */
package com.lannetor.common.utils;

import com.lannetor.common.CommonAppContext;

public class DpUtil {
    public static int dp2px(int dp) {
        return (int) (dp * CommonAppContext.sInstance.getResources().getDisplayMetrics().density + 0.5f);
    }
}
