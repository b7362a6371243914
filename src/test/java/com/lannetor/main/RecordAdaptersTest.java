package com.lannetor.main;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannetor.common.adapter.RefreshAdapter;
import com.lannetor.common.bean.ImpressBean;
import com.lannetor.main.adapter.RecordMyPlanDoctorUserAdapter;
import com.lannetor.main.adapter.RecordMyPlanUserAdapter;
import com.lannetor.main.adapter.RecordMyPlanUserUserAdapter;
import com.lannetor.main.adapter.RecordUserMyAskAdapter;
import com.lannetor.main.bean.RecordBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class RecordAdaptersTest {

    private static RecordBean bean(String date, String number, ImpressBean... labels) {
        RecordBean bean = new RecordBean();
        bean.create_date = date;
        bean.create_time = "2026-12-01 09:30:15";
        bean.number = number;
        bean.ill_case_number = "P" + number;
        bean.user_nickname = "患者" + number;
        bean.user_nickname2 = "医生" + number;
        bean.label_list = new ArrayList<>(Arrays.asList(labels));
        return bean;
    }

    /**
     * Binds three rows (two on one date) and checks header, number, time, name and tags of each,
     * then that a click on the last row hands its bean and position to the listener.
     */
    private void check(RefreshAdapter<RecordBean> adapter, String num, String time, String name) {
        List<RecordBean> list = Arrays.asList(
                bean("2026-12-01", "1", new ImpressBean(1, "双眼皮", "#E91E63"), new ImpressBean(2, "隆鼻", "#3F51B5")),
                bean("2026-12-01", "2"),
                bean("2026-12-02", "3"));
        RecyclerView rv = new RecyclerView(RuntimeEnvironment.getApplication());
        rv.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        rv.setAdapter(adapter);
        adapter.refreshData(list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 3000);
        int[] header = {View.VISIBLE, View.GONE, View.VISIBLE};
        for (int i = 0; i < 3; i++) {
            View row = rv.getChildAt(i);
            assertEquals(header[i], row.findViewById(R.id.rl_date).getVisibility());
            assertEquals(num + (i + 1), ((TextView) row.findViewById(R.id.tv_num)).getText().toString());
            assertEquals(time, ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
            assertEquals(name + (i + 1), ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
            assertEquals(i == 0 ? 2 : 0, ((LinearLayout) row.findViewById(R.id.ll_container)).getChildCount());
        }
        assertEquals("隆鼻", ((TextView) ((LinearLayout) rv.getChildAt(0).findViewById(R.id.ll_container)).getChildAt(1)).getText().toString());
        final Object[] clicked = new Object[2];
        adapter.setOnItemClickListener((bean, position) -> {
            clicked[0] = bean;
            clicked[1] = position;
        });
        rv.getChildAt(2).performClick();
        assertSame(list.get(2), clicked[0]);
        assertEquals(2, clicked[1]);
    }

    @Test
    public void doctorUserAdapter() {
        check(new RecordMyPlanDoctorUserAdapter(RuntimeEnvironment.getApplication()), "面诊号：", "12-01 09:30:15", "患者");
    }

    @Test
    public void userAdapterShowsCaseNumberAndDoctor() {
        check(new RecordMyPlanUserAdapter(RuntimeEnvironment.getApplication()), "方案号：P", "12-01 09:30:15", "医生");
    }

    @Test
    public void userUserAdapter() {
        check(new RecordMyPlanUserUserAdapter(RuntimeEnvironment.getApplication()), "方案号：", "12-01 09:30:15", "患者");
    }

    @Test
    public void myAskAdapterDropsSeconds() {
        check(new RecordUserMyAskAdapter(RuntimeEnvironment.getApplication()), "病历号：", "12-01 09:30", "患者");
    }
}
