/*
 * Message-only dialog with no buttons, so it closes by a back press or when the host dismisses it.
 */
package com.lannetor.main.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.lannetor.main.R;

/**
 * Says that the case was submitted.
 */
public class SuccessDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setMessage(R.string.submit_success).create();
    }
}
