/*
 * Base activity for screens. onCreate sets the layout from getLayoutId, records the activity in
 * ActivityStack and then calls main, and onDestroy removes it again. canClick is a debounce that
 * subclasses call inside click handlers.
 */
package com.lannetor.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;

import com.lannetor.common.utils.ActivityStack;

public abstract class AbsActivity extends FragmentActivity {

    private static final long CLICK_INTERVAL = 500;

    protected Context mContext;
    private long mLastClickTime;

    protected abstract int getLayoutId();

    protected abstract void main(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before main runs, so main can look up its views at once.
        setContentView(getLayoutId());
        mContext = this;
        ActivityStack.add(this);
        main(savedInstanceState);
    }

    /**
     * Refuses a click that comes within CLICK_INTERVAL ms of the last accepted one.
     */
    protected boolean canClick() {
        long now = SystemClock.uptimeMillis();
        // A zero mLastClickTime means no click has been accepted yet, so the first click always
        // passes. For example, if a click was accepted at 1000, a click at 1400 is refused and one
        // at 1500 passes. A refused click does not move the window forward.
        if (mLastClickTime != 0 && now - mLastClickTime < CLICK_INTERVAL) {
            return false;
        }
        mLastClickTime = now;
        return true;
    }

    @Override
    protected void onDestroy() {
        ActivityStack.remove(this);
        super.onDestroy();
    }
}
