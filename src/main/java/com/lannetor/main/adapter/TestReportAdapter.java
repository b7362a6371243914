/*
 * Backs a grid of image slots for CreateCaseActivity. A tap on any slot asks the activity to
 * choose an image for that position, and the activity hands the file back through updateItem. The
 * list owns UploadBean entries that getList exposes for upload, including a trailing empty slot
 * whose file is null.
 */
package com.lannetor.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannetor.common.glide.ImgLoader;
import com.lannetor.common.upload.UploadBean;
import com.lannetor.main.R;
import com.lannetor.main.activity.CreateCaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Image slots of a case: each shows its picked image or a "+"; the last slot is always empty
 * until there are MAX_COUNT.
 */
public class TestReportAdapter extends RecyclerView.Adapter<TestReportAdapter.Vh> {

    private static final int MAX_COUNT = 9;

    private final CreateCaseActivity mActivity;
    private final List<UploadBean> mList = new ArrayList<>();

    public TestReportAdapter(CreateCaseActivity activity) {
        mActivity = activity;
        // Starts with one empty slot, so there is always something to tap.
        mList.add(new UploadBean(null));
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(LayoutInflater.from(mActivity).inflate(R.layout.item_test_report, parent, false));
    }

    @Override
    public void onBindViewHolder(Vh holder, int position) {
        File file = mList.get(position).getOriginFile();
        if (file != null) {
            ImgLoader.display(mActivity, file, holder.img);
        } else {
            // Clearing the drawable matters because views are recycled; without it, an empty slot
            // could keep a previous image.
            holder.img.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void updateItem(int position, File file) {
        mList.set(position, new UploadBean(file));
        // Filling the last slot appends a new empty one while there are fewer than MAX_COUNT
        // slots. With 3 slots, filling position 2 gives 4 slots; with 9, nothing is added, so all
        // 9 can hold images. Filling an earlier slot only replaces its file.
        if (position == mList.size() - 1 && mList.size() < MAX_COUNT) {
            mList.add(new UploadBean(null));
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, and it may end with a slot whose file is null.
     */
    public List<UploadBean> getList() {
        return mList;
    }

    class Vh extends RecyclerView.ViewHolder {
        final ImageView img;

        Vh(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the slot's position at tap time, not the one it was
                    // bound at.
                    mActivity.chooseImage(getAdapterPosition());
                }
            });
        }
    }
}
