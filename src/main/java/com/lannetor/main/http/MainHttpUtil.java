/*
 * Request helpers for the main screens, built on CommonHttpUtil.post. Each names a server method,
 * uses a tag for cancel, and passes its form fields as name/value pairs. getUserBaseInfo wraps
 * HttpCallback so that the answer becomes a UserBean handed to a simpler callback.
 */
package com.lannetor.main.http;

import com.lannetor.common.bean.UserBean;
import com.lannetor.common.http.CommonHttpUtil;
import com.lannetor.common.http.HttpCallback;
import com.lannetor.common.interfaces.CommonCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MainHttpUtil {

    public static void cancel(String tag) {
        CommonHttpUtil.cancel(tag);
    }

    /**
     * Hands the patient to callback, or null when the request fails.
     */
    public static void getUserBaseInfo(String uid, final CommonCallback<UserBean> callback) {
        CommonHttpUtil.post("getUserBaseInfo", "getUserBaseInfo", new HttpCallback() {
            // Kept across the two callbacks: onSuccess fills it and onFinish hands it on, so the
            // caller gets one call for each finished request.
            private UserBean mBean;

            @Override
            public void onSuccess(int code, String msg, String[] info) {
                try {
                    if (code == 0 && info.length > 0) {
                        JSONObject obj = new JSONObject(info[0]);
                        // sex is required, and a missing one leaves the bean null through the
                        // catch. The nickname is optional and defaults to an empty string.
                        mBean = new UserBean(obj.getInt("sex"), obj.optString("user_nicename"));
                    }
                } catch (JSONException e) {
                    mBean = null;
                }
            }

            @Override
            public void onFinish() {
                // onFinish runs after a success, a server error and a network failure alike, so
                // the callback learns every finished outcome; a non-zero code has also shown msg
                // as a toast.
                callback.callback(mBean);
            }
        }, "uid", uid);
    }

    /**
     * Sends a new case; info[0] of the answer holds its "ill_case_number".
     */
    public static void createIllCase(String uid, String nickname, String labelId, String records, String images,
                                     String sex, String ageBracket, String nowIllness, String historyIllness,
                                     String historyPersonal, String historyMenstrual, String historyObsterical,
                                     String specialSituation, String primaryDiagnosis, String schedule,
                                     HttpCallback callback) {
        // The form field names are the server's: nickname goes as user_nicename and ageBracket as
        // age_bracket, for example. Null values go as empty strings.
        CommonHttpUtil.post("createIllCase", "createIllCase", callback,
                "uid", uid, "user_nicename", nickname, "label_id", labelId, "records", records,
                "images", images, "sex", sex, "age_bracket", ageBracket, "now_illness", nowIllness,
                "history_illness", historyIllness, "history_personal", historyPersonal,
                "history_menstrual", historyMenstrual, "history_obsterical", historyObsterical,
                "special_situation", specialSituation, "primary_diagnosis", primaryDiagnosis,
                "schedule", schedule);
    }

    public static void createPlan(String nickname, String labelId, String content, String illCaseNumber,
                                  HttpCallback callback) {
        // Its cancel tag is getCreatePlan, not the method name, so only cancel("getCreatePlan")
        // stops it.
        CommonHttpUtil.post("createPlan", "getCreatePlan", callback,
                "nickname", nickname, "label_id", labelId, "content", content, "ill_case_number", illCaseNumber);
    }
}
