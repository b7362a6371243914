package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Stand-in for the option picker library, which no registry serves: a list dialog of the
 * options, with only the members that DialogUitl calls. Picking one calls onOptionPicked.
 */
public class OptionPicker {

    private final Activity mActivity;
    private final String[] mOptions;
    private OnOptionPickListener mListener;

    public OptionPicker(Activity activity, String[] options) {
        mActivity = activity;
        mOptions = options;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        mListener = listener;
    }

    public void show() {
        new AlertDialog.Builder(mActivity).setItems(mOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.onOptionPicked(which, mOptions[which]);
                }
            }
        }).show();
    }

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }
}
