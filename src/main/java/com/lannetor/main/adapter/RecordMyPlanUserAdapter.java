/*
 * Lists plan records in a RecyclerView and shows the second party's avatar and nickname (avatar2,
 * user_nickname2) along with ill_case_number. Rows are grouped under a date header that appears
 * only when create_date changes from the previous row. onBindViewHolder tags each item view with
 * its position, and the holder's click listener reads that tag to report the matching bean to
 * mOnItemClickListener. Labels are rebuilt as tinted, fixed-size TextView chips on every bind.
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

public class RecordMyPlanUserAdapter extends RefreshAdapter<RecordBean> {
    private final LayoutInflater inflater;

    public RecordMyPlanUserAdapter(Context context) {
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
        // Needed because the listener built in the Vh constructor outlives any single position;
        // the tag always holds the position of the latest bind.
        holder.itemView.setTag(position);
        holder.setData(position);
    }

    /**
     * Caches the row's child views so setData can refill them on every rebind without searching
     * again.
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
                    // The tag is the one set at bind time; the null check leaves taps without
                    // effect until a listener is assigned.
                    int position = (int) v.getTag();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(mList.get(position), position);
                    }
                }
            });
        }

        public void setData(int position) {

            // The first row always shows its date, and later rows show it only on a change, e.g.
            // dates A, B, B give visible, visible, gone.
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
            tv_num.setText("方案号：" + mList.get(position).ill_case_number);

            // Keeps only the text after the first hyphen; if there is none, indexOf returns -1 and
            // the full string stays.
            tv_time.setText(mList.get(position).create_time.substring(mList.get(position).create_time.indexOf("-") + 1));

            ImgLoader.displayAvatar(mContext, mList.get(position).avatar2, riv);

            tv_name.setText(mList.get(position).user_nickname2);

            List<ImpressBean> label_list = mList.get(position).label_list;
            // A recycled holder still holds the previous row's chips, so they are removed before
            // the empty check returns or new chips are added.
            ll_container.removeAllViews();
            if (label_list.isEmpty()) return;
            for (ImpressBean bean : label_list) {
                TextView tv = new TextView(mContext);
                tv.setTextSize(14);
                tv.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                tv.setGravity(Gravity.CENTER);
                tv.setText(bean.getName());
                tv.setBackgroundResource(R.drawable.bg_label_color);

                // The label's color string tints the shared bg_label_color background; an
                // unparseable string makes parseColor throw.
                tv.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(bean.getColor())));

                // Sizes are given in dp and converted to pixels: 70 by 24 for the chip and 9 for
                // the right margin.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DpUtil.dp2px(70), DpUtil.dp2px(24));
                params.rightMargin = DpUtil.dp2px(9);
                ll_container.addView(tv, params);
            }
        }
    }
}
