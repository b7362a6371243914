package com.lannetor.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lannetor.common.upload.UploadBean;
import com.lannetor.main.activity.CreateCaseActivity;
import com.lannetor.main.adapter.TestReportAdapter;
import com.lannetor.one.custom.ImpressGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateCaseActivityTest {

    private StandInServer server;
    private CreateCaseActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(StandInServer.DEFAULT_PORT);
    }

    private void open(String uid, String nickname) throws InterruptedException {
        activity = Screens.start(CreateCaseActivity.class, host -> CreateCaseActivity.forward(host, uid));
        Screens.until(() -> nickname.equals(text(R.id.et_nickname)));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog fragmentDialog(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private ListView impressList() throws InterruptedException {
        ListView list = (ListView) shadowOf(fragmentDialog("ChooseImpressDialogFragment")).getView();
        Screens.until(() -> list.getCount() == 4);
        return list;
    }

    /** Taps image slot 0 and picks camera (0) or album (1) from the list dialog. */
    private ShadowActivity.IntentForResult chooseImage(int item) {
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        grid.getChildAt(0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private List<UploadBean> slots() {
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        return ((TestReportAdapter) grid.getAdapter()).getList();
    }

    @Test
    public void createsCaseWithLabelsAndImage() throws Exception {
        open("2", "李梅");
        click(R.id.rl_sex);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("女", text(R.id.tv_sex));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_yjs).getVisibility());
        click(R.id.rl_age);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("10-14岁", text(R.id.tv_age));

        click(R.id.btn_impression);
        ListView labels = impressList();
        labels.performItemClick(null, 0, 0);
        labels.performItemClick(null, 2, 2);
        fragmentDialog("ChooseImpressDialogFragment").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ImpressGroup) activity.findViewById(R.id.impress_group)).getChildCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.impress_tip).getVisibility());
        click(R.id.btn_impression);
        labels = impressList();
        assertTrue(labels.isItemChecked(0) && !labels.isItemChecked(1) && labels.isItemChecked(2));
        fragmentDialog("ChooseImpressDialogFragment").dismiss();

        File picked = new File(activity.getCacheDir(), "picked.png");
        Files.write(picked.toPath(), "image bytes".getBytes());
        ShadowActivity.IntentForResult album = chooseImage(1);
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(2, slots().size());

        ((EditText) activity.findViewById(R.id.et_zs)).setText("鼻梁低");
        ((EditText) activity.findViewById(R.id.et_yjs)).setText("规律");
        ((EditText) activity.findViewById(R.id.et_cbzd)).setText("低鼻");
        ((EditText) activity.findViewById(R.id.et_zlfa)).setText("隆鼻");
        Set<String> before = new HashSet<>(server.cases.keySet());
        click(R.id.tv_submit);
        fragmentDialog("CreateCaseTipDialogFragment").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.until(() -> server.cases.size() > before.size());

        Map<String, String> stored = server.cases.entrySet().stream()
                .filter(e -> !before.contains(e.getKey())).findFirst().get().getValue();
        assertEquals("2", stored.get("uid"));
        assertEquals("2", stored.get("sex"));
        assertEquals("3", stored.get("age_bracket"));
        assertEquals("1,3", stored.get("label_id"));
        assertEquals("规律", stored.get("history_menstrual"));
        assertTrue(server.files.containsKey(stored.get("images")));
        Screens.until(() -> activity.getSupportFragmentManager().findFragmentByTag("SuccessDialogFragment") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SuccessDialogFragment"));
    }

    @Test
    public void failedUploadClosesLoadingAndSaysSo() throws Exception {
        open("1", "张三");
        click(R.id.rl_sex);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        click(R.id.rl_age);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        click(R.id.btn_impression);
        impressList().performItemClick(null, 0, 0);
        fragmentDialog("ChooseImpressDialogFragment").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File picked = new File(activity.getCacheDir(), "picked.png");
        Files.write(picked.toPath(), "image bytes".getBytes());
        ShadowActivity.IntentForResult album = chooseImage(1);
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        for (int id : new int[]{R.id.et_zs, R.id.et_cbzd, R.id.et_zlfa}) {
            ((EditText) activity.findViewById(id)).setText("鼻");
        }
        int before = server.cases.size();
        server.tokenSeconds = 0;
        try {
            click(R.id.tv_submit);
            fragmentDialog("CreateCaseTipDialogFragment").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Screens.until(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.tokenSeconds = 3600;
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(before, server.cases.size());
    }

    @Test
    public void missingSexGivesItsToastAndSendsNothing() throws Exception {
        open("2", "李梅");
        int before = server.cases.size();
        click(R.id.tv_submit);
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CreateCaseTipDialogFragment"));
        assertEquals(before, server.cases.size());
    }

    @Test
    public void malePatientHidesMenstrualRow() throws Exception {
        open("1", "张三");
        assertEquals(View.GONE, activity.findViewById(R.id.rl_yjs).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.et_yjs).getVisibility());
    }

    @Test
    public void cameraImageFillsSlotAndSlotsStopAtNine() throws Exception {
        open("1", "张三");
        ShadowActivity.IntentForResult camera = chooseImage(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream os = activity.getContentResolver().openOutputStream(output)) {
            os.write("photo".getBytes());
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertArrayEquals("photo".getBytes(), Files.readAllBytes(slots().get(0).getOriginFile().toPath()));
        assertEquals(2, slots().size());
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        for (int i = 1; i < 9; i++) {
            ((TestReportAdapter) grid.getAdapter()).updateItem(i, new File("slot" + i));
        }
        assertEquals(9, slots().size());
        assertEquals("slot8", slots().get(8).getOriginFile().getName());
    }
}
