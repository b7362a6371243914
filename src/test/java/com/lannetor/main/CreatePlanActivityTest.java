package com.lannetor.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.lannetor.common.bean.ImpressBean;
import com.lannetor.main.activity.CreatePlanActivity;
import com.lannetor.main.activity.IllCaseDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreatePlanActivityTest {

    private StandInServer server;
    private IllCaseDetailActivity detail;
    private CreatePlanActivity plan;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(StandInServer.DEFAULT_PORT);
        server.cases.put("90001", new HashMap<String, String>());
        server.plans.remove("90001");
    }

    /** Opens the detail screen of a case, then its add-plan screen, and types the plan. */
    private void open(String number, String content) {
        ArrayList<ImpressBean> labels = new ArrayList<>(Arrays.asList(
                new ImpressBean(1, "双眼皮", "#E91E63"), new ImpressBean(2, "隆鼻", "#3F51B5")));
        detail = Screens.start(IllCaseDetailActivity.class,
                host -> IllCaseDetailActivity.forward(host, "李梅", number, labels));
        detail.findViewById(R.id.btn_add_plan).performClick();
        plan = Robolectric.buildActivity(CreatePlanActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ((EditText) plan.findViewById(R.id.et_content)).setText(content);
        plan.findViewById(R.id.tv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void confirm() {
        DialogFragment tip = (DialogFragment) plan.getSupportFragmentManager().findFragmentByTag("CreateCaseTipDialogFragment");
        ((AlertDialog) tip.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void addsPlanAndClosesBothScreens() throws Exception {
        open("90001", "开眼角");
        confirm();
        Screens.until(() -> plan.isFinishing() && detail.isFinishing());
        Map<String, String> stored = server.plans.get("90001").get(0);
        assertEquals("开眼角", stored.get("content"));
        assertEquals("1,2", stored.get("label_id"));
        assertEquals("李梅", stored.get("nickname"));
    }

    @Test
    public void emptyPlanGivesToastAndQuickSecondTapIsIgnored() {
        open("90001", "  ");
        assertEquals("尚未填写设计方案", ShadowToast.getTextOfLatestToast());
        assertNull(plan.getSupportFragmentManager().findFragmentByTag("CreateCaseTipDialogFragment"));
        assertNull(server.plans.get("90001"));
        plan.findViewById(R.id.tv_submit).performClick();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void unknownCaseShowsServerMessageAndStays() throws Exception {
        open("404", "开眼角");
        confirm();
        Screens.until(() -> "病例不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(plan.isFinishing() || detail.isFinishing());
    }
}
