/*
 * Creates a follow-up plan for an existing case. forward() passes the nickname, case number and
 * label list through the Intent, and main() shows them read-only next to a text field for the plan
 * content. Submitting needs non-empty content and a confirmation. It then sends the plan with the
 * label ids joined by commas. On code 0 this screen and IllCaseDetailActivity are both finished.
 */
package com.lannetor.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lannetor.common.activity.AbsActivity;
import com.lannetor.common.bean.ImpressBean;
import com.lannetor.common.http.HttpCallback;
import com.lannetor.common.utils.ActivityStack;
import com.lannetor.common.utils.DialogUitl;
import com.lannetor.common.utils.ToastUtil;
import com.lannetor.common.utils.WordUtil;
import com.lannetor.main.R;
import com.lannetor.main.dialog.CreateCaseTipDialogFragment;
import com.lannetor.main.http.MainHttpUtil;
import com.lannetor.one.custom.ImpressGroup;

import java.io.Serializable;
import java.util.List;
import java.util.StringJoiner;

public class CreatePlanActivity extends AbsActivity {

    /**
     * The label list must be Serializable at runtime, because it is put into the Intent through a
     * cast.
     */
    public static void forward(Context context, String userNiceName, String ill_case_number, List<ImpressBean> impressBeanList) {
        context.startActivity(new Intent(context, CreatePlanActivity.class)
                .putExtra("nickname", userNiceName)
                .putExtra("number", ill_case_number)
                .putExtra("impressBeanList", (Serializable) impressBeanList));
    }

    private String nickname,ill_case_number;
    private TextView tvName,et_num;
    private EditText et_content;
    private ImpressGroup impressGroup;
    private List<ImpressBean> list;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_plan;
    }

    @Override
    protected void main(Bundle savedInstanceState) {
        setTitle(WordUtil.getString(R.string.add_continue));
        nickname = getIntent().getStringExtra("nickname");
        ill_case_number = getIntent().getStringExtra("number");
        // Unchecked cast back to the list type passed in forward().
        list = (List<ImpressBean>) getIntent().getSerializableExtra("impressBeanList");
        tvName = findViewById(R.id.et_nickname);
        et_num = findViewById(R.id.et_num);
        impressGroup = findViewById(R.id.impress_group);
        et_content = findViewById(R.id.et_content);

        tvName.setText(nickname);
        et_num.setText(ill_case_number);
        impressGroup.showData(list);

        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the click when canClick() returns false.
                if (!canClick()) {
                    return;
                }
                String content = et_content.getText().toString().trim();
                if (content.isEmpty()) {
                    ToastUtil.show("尚未填写设计方案");
                    return;
                }
                // Label ids are joined with commas and no trailing comma; ids 2 and 5 give "2,5".
                StringJoiner sj = new StringJoiner(",");
                for (ImpressBean bean : list) {
                    sj.add(bean.getId() + "");
                }
                final String label_id = sj.toString();
                CreateCaseTipDialogFragment fragment = new CreateCaseTipDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title", WordUtil.getString(R.string.create_case_tip3));
                bundle.putString("left", WordUtil.getString(R.string.cancel));
                bundle.putString("right", WordUtil.getString(R.string.ensure));
                fragment.setArguments(bundle);
                fragment.show(getSupportFragmentManager(), CreateCaseTipDialogFragment.class.getSimpleName());
                fragment.setOnActionListener(new CreateCaseTipDialogFragment.OnActionListener() {
                    @Override
                    public void onClick(boolean isTrue) {
                        if(isTrue){
                            // The request opens its own loading dialog through showLoadingDialog()
                            // and createLoadingDialog(), unlike CreateCaseActivity, which manages
                            // one by hand.
                            MainHttpUtil.createPlan(nickname,label_id, content,ill_case_number, new HttpCallback() {
                                @Override
                                public boolean showLoadingDialog() {
                                    return true;
                                }

                                @Override
                                public Dialog createLoadingDialog() {
                                    return DialogUitl.loadingDialog(mContext);
                                }

                                @Override
                                public void onSuccess(int code, String msg, String[] info) {
                                    if (code == 0) {
                                        // On success it closes this screen and the case detail
                                        // screen together.
                                        ActivityStack.finishActivities(CreatePlanActivity.class, IllCaseDetailActivity.class);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Cancels pending requests tagged "getCreatePlan" when the screen is destroyed.
        MainHttpUtil.cancel("getCreatePlan");
        super.onDestroy();
    }

}
