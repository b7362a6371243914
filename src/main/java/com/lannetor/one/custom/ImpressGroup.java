/*
 * Flow layout of label tags. showData rebuilds one fixed-size TextView per label, tinted with the
 * label's colour, and place sets the children in rows that wrap at the view's width. onMeasure
 * runs place in measuring mode to get the height, and onLayout runs it again to position the
 * children, so both use the same wrapping.
 */
package com.lannetor.one.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannetor.common.bean.ImpressBean;
import com.lannetor.common.utils.DpUtil;
import com.lannetor.one.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows labels as tinted tags, like the record lists do, in rows that wrap.
 */
public class ImpressGroup extends ViewGroup {

    /**
     * Gap in pixels, used both between tags in a row and between rows. It is computed once when
     * the view is built.
     */
    private final int mGap = DpUtil.dp2px(9);
    private List<ImpressBean> mList = new ArrayList<>();

    public ImpressGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showData(List<ImpressBean> list) {
        // The given list is kept, so getImpressBeanList returns exactly what was shown.
        mList = list != null ? list : new ArrayList<ImpressBean>();
        removeAllViews();
        for (ImpressBean bean : mList) {
            TextView tv = new TextView(getContext());
            tv.setTextSize(14);
            tv.setTextColor(getResources().getColor(R.color.white));
            tv.setGravity(Gravity.CENTER);
            tv.setText(bean.getName());
            tv.setBackgroundResource(R.drawable.bg_label_color);
            // parseColor throws for a colour string it can't parse, so every label needs a valid
            // colour.
            tv.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(bean.getColor())));
            // Every tag is 70 by 24 dp, whatever its text.
            addView(tv, new LayoutParams(DpUtil.dp2px(70), DpUtil.dp2px(24)));
        }
    }

    public List<ImpressBean> getImpressBeanList() {
        return mList;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured first because place reads their measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // The view always takes the full given width. resolveSize fits the height of the rows to
        // the parent's spec.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(place(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed relative to this view, so only the width is needed.
        place(r - l, true);
    }

    /**
     * Walks the tags left to right, starting a new row where one would pass width; returns the
     * height they take, and lays them out when layout is true.
     */
    private int place(int width, boolean layout) {
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // A tag that doesn't fit starts a new row unless it is first in its row, so a tag
            // wider than the view still gets a row of its own. For example, at density 2.75 the
            // tags are 193 by 66 px with a gap of 25. With width 500, the second tag fits at x
            // 218, but the third would end at 629, so it wraps to y 91.
            if (x > 0 && x + w > width) {
                x = 0;
                y += rowHeight + mGap;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            x += w + mGap;
            rowHeight = Math.max(rowHeight, h);
        }
        // No gap follows the last row, and zero children give a height of 0. In the example above,
        // three tags give 91 + 66 = 157.
        return y + rowHeight;
    }
}
