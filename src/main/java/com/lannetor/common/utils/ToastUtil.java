/*
 * Shows short toasts with the app context, from a string or a string resource, so no activity is
 * needed.
 */
package com.lannetor.common.utils;

import android.widget.Toast;

import com.lannetor.common.CommonAppContext;

public class ToastUtil {
    public static void show(int res) {
        show(WordUtil.getString(res));
    }

    public static void show(String s) {
        Toast.makeText(CommonAppContext.sInstance, s, Toast.LENGTH_SHORT).show();
    }
}
