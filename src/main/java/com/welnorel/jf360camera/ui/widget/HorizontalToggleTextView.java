package com.welnorel.jf360camera.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnorel.jf360camera.R;
import com.welnorel.jf360camera.utils.MLog;

/**
 * Two-option toggle made of two text views. A touch release flips between option 1 and option 2 by
 * setting the first view's left margin to plus or minus its own width and marking the chosen view
 * selected. The width is only known after the first layout pass, which then applies the starting
 * option. An optional listener is asked before every switch, including that first one, and can
 * cancel it.
 */
public class HorizontalToggleTextView extends LinearLayout {
    private TextView mTv1;
    private TextView mTv2;
    private int mTvWidth;
    private onSwitchListener mListener;
    private boolean mEnable;
    /**
     * Current option, 1 or 2; starts at 1 and is applied once the width is measured.
     */
    private int switchId = 1;

    public HorizontalToggleTextView(Context context) {
        this(context, null);
    }

    public HorizontalToggleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.horizontal_toggle_view, this);
        mTv1 = (TextView) findViewById(R.id.tv1);
        mTv2 = (TextView) findViewById(R.id.tv2);
        mTv1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mTvWidth = mTv1.getWidth();
                MLog.log("mTvWidth:" + mTvWidth);
                // Re-applies the current option now that the width is known, then removes this
                // listener so it runs only once.
                switchItem(switchId);
                mTv1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Any release toggles between 1 and 2; every other action is consumed without
                // effect because true is always returned.
                switchItem(switchId == 1 ? 2 : 1);
                break;

        }
        return true;
    }

    /**
     * A listener that returns true vetoes the switch: margins, selection and the current option
     * stay as they were and false is returned.
     */
    public boolean switchItem(int id) {
        boolean enable = false;
        if (mListener != null) {
            enable = mListener.onSwitch(id);
            if (enable) {
                return false;
            }
        }
        switchId = id;
        TextView tv, tv2;
        tv = id == 1 ? mTv1 : mTv2;
        tv2 = id == 1 ? mTv2 : mTv1;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTv1.getLayoutParams();
        // Only the first view's margin moves. Example: with a width of 120, option 1 gives a left
        // margin of 120 and option 2 gives -120.
        params.leftMargin = id == 1 ? mTvWidth : -mTvWidth;
        mTv1.setLayoutParams(params);
        tv.setSelected(true);
        tv2.setSelected(false);
        return enable;
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void addSwitchListener(boolean enable, onSwitchListener os) {
        mListener = os;
        mEnable = enable;
    }

    public interface onSwitchListener {
        boolean onSwitch(int id);
    }
}
