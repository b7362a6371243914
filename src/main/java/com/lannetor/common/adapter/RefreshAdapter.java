/*
 * Base RecyclerView adapter that holds the shown list and an item click listener. Subclasses bind
 * their views from mList and call the listener, and refreshData swaps in a whole new list.
 */
package com.lannetor.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list that is never null.
 */
public abstract class RefreshAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected List<T> mList = new ArrayList<>();
    protected OnItemClickListener<T> mOnItemClickListener;

    public RefreshAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void refreshData(List<T> list) {
        // A null list becomes an empty one, so getItemCount never fails. The given list is kept by
        // reference, not copied, so later changes to it show only after another notify.
        mList = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T bean, int position);
    }
}
