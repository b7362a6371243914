/*
 * Two-button confirmation dialog whose texts come from the fragment arguments. The host sets an
 * OnActionListener and learns which button was pressed.
 */
package com.lannetor.main.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Asks to confirm: "title", "left" and "right" come from the arguments. Left answers false,
 * right true; it closes either way.
 */
public class CreateCaseTipDialogFragment extends DialogFragment {

    private OnActionListener mOnActionListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set before the dialog is shown; with none, getArguments is null and
        // building the dialog fails.
        Bundle bundle = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(bundle.getString("title"))
                .setNegativeButton(bundle.getString("left"), answer(false))
                .setPositiveButton(bundle.getString("right"), answer(true))
                .create();
    }

    /**
     * Both buttons use this factory, each capturing its own answer. AlertDialog dismisses itself
     * after either button.
     */
    private DialogInterface.OnClickListener answer(final boolean isTrue) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener is a plain field, not saved with the fragment's state, so it can be
                // null after the fragment is recreated; the check keeps a press from crashing
                // then.
                if (mOnActionListener != null) {
                    mOnActionListener.onClick(isTrue);
                }
            }
        };
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    public interface OnActionListener {
        void onClick(boolean isTrue);
    }
}
