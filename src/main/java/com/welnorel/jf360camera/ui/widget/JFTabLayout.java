package com.welnorel.jf360camera.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal tab bar that, once inflated from XML, moves each child into its own equal-width,
 * centred, clickable wrapper tagged "tab0", "tab1" and so on. The original children stay in mViews
 * in order, and selection is set on them rather than on the wrappers. A click or setSelectTab
 * selects one index, clears the rest and notifies the listener, while every layout request copies
 * each child's visibility onto its wrapper.
 */
public class JFTabLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Original children in inflation order: index i matches wrapper i and tag "tab"+i. Null until
     * onFinishInflate runs.
     */
    private List<View> mViews;
    private TabSelectListener mListener;


    public JFTabLayout(Context context) {
        super(context);
    }

    public JFTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    private void init() {
        mViews = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            mViews.add(getChildAt(i));
        }
        // Children are detached before being re-added inside wrappers, because a view can have
        // only one parent.
        removeAllViews();
        int id = 0;
        for (View v : mViews) {
            LinearLayout wrapper = new LinearLayout(getContext());
            // Zero width with weight 1 splits the bar equally, so three tabs each get a third of
            // the width.
            LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            wrapper.setLayoutParams(params);
            wrapper.setTag("tab" + id++);
            wrapper.addView(v);
            wrapper.setClickable(true);
            wrapper.setOnClickListener(this);
            wrapper.setGravity(Gravity.CENTER);
            addView(wrapper);
        }

    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Runs on every layout request; before init, mViews is null and reLayout returns at once.
        reLayout();
    }

    /**
     * id indexes the wrappers. An out-of-range id is ignored. The original child gets the
     * visibility too, so the next layout request keeps it.
     */
    public void setTabVisibility(int id, int visibility) {
        View childAt = getChildAt(id);
        if (null == childAt) return;
        childAt.setVisibility(visibility);
        mViews.get(id).setVisibility(visibility);
    }

    private void reLayout() {
        if (null == mViews || mViews.size() == 0) return;
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            View view = mViews.get(i);
            if (view != null && childAt != null) {
                // The wrapper copies the original child's visibility, so a GONE child takes its
                // whole slot out of the row.
                childAt.setVisibility(view.getVisibility());
            }
        }
    }

    public void setSelectTab(int id) {
        // An id outside 0 to size-1 clears every tab and calls no listener.
        for (int i = 0; i < mViews.size(); i++) {
            View view = mViews.get(i);
            boolean select = false;
            if (id == i) {
                select = true;
                if (mListener != null) {
                    mListener.onTabSelect(view, i);
                }
            }
            view.setSelected(select);
        }

    }

    public void addTabSelectListener(TabSelectListener l) {
        mListener = l;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // XML children exist only once inflation has finished, which is why the wrapping runs here
        // and not in the constructors.
        init();
    }


    @Override
    public void onClick(View v) {
        // The clicked wrapper's tag is matched to an index by string, and the listener receives
        // the original child, not the wrapper.
        String tab = (String) v.getTag();
        for (int i = 0; i < mViews.size(); i++) {
            View view = mViews.get(i);
            boolean select = false;
            if (TextUtils.equals(tab, "tab" + i)) {
                select = true;
                if (mListener != null) {
                    mListener.onTabSelect(view, i);
                }
            }
            view.setSelected(select);
        }
    }

    public interface TabSelectListener {
        void onTabSelect(View v, int position);
    }
}
