/*
 * Sends every API request of the app through one shared OkHttpClient. post builds a form body from
 * name/value pairs, optionally shows the callback's loading dialog, and enqueues the call. Both
 * outcomes are handed to the main thread, where the JSON envelope is parsed into code, msg and
 * info strings for the callback, and onFinish closes the exchange. cancel finds calls by their
 * request tag; a call cancelled before its result is handled gets neither onSuccess nor onFinish.
 */
package com.lannetor.common.http;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.lannetor.common.R;
import com.lannetor.common.utils.ToastUtil;
import com.lannetor.common.utils.WordUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form POSTs to the API server named by the string resource api_host. It answers
 * {"code":0,"msg":"","info":[...]}; any code but 0 carries a message, which is shown as a toast.
 */
public class CommonHttpUtil {

    /**
     * One client is shared by all requests, so they share its dispatcher, and that dispatcher is
     * what cancel() searches.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Results are posted to the main thread because OkHttp calls back on its own threads, while
     * callbacks touch views and show toasts.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Sends method with params given as name, value pairs; tag lets cancel() stop it.
     */
    public static void post(String method, String tag, final HttpCallback callback, String... params) {
        FormBody.Builder form = new FormBody.Builder();
        // params alternate name and value. For example, ("uid","7","sex","1") adds uid=7 and
        // sex=1. A null value is sent as an empty string.
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1] != null ? params[i + 1] : "");
        }
        // The URL is the api_host string followed directly by method, with no separator added. The
        // tag set here is what cancel() compares against.
        Request request = new Request.Builder().url(WordUtil.getString(R.string.api_host) + method)
                .tag(tag).post(form.build()).build();
        // The dialog is created and shown on the calling thread before the call is enqueued, so a
        // request that asks for a dialog should be started on the main thread.
        final Dialog loading = callback.showLoadingDialog() ? callback.createLoadingDialog() : null;
        if (loading != null) {
            loading.show();
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is passed on as an empty body. That body fails to parse, so
                // the caller sees the net_error toast followed by onFinish, and never onSuccess.
                finish(call, "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, on OkHttp's thread. A reply with a non-2xx status still
                // goes through the same parsing.
                finish(call, response.body().string());
            }

            private void finish(final Call call, final String body) {
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // A call stopped through cancel() returns here, so neither onSuccess nor
                        // onFinish runs for it.
                        if (call.isCanceled()) {
                            return;
                        }
                        try {
                            JSONObject obj = new JSONObject(body);
                            // code is required: a body without it throws JSONException and is
                            // handled like a network error. msg and info are optional.
                            int code = obj.getInt("code");
                            String msg = obj.optString("msg");
                            JSONArray array = obj.optJSONArray("info");
                            // A missing info gives an empty array, never null, so callers can
                            // simply test info.length.
                            String[] info = new String[array != null ? array.length() : 0];
                            for (int i = 0; i < info.length; i++) {
                                // Each element is turned back into text: an object becomes its
                                // JSON string, and a number or string becomes its plain text.
                                // Callers parse objects again themselves.
                                info[i] = array.get(i).toString();
                            }
                            if (code != 0) {
                                // Any non-zero code shows msg as a toast here, and onSuccess still
                                // receives that code, so callers must check it themselves.
                                ToastUtil.show(msg);
                            }
                            callback.onSuccess(code, msg, info);
                        } catch (JSONException e) {
                            ToastUtil.show(R.string.net_error);
                        }
                        // The dialog is dismissed and onFinish is called after both a parsed
                        // answer and a parse failure.
                        if (loading != null) {
                            loading.dismiss();
                        }
                        callback.onFinish();
                    }
                });
            }
        });
    }

    public static void cancel(String tag) {
        // Queued and running calls are both searched, so a request is stopped whether or not it
        // has started. tag is compared with equals, so it must not be null.
        List<Call> calls = new ArrayList<>(CLIENT.dispatcher().queuedCalls());
        calls.addAll(CLIENT.dispatcher().runningCalls());
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * The labels, each {"id","name","color"}.
     */
    public static void getImpressList(HttpCallback callback) {
        // The method name doubles as the cancel tag.
        post("getImpressList", "getImpressList", callback);
    }

    /**
     * An upload token for Qiniu, as {"token"}.
     */
    public static void getQiniuToken(HttpCallback callback) {
        // The method name doubles as the cancel tag; UploadQnImpl reads "token" from info[0].
        post("getQiniuToken", "getQiniuToken", callback);
    }
}
