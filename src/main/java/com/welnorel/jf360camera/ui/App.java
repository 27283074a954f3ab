/*
 * Application subclass that, at process start, keeps itself as a static Context, stores a third of
 * the display width in w, and initializes Fresco.
 */
package com.welnorel.jf360camera.ui;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.facebook.drawee.backends.pipeline.Fresco;

public class App extends Application {
    private static Context mContext;
    public static int w;
    @Override
    public void onCreate() {
        super.onCreate();
        mContext=this;
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Point point=new Point();
        wm.getDefaultDisplay().getSize(point);
        // Integer division, so a 1080-pixel-wide display gives w = 360.
        w = point.x / 3;
        Fresco.initialize(this);
    }

    public static Context getContext(){
        return mContext;
    }

}
