/*
 * Base class that a request's caller extends. onSuccess must be implemented, while onFinish and
 * the pair of loading-dialog methods are optional hooks with defaults that do nothing.
 */
package com.lannetor.common.http;

import android.app.Dialog;

/**
 * Result of a CommonHttpUtil request, on the main thread. onSuccess gets every answer of the
 * server, code 0 meaning success; onFinish follows every outcome, a network failure included.
 */
public abstract class HttpCallback {

    /**
     * Each item of info is one JSON text.
     */
    public abstract void onSuccess(int code, String msg, String[] info);

    public void onFinish() {
    }

    /**
     * When true, createLoadingDialog() shows during the request and is dismissed at its end.
     */
    public boolean showLoadingDialog() {
        return false;
    }

    /**
     * Consulted only when showLoadingDialog returns true; returning null then means no dialog is
     * shown.
     */
    public Dialog createLoadingDialog() {
        return null;
    }
}
