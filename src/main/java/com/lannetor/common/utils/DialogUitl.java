/*
 * Static builders for the app's plain dialogs: a progress dialog used as a loading dialog, a list
 * dialog over string resources, and a picker built on OptionPicker.
 */
package com.lannetor.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;

import cn.qqtheme.framework.picker.OptionPicker;

public class DialogUitl {

    public static Dialog loadingDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        // The dialog cannot be cancelled, so the user can't back out of it. Whoever shows it must
        // dismiss it, as CommonHttpUtil does when a request ends.
        dialog.setCancelable(false);
        return dialog;
    }

    public static void showStringArrayDialog(Context context, Integer[] array, StringArrayDialogCallback callback) {
        getStringArrayDialog(context, array, true, callback).show();
    }

    /**
     * A list of the given strings; a tap hands the text and its string id to the callback.
     */
    public static Dialog getStringArrayDialog(Context context, final Integer[] array, boolean cancelable, final StringArrayDialogCallback callback) {
        // array holds string resource ids. Each is resolved once here, so texts[which] and
        // array[which] stay paired by index.
        final String[] texts = new String[array.length];
        for (int i = 0; i < array.length; i++) {
            texts[i] = context.getString(array[i]);
        }
        return new AlertDialog.Builder(context)
                .setCancelable(cancelable)
                .setItems(texts, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row, so the same index gives the shown text and the
                        // id passed back as tag. AlertDialog closes itself after an item tap.
                        callback.onItemClick(texts[which], array[which]);
                    }
                })
                .create();
    }

    public static void showYearDialog(Activity activity, String[] array, OptionPicker.OnOptionPickListener listener) {
        // The options are the given strings as they are, and the chosen one goes to listener.
        OptionPicker picker = new OptionPicker(activity, array);
        picker.setOnOptionPickListener(listener);
        picker.show();
    }

    public interface StringArrayDialogCallback {
        /**
         * tag is the string resource id of the chosen row.
         */
        void onItemClick(String text, int tag);
    }
}
