/*
 * Case detail screen built entirely from its launching Intent. forward packs the nickname, case
 * number and label list as extras, and main reads them back under the same keys to fill the views.
 * The add-plan button forwards the same three values to CreatePlanActivity.
 */
package com.lannetor.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannetor.common.activity.AbsActivity;
import com.lannetor.common.bean.ImpressBean;
import com.lannetor.main.R;
import com.lannetor.one.custom.ImpressGroup;

import java.util.ArrayList;

/**
 * A case: its nickname, number and labels; adds a plan to it through CreatePlanActivity.
 */
public class IllCaseDetailActivity extends AbsActivity {

    /**
     * The label list goes as a Serializable extra, which is why ImpressBean is Serializable. The
     * extra keys here must match those read in main.
     */
    public static void forward(Context context, String nickname, String ill_case_number, ArrayList<ImpressBean> impressBeanList) {
        context.startActivity(new Intent(context, IllCaseDetailActivity.class)
                .putExtra("nickname", nickname)
                .putExtra("number", ill_case_number)
                .putExtra("impressBeanList", impressBeanList));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ill_case_detail;
    }

    @Override
    protected void main(Bundle savedInstanceState) {
        final String nickname = getIntent().getStringExtra("nickname");
        final String number = getIntent().getStringExtra("number");
        // An unchecked cast from the Serializable extra. A missing extra gives null, which
        // showData turns into no tags.
        final ArrayList<ImpressBean> list = (ArrayList<ImpressBean>) getIntent().getSerializableExtra("impressBeanList");
        ((TextView) findViewById(R.id.tv_name)).setText(nickname);
        ((TextView) findViewById(R.id.tv_num)).setText(number);
        ((ImpressGroup) findViewById(R.id.impress_group)).showData(list);
        findViewById(R.id.btn_add_plan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext is this activity, set by AbsActivity before main runs.
                CreatePlanActivity.forward(mContext, nickname, number, list);
            }
        });
    }
}
