/*
 * Shows RecordBean records in item_record_common rows, each with a record number, a trimmed
 * create_time, the avatar, the nickname and colored label chips. A date header appears on the
 * first row and wherever create_date changes from the previous row. onBindViewHolder writes the
 * position into the item view's tag, and the click listener built once per holder reads it to hand
 * the bean and position to mOnItemClickListener.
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

public class RecordUserMyAskAdapter extends RefreshAdapter<RecordBean> {
    private final LayoutInflater inflater;

    public RecordUserMyAskAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(inflater.inflate(R.layout.item_record_common, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        Vh holder = (Vh)vh;
        // Because the holder is reused, this tag is how the click listener learns the position
        // currently bound.
        holder.itemView.setTag(position);
        holder.setData(position);
    }

    /**
     * Stores the child views looked up once, so binds only set their content.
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
                    // Reads the holder's itemView tag and calls mOnItemClickListener without a
                    // null check, so a listener must be set before a row can be tapped.
                    int position = (int) itemView.getTag();
                    mOnItemClickListener.onItemClick(mList.get(position), position);
                }
            });
        }

        public void setData(int position) {

            // Header visibility depends on the previous row, e.g. dates A, B, A give visible,
            // visible, visible, since only adjacent equal dates collapse.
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
            tv_num.setText("病历号：" + mList.get(position).number);
            // Keeps the text between the first hyphen and the last colon, dropping the lead part
            // and the final colon-separated field; with no colon the end index is -1 and substring
            // throws StringIndexOutOfBoundsException.
            tv_time.setText(mList.get(position).create_time.substring(mList.get(position).create_time.indexOf("-") + 1, mList.get(position).create_time.lastIndexOf(":")));

            ImgLoader.displayAvatar(mContext, mList.get(position).avatar, riv);

            tv_name.setText(mList.get(position).user_nickname);
            List<ImpressBean> label_list = mList.get(position).label_list;
            // Recycled views keep old chips, so they are removed first; an empty label_list
            // returns with the container cleared.
            ll_container.removeAllViews();
            if (label_list.isEmpty()) return;
            for (ImpressBean bean : label_list) {
                TextView tv = new TextView(mContext);
                tv.setTextSize(14);
                tv.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                tv.setGravity(Gravity.CENTER);
                tv.setText(bean.getName());
                tv.setBackgroundResource(R.drawable.bg_label_color);

                // Each chip shares the bg_label_color shape, tinted by the label's color string,
                // which parseColor must be able to read.
                tv.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(bean.getColor())));

                // Chips have a fixed 70 by 24 dp size and a 9 dp right gap, converted to pixels by
                // DpUtil.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DpUtil.dp2px(70), DpUtil.dp2px(24));
                params.rightMargin = DpUtil.dp2px(9);
                ll_container.addView(tv, params);
            }
        }
    }
}
