/*
 * Builds and sends a new medical case for the user whose id arrives as the "toUid" extra. main()
 * reads that id, and initView() wires the form and loads that user's base info to prefill the
 * nickname and hide the menstrual-history row for sex 1. The sex, age and label pickers fill
 * mSexVal, age_bracket and the ImpressGroup. submit() checks the form and copies the text fields
 * into member strings, then asks for confirmation. On confirm, uploadFile() uploads any attached
 * images and hands their remote names to doSubmit(), which posts every field and shows a success
 * dialog on code 0. The doSubmit() call reads the fields that submit() stored, so it only runs
 * after submit() passes its checks.
 */
package com.lannetor.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;

import com.lannetor.common.activity.AbsActivity;
import com.lannetor.common.bean.ImpressBean;
import com.lannetor.common.bean.UserBean;
import com.lannetor.common.http.HttpCallback;
import com.lannetor.common.interfaces.CommonCallback;
import com.lannetor.common.interfaces.ImageResultCallback;
import com.lannetor.common.upload.UploadBean;
import com.lannetor.common.upload.UploadCallback;
import com.lannetor.common.upload.UploadQnImpl;
import com.lannetor.common.upload.UploadStrategy;
import com.lannetor.common.utils.DialogUitl;
import com.lannetor.common.utils.L;
import com.lannetor.common.utils.ProcessImageUtil;
import com.lannetor.common.utils.ToastUtil;
import com.lannetor.common.utils.WordUtil;
import com.lannetor.main.R;
import com.lannetor.main.adapter.TestReportAdapter;
import com.lannetor.main.dialog.CreateCaseTipDialogFragment;
import com.lannetor.main.dialog.SuccessDialogFragment;
import com.lannetor.main.http.MainHttpUtil;
import com.lannetor.one.custom.ImpressGroup;
import com.lannetor.one.dialog.ChooseImpressDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

/**
 * 新建病例
 */
public class CreateCaseActivity extends AbsActivity implements View.OnClickListener, ChooseImpressDialogFragment.ActionListener {
    private static final String TAG = "CreateCaseActivity";

    /**
     * Starts the screen; the target user id goes in the "toUid" extra, which main() reads back.
     */
    public static void forward(Context context, String toUid) {
        context.startActivity(new Intent(context, CreateCaseActivity.class).putExtra("toUid", toUid));
    }

    /**
     * Id of the user the case is created for; it is used both to fetch base info and in the create
     * request.
     */
    private String toUid;
    private UserBean toUserBean;
    private TextView tvSex, tvAge;
    private Integer[] mSexArray;
    private String[] mYearArray;
    /**
     * 0 means no sex picked yet, which submit() rejects; chooseSex() sets 1 for the first option
     * and 2 for the other.
     */
    private Integer mSexVal = 0;
    /**
     * age_bracket stays null until an age is picked; mImpressVal holds the chosen label ids joined
     * by commas, rebuilt on each submit().
     */
    private String age_bracket, mImpressVal;
    private Dialog mLoading;//加载弹窗

    private RelativeLayout rl_yjs;
    private EditText etNickname, et_zs,//主述
            et_xbs,//现病史
            et_jws,//既往史
            et_grs,//个人史
            et_yjs,//月经史
            et_hys,//婚育史
            et_zkqk,//专科情况
            et_cbzd,//初步诊断
            et_zlfa;//治疗方案
    /**
     * Snapshots of the text fields taken in submit() and read later by doSubmit().
     */
    private String  records, now_illness, history_illness, history_personal, history_menstrual="", history_obsterical, special_situation,  primary_diagnosis, schedule;

