/*
 * Builds a horizontal row of text tabs, one per pager page, inside a scroll view so a long row can
 * scroll. setViewPager reads the pager's adapter once, so pages added later need another call,
 * which clears the old row first.
 */
package com.welnorel.jf360camera.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab strip above the photo library's pager.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public SlidingTabLayout(Context context) {
        super(context);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows one tab for each of the pager's pages, named by its page title. Tapping a tab opens
     * its page.
     */
    public void setViewPager(final ViewPager pager) {
        // A HorizontalScrollView holds a single child, so the old strip goes before the new one is
        // added.
        removeAllViews();
        LinearLayout strip = new LinearLayout(getContext());
        addView(strip);
        // The pager must have an adapter set before this call.
        PagerAdapter adapter = pager.getAdapter();
        // 12 dp in pixels, e.g. 24 px at density 2.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            // A final copy of i for the listener to capture.
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            strip.addView(tab);
        }
    }
}
