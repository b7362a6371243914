/*
 * Fills item_user_user_plan rows from RecordBean entries in the inherited mList, prefixing number
 * as the plan number and showing avatar and user_nickname. A date header per row is shown only
 * when create_date differs from the row above, so runs of equal dates share one header. Positions
 * pass from onBindViewHolder to the click listener through the item view's tag, and clicks go to
 * mOnItemClickListener. Label chips are cleared and recreated from label_list on each bind.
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

public class RecordMyPlanUserUserAdapter extends RefreshAdapter<RecordBean> {
    private final LayoutInflater inflater;

    public RecordMyPlanUserUserAdapter(Context context) {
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
        // Each bind overwrites the tag, so a holder reused for another row reports that row when
        // tapped.
        holder.itemView.setTag(position);
        holder.setData(position);
    }

    /**
     * Holds the child views found once at creation time for reuse on every bind.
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
                    // Position comes from the tag written at bind time; nothing happens if no
                    // listener has been set.
                    int position = (int) v.getTag();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(mList.get(position), position);
                    }
                }
            });
        }

        public void setData(int position) {

            // Position 0 has no previous row, so its header is forced visible; other rows compare
            // with position - 1, e.g. dates A, A, A give visible, gone, gone.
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
            tv_num.setText("方案号：" + mList.get(position).number);

            // The substring starts one past the first hyphen; a create_time without a hyphen gives
            // index -1 + 1 = 0 and is shown whole.
            tv_time.setText(mList.get(position).create_time.substring(mList.get(position).create_time.indexOf("-") + 1));

            ImgLoader.displayAvatar(mContext, mList.get(position).avatar, riv);

            tv_name.setText(mList.get(position).user_nickname);

            List<ImpressBean> label_list = mList.get(position).label_list;
            // Removes the chips this recycled view showed for an earlier row; if label_list is
            // empty, the row is then left without labels.
            ll_container.removeAllViews();
            if (label_list.isEmpty()) return;
            for (ImpressBean bean : label_list) {
                TextView tv = new TextView(mContext);
                tv.setTextSize(14);
                tv.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                tv.setGravity(Gravity.CENTER);
                tv.setText(bean.getName());
                tv.setBackgroundResource(R.drawable.bg_label_color);

                // Tints the label background with the label's own color; parseColor throws
                // IllegalArgumentException on a string it does not recognize.
                tv.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(bean.getColor())));

                // Fixed 70 by 24 dp chips with a 9 dp right margin, converted through DpUtil so
                // they keep their size across screen densities.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DpUtil.dp2px(70), DpUtil.dp2px(24));
                params.rightMargin = DpUtil.dp2px(9);
                ll_container.addView(tv, params);
            }
        }
    }
}
