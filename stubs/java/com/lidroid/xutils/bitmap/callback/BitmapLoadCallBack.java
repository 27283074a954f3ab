/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: the listener of
 * BitmapUtils.display. Written from the app's callers.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * Both methods run on the main thread.
 */
public abstract class BitmapLoadCallBack<T extends View> {

    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                         BitmapLoadFrom from);

    /**
     * drawable is always null: no failure drawable is configured.
     */
    public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
