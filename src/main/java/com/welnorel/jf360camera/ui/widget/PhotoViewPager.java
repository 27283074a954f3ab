/*
 * ViewPager that catches IllegalArgumentException thrown by its own touch handling and prints the
 * stack trace instead of letting it crash the app.
 */
package com.welnorel.jf360camera.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以解决双指滑动报错问题的ViewPager
 */
public class PhotoViewPager extends ViewPager {


    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If the parent throws, false is returned, so the event counts as unhandled.
        boolean result = false;
        try {
            result = super.onTouchEvent(event);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // If the parent throws, false is returned, leaving the gesture to the child views.
        boolean result = false;
        try {
            result = super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
