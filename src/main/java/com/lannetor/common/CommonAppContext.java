/*
 * Keeps the running Application in a static field when it is created, for static helpers that need
 * a context without being handed one.
 */
package com.lannetor.common;

import android.app.Application;

/**
 * The Application; keeps the app context that WordUtil, ToastUtil and DpUtil read.
 */
public class CommonAppContext extends Application {

    public static CommonAppContext sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
