package com.lannetor.one.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lannetor.common.bean.ImpressBean;
import com.lannetor.common.http.CommonHttpUtil;
import com.lannetor.common.http.HttpCallback;
import com.lannetor.one.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the server's labels, those given to setCheckImpressList ticked; confirming hands the
 * ticked ones to the ActionListener.
 */
public class ChooseImpressDialogFragment extends DialogFragment {

    private final List<ImpressBean> mList = new ArrayList<>();
    private List<ImpressBean> mCheckList = new ArrayList<>();
    private ActionListener mActionListener;
    private ListView mListView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mListView = new ListView(getActivity());
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        CommonHttpUtil.getImpressList(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code != 0) {
                    return;
                }
                List<String> names = new ArrayList<>();
                try {
                    for (String s : info) {
                        JSONObject obj = new JSONObject(s);
                        mList.add(new ImpressBean(obj.getInt("id"), obj.getString("name"), obj.getString("color")));
                        names.add(obj.getString("name"));
                    }
                } catch (JSONException e) {
                    return;
                }
                mListView.setAdapter(new ArrayAdapter<>(mListView.getContext(), android.R.layout.simple_list_item_multiple_choice, names));
                for (int i = 0; i < mList.size(); i++) {
                    for (ImpressBean bean : mCheckList) {
                        if (bean.getId() == mList.get(i).getId()) {
                            mListView.setItemChecked(i, true);
                        }
                    }
                }
            }
        });
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.edit_label_hint)
                .setView(mListView)
                .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<ImpressBean> list = new ArrayList<>();
                        for (int i = 0; i < mList.size(); i++) {
                            if (mListView.isItemChecked(i)) {
                                list.add(mList.get(i));
                            }
                        }
                        if (mActionListener != null) {
                            mActionListener.onChooseImpress(list);
                        }
                    }
                })
                .create();
    }

    public void setCheckImpressList(List<ImpressBean> list) {
        mCheckList = list;
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    public interface ActionListener {
        void onChooseImpress(List<ImpressBean> list);
    }
}
