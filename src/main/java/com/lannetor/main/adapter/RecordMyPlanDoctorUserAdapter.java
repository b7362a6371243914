/*
 * Binds RecordBean rows from the inherited mList into item_user_user_plan rows and groups them
 * under a date header. The header shows only when a row's create_date differs from the previous
 * row's. onBindViewHolder stores each row's position as the item view's tag, and the click
 * listener set up in Vh reads it back to pass the bean and position to mOnItemClickListener. Each
 * bind fills the record number, a trimmed create_time, the avatar and nickname, and rebuilds one
 * tinted label chip per label_list entry.
 */
package com.lannetor.main.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lannetor.common.adapter.RefreshAdapter;
import com.lannetor.common.bean.ImpressBean;
import com.lannetor.common.glide.ImgLoader;
import com.lannetor.common.utils.DpUtil;
import com.lannetor.main.R;
import com.lannetor.main.bean.RecordBean;

import java.util.List;

public class RecordMyPlanDoctorUserAdapter extends RefreshAdapter<RecordBean> {
    private final LayoutInflater inflater;

    public RecordMyPlanDoctorUserAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(inflater.inflate(R.layout.item_user_user_plan, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        Vh holder = (Vh)vh;
        // The listener is created once per holder while holders are recycled across positions, so
        // the current position travels through this tag rather than being captured.
        holder.itemView.setTag(position);
        holder.setData(position);
    }

    /**
     * Looks up every child view once when the holder is created, so each later bind only sets
     * values on them.
     */
    public class Vh extends RecyclerView.ViewHolder {
        public RelativeLayout rl_date;
        public TextView tv_date;
        public TextView tv_num;
        public TextView tv_time;
        public LinearLayout ll_container;
        public RoundedImageView riv;
        public TextView tv_name;

        public Vh(View itemView) {
            super(itemView);
            rl_date = itemView.findViewById(R.id.rl_date);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_num = itemView.findViewById(R.id.tv_num);
            tv_time = itemView.findViewById(R.id.tv_time);
            ll_container = itemView.findViewById(R.id.ll_container);
            riv = itemView.findViewById(R.id.riv);
            tv_name = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the tag written in onBindViewHolder; while no listener is set, taps
                    // are ignored.
                    int position = (int) v.getTag();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(mList.get(position), position);
                    }
                }
            });
        }

        public void setData(int position) {

            // Compares each row with the one just before it, so dates A, A, B give header visible,
            // gone, visible; equal dates that are not adjacent each get a header.
            if (position == 0) {
                rl_date.setVisibility(View.VISIBLE);
            } else {
                if (mList.get(position).create_date.equals(mList.get(position - 1).create_date)) {
                    rl_date.setVisibility(View.GONE);
                } else {
                    rl_date.setVisibility(View.VISIBLE);
                }
            }

            tv_date.setText(mList.get(position).create_date);
            tv_num.setText("面诊号：" + mList.get(position).number);

            // Drops everything up to and including the first hyphen; with no hyphen, indexOf gives
            // -1 and substring(0) keeps the whole string.
            tv_time.setText(mList.get(position).create_time.substring(mList.get(position).create_time.indexOf("-") + 1));

            ImgLoader.displayAvatar(mContext, mList.get(position).avatar, riv);

            tv_name.setText(mList.get(position).user_nickname);

            List<ImpressBean> label_list = mList.get(position).label_list;
            // Clears chips left from whatever row this recycled holder showed before; without it,
            // labels would pile up across binds, and an empty list then leaves the row with no
            // chips.
            ll_container.removeAllViews();
            if (label_list.isEmpty()) return;
            for (ImpressBean bean : label_list) {
                TextView tv = new TextView(mContext);
                tv.setTextSize(14);
                tv.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                tv.setGravity(Gravity.CENTER);
                tv.setText(bean.getName());
                tv.setBackgroundResource(R.drawable.bg_label_color);

                // Color.parseColor throws IllegalArgumentException for a string it cannot read,
                // which ends this bind partway.
                tv.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(bean.getColor())));

                // Every chip is a fixed 70 by 24 dp with a 9 dp gap on its right, so the chip does
                // not grow to fit its name.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DpUtil.dp2px(70), DpUtil.dp2px(24));
                params.rightMargin = DpUtil.dp2px(9);
                ll_container.addView(tv, params);
            }
        }
    }
}