    private ImpressGroup mImpressGroup;
    private TextView mImpressTip;
    private ProcessImageUtil mImageUtil;
    private Dialog mChooseImageDialog;
    private TestReportAdapter adapter;
    /**
     * Grid position that chooseImage() records, so the image callback knows which adapter item to
     * replace.
     */
    private int mTargetPositon;
    private UploadStrategy mUploadStrategy;
    /**
     * Images to upload for the current submit; created fresh in submit() and filled only after the
     * user confirms.
     */
    private List<UploadBean> mUploadList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_case;
    }

    @Override
    protected void main(Bundle savedInstanceState) {
        setTitle(getString(R.string.add_ill_case));
        toUid = getIntent().getStringExtra("toUid");
        initView();
    }

    private void initView() {

        // The image result from camera or album lands in onSuccess() below, which writes it into
        // the item chosen in chooseImage().
        mImageUtil = new ProcessImageUtil(this);
        mImageUtil.setImageResultCallback(new ImageResultCallback() {
            @Override
            public void beforeCamera() {

            }

            @Override
            public void onSuccess(File file) {
                if (file == null) {
                    return;
                }
                // Replaces the item at the position stored by the last chooseImage() call.
                adapter.updateItem(mTargetPositon, file);
            }

            @Override
            public void onFailure() {
            }
        });

        mImpressGroup = findViewById(R.id.impress_group);
        etNickname = findViewById(R.id.et_nickname);

        tvSex = findViewById(R.id.tv_sex);
        tvAge = findViewById(R.id.tv_age);
        mImpressTip = findViewById(R.id.impress_tip);
        et_zs = findViewById(R.id.et_zs);
        et_xbs = findViewById(R.id.et_xbs);
        et_jws = findViewById(R.id.et_jws);
        et_grs = findViewById(R.id.et_grs);
        rl_yjs = findViewById(R.id.rl_yjs);
        et_yjs = findViewById(R.id.et_yjs);
        et_hys = findViewById(R.id.et_hys);
        et_zkqk = findViewById(R.id.et_zkqk);
        et_cbzd = findViewById(R.id.et_cbzd);
        et_zlfa = findViewById(R.id.et_zlfa);





        //图片列表
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Attached images appear in a 4-column grid; the adapter's list is later filtered in
        // submit() for items that hold a local file.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new TestReportAdapter(this);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.rl_sex).setOnClickListener(this);
        findViewById(R.id.rl_age).setOnClickListener(this);
        findViewById(R.id.btn_impression).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        // Prefills the form from the server; a null bean leaves the nickname empty and the
        // menstrual row visible.
        MainHttpUtil.getUserBaseInfo(toUid, new CommonCallback<UserBean>() {
            @Override
            public void callback(UserBean bean) {
                if (bean != null) {
                    toUserBean = bean;
                    // Sex 1 is treated as male here, as in chooseSex(), so the menstrual-history
                    // row is hidden.
                    if (bean.getSex() == 1) {
                        rl_yjs.setVisibility(View.GONE);
                        et_yjs.setVisibility(View.GONE);
                    }
                    etNickname.setText((bean.getUserNiceName() != null) ? bean.getUserNiceName() : "");
                }
            }
        });

        // Labels of the required fields get their marked part drawn in red.
        setColor(findViewById(R.id.tv0), WordUtil.getString(R.string.nc_input));
        setColor(findViewById(R.id.tv1), WordUtil.getString(R.string.xb_input));
        setColor(findViewById(R.id.tv2), WordUtil.getString(R.string.nld_input));
        setColor(findViewById(R.id.tv3), WordUtil.getString(R.string.mzxm_input));
        setColor(findViewById(R.id.tv4), WordUtil.getString(R.string.zs_input));
        setColor(findViewById(R.id.tv5), WordUtil.getString(R.string.cbzd_input));
        setColor(findViewById(R.id.tv6), WordUtil.getString(R.string.zlfa_input));

    }

    /**
     * Colors the text from the first '*' up to, but not including, the last character. For a
     * 6-character label with '*' at index 2, characters 2 to 4 turn red. Each label string passed
     * in needs a '*' to mark where the red part starts.
     */
    private void setColor(TextView textView, String s) {
        SpannableString spannableString = new SpannableString(s);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.red));
        spannableString.setSpan(foregroundColorSpan, s.indexOf("*"), s.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Routes clicks from the four views registered in initView().
        if (id == R.id.rl_sex) {
            chooseSex();
        } else if (id == R.id.rl_age) {
            chooseYear();
        } else if (id == R.id.btn_impression) {
            chooseImpress();
        } else if (id == R.id.tv_submit) {
            submit();
        }
    }

    /**
     * Checks the required fields in order and shows a toast with the hint or message of the first
     * one missing. It then copies all fields into members and asks for confirmation before any
     * upload or request starts.
     */
    private void submit() {

        // Reset on every attempt so images from an earlier, unconfirmed submit are not carried
        // over.
        mUploadList = new ArrayList<>();

        if (TextUtils.isEmpty(etNickname.getText().toString().trim())) {
            ToastUtil.show(etNickname.getHint().toString());
            return;
        }

        // Still 0 means the sex picker was never used.
        if (mSexVal == 0) {
            ToastUtil.show(tvSex.getHint().toString());
            return;
        }

        if (TextUtils.isEmpty(age_bracket)) {
            ToastUtil.show(tvAge.getHint().toString());
            return;
        }

        List<ImpressBean> list = mImpressGroup.getImpressBeanList();
        if(list == null || list.size() == 0){
            ToastUtil.show(R.string.edit_label_hint);
            return;
        }
        // Joins label ids with commas and no trailing comma; ids 3 and 7 give "3,7".
        mImpressVal = "";
        for (int i = 0, len = list.size(); i < len; i++) {
            mImpressVal += list.get(i).getId();
            if (i < len - 1) {
                mImpressVal += ",";
            }
        }


        // The chief complaint is checked without trimming, so spaces alone pass.
        records = et_zs.getText().toString();
        if (TextUtils.isEmpty(records)) {
            ToastUtil.show("尚未主诉内容");
            return;
        }

        now_illness = et_xbs.getText().toString();
        history_illness = et_jws.getText().toString();
        history_personal = et_grs.getText().toString();
        // Read even when the row is hidden, so any text typed before switching to male is still
        // sent.
        history_menstrual = et_yjs.getText().toString();
        history_obsterical = et_hys.getText().toString();
        special_situation = et_zkqk.getText().toString();
        primary_diagnosis = et_cbzd.getText().toString();
        if (TextUtils.isEmpty(primary_diagnosis)) {
            ToastUtil.show("请输入初步诊断");
            return;
        }
        schedule = et_zlfa.getText().toString();
        if (TextUtils.isEmpty(schedule)) {
            ToastUtil.show("请输入治疗方案");
            return;
        }

        // Only items with a local file are uploaded; other adapter items are skipped.
        final List<UploadBean> uploadBeanList = new ArrayList<>();
        for (UploadBean bean : adapter.getList()) {
            if (bean.getOriginFile() != null) {
                uploadBeanList.add(bean);
            }
        }


        // Confirmation dialog; nothing is uploaded or sent unless the right button reports true.
        CreateCaseTipDialogFragment fragment = new CreateCaseTipDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title",WordUtil.getString(R.string.create_case_tip));
        bundle.putString("left",WordUtil.getString(R.string.cancel));
        bundle.putString("right",WordUtil.getString(R.string.ensure));
        fragment.setArguments(bundle);

        fragment.show(getSupportFragmentManager(), CreateCaseTipDialogFragment.class.getSimpleName());
        fragment.setOnActionListener(new CreateCaseTipDialogFragment.OnActionListener() {
            @Override
            public void onClick(boolean isTrue) {
                if(isTrue){
                    // The images are added only here, so cancelling leaves mUploadList empty.
                    mUploadList.addAll(uploadBeanList);

                    // The loading dialog is created once and reused; doSubmit() dismisses it when
                    // the request finishes, uploadFile() when the upload fails.
                    if (mLoading == null) {
                        mLoading = DialogUitl.loadingDialog(mContext);
                    }
                    mLoading.show();

                    uploadFile();
                }
            }
        });

    }

    /**
     * With no images the case is sent at once with an empty image string. Otherwise it is sent
     * only if the upload reports complete with at least one file; else the loading dialog closes
     * and a toast says the upload failed.
     */
    private void uploadFile() {
        if (mUploadList.isEmpty()) {
            doSubmit("");
        } else {
            L.e(TAG, "上传图片开始--------->");
            // Created on first upload and reused for later attempts.
            if (mUploadStrategy == null) {
                mUploadStrategy = new UploadQnImpl(mContext);
            }
            mUploadStrategy.upload(mUploadList,
                    true, new UploadCallback() {
                        @Override
                        public void onFinish(List<UploadBean> fileList, boolean complete) {
                            if (complete && fileList != null && fileList.size() > 0) {
                                // Remote names are sent in upload order, comma-separated; two
                                // files named a and b give "a,b".
                                StringJoiner sj = new StringJoiner(",");
                                for (int i = 0; i < fileList.size(); i++) {
                                    sj.add(fileList.get(i).getRemoteFileName());
                                }
                                doSubmit(sj.toString());
                            } else {
                                mLoading.dismiss();
                                ToastUtil.show(R.string.upload_image_fail);
                            }
                        }
                    });
        }
    }

    private void doSubmit(String imagesStr) {
        // Sends every stored field; mSexVal becomes "1" or "2" and imagesStr is empty when no
        // images were attached.
        MainHttpUtil.createIllCase(
                toUid,
                etNickname.getText().toString().trim(),
                mImpressVal,
                records,
                imagesStr,
                mSexVal.toString(),
                age_bracket,
                now_illness,
                history_illness,
                history_personal,
                history_menstrual,
                history_obsterical,
                special_situation,
                primary_diagnosis,
                schedule,
                new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // The success dialog appears only for code 0; other codes show nothing
                        // here.
                        if (code == 0) {
                            showSuccessDialog();
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Runs whatever the outcome, so the loading dialog shown on confirm always
                        // closes after the request ends.
                        if (mLoading != null) {
                            mLoading.dismiss();
                        }
                    }
                }
        );
    }

    /**
     * Shows a success dialog and posts its dismissal 1000 ms later; the activity itself stays
     * open.
     */
    private void showSuccessDialog() {

        final SuccessDialogFragment dialogFragment = new SuccessDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), SuccessDialogFragment.class.getSimpleName());

        //自动取消弹窗
        new Handler().postDelayed(new Runnable() {
            public void run() {
                dialogFragment.dismiss();
            }
        }, 1000);
    }

    /**
     * Opens the label picker with the currently shown labels pre-checked; the picked result comes
     * back through onChooseImpress().
     */
    private void chooseImpress() {
        if (mImpressGroup == null) {
            return;
        }
        ChooseImpressDialogFragment fragment = new ChooseImpressDialogFragment();
        fragment.setCheckImpressList(mImpressGroup.getImpressBeanList());
        fragment.setActionListener(this);
        fragment.show(getSupportFragmentManager(), "ChooseImpressDialogFragment");
    }


    /**
     * The option list is built once. Its 18 entries map to age_bracket "1" to "18", because the
     * stored value is the picked index plus one.
     */
    private void chooseYear() {

        if (mYearArray == null) {
            mYearArray = new String[]{
                    WordUtil.getString(R.string.report_year_00),
                    WordUtil.getString(R.string.report_year_01),
                    WordUtil.getString(R.string.report_year_02),
                    WordUtil.getString(R.string.report_year_03),
                    WordUtil.getString(R.string.report_year_05),
                    WordUtil.getString(R.string.report_year_06),
                    WordUtil.getString(R.string.report_year_07),
                    WordUtil.getString(R.string.report_year_08),
                    WordUtil.getString(R.string.report_year_09),
                    WordUtil.getString(R.string.report_year_10),
                    WordUtil.getString(R.string.report_year_11),
                    WordUtil.getString(R.string.report_year_13),
                    WordUtil.getString(R.string.report_year_14),
                    WordUtil.getString(R.string.report_year_15),
                    WordUtil.getString(R.string.report_year_16),
                    WordUtil.getString(R.string.report_year_17),
                    WordUtil.getString(R.string.report_year_18),
                    WordUtil.getString(R.string.report_year_19)
            };
        }

        DialogUitl.showYearDialog(this, mYearArray, new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                // The first option, index 0, gives "1".
                age_bracket = String.valueOf(index + 1);
                tvAge.setText(item);
            }
        });
    }

    /**
     * Picks sex and keeps the menstrual row in step: it is hidden for male (1) and shown again for
     * female (2).
     */
    private void chooseSex() {
        if (mSexArray == null) {
            mSexArray = new Integer[]{
                    R.string.sex_male,
                    R.string.sex_female,
            };
        }
        DialogUitl.showStringArrayDialog(mContext, mSexArray, new DialogUitl.StringArrayDialogCallback() {
            @Override
            public void onItemClick(String text, int tag) {
                // Any tag other than the male resource counts as female.
                mSexVal = (tag == mSexArray[0]) ? 1 : 2;
                tvSex.setText(text);
                if (mSexVal == 1) {
                    rl_yjs.setVisibility(View.GONE);
                    et_yjs.setVisibility(View.GONE);
                } else {
                    rl_yjs.setVisibility(View.VISIBLE);
                    et_yjs.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Public entry for choosing an image for a grid position. The camera-or-album dialog is built
     * once, and the picked file arrives through the ImageResultCallback set in initView().
     */
    public void chooseImage(int position) {
        mTargetPositon = position;
        if (mChooseImageDialog == null) {
            mChooseImageDialog = DialogUitl.getStringArrayDialog(mContext, new Integer[]{
                    R.string.camera,
                    R.string.alumb
            }, true, new DialogUitl.StringArrayDialogCallback() {
                @Override
                public void onItemClick(String text, int tag) {
                    if (tag == R.string.camera) {
                        mImageUtil.getImageByCamera(false);
                    } else {
                        mImageUtil.getImageByAlumb(false);
                    }
                }
            });
        }
        mChooseImageDialog.show();
    }


    /**
     * Callback from the label picker: it shows the labels and hides the tip while at least one
     * label is present.
     */
    @Override
    public void onChooseImpress(List<ImpressBean> list) {
        if (mImpressGroup != null) {
            mImpressGroup.showData(list);
        }
        if (list != null && list.size() > 0) {
            if (mImpressTip != null && mImpressTip.getVisibility() == View.VISIBLE) {
                // INVISIBLE rather than GONE keeps the tip's space in the layout.
                mImpressTip.setVisibility(View.INVISIBLE);
            }
        } else {
            if (mImpressTip != null && mImpressTip.getVisibility() != View.VISIBLE) {
                mImpressTip.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Releases the image helper and cancels the create request tagged "createIllCase", so no
     * callback runs against this destroyed screen.
     */
    @Override
    protected void onDestroy() {
        if (mImageUtil != null) {
            mImageUtil.release();
        }
        mImageUtil = null;
        MainHttpUtil.cancel("createIllCase");
        super.onDestroy();
    }
}
