package com.asha.vrlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Surface;

import com.asha.vrlib.texture.MD360BitmapTexture;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the MD360Player VR library (MDVRLibrary). It keeps the modes it is given, puts a
 * renderer on the GL view that only clears it, hands a video caller a Surface once that view's GL
 * surface exists, and asks a bitmap caller for its picture after build. It projects and draws no
 * picture: frames sent to the Surface are not read.
 */
public class MDVRLibrary {

    /** Gets the Surface a video player draws into. */
    public interface IOnSurfaceReadyCallback {
        void onSurfaceReady(Surface surface);
    }

    /** Gets the picture to show. */
    public interface IBitmapProvider {
        void onProvideBitmap(MD360BitmapTexture.Callback callback);
    }

    private final GLSurfaceView mGLView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final IOnSurfaceReadyCallback mSurfaceReadyCallback;
    private int mDisplayMode;
    private int mInteractiveMode;
    private int mProjectionMode;
    private float mTextureWidth, mTextureHeight;
    private SurfaceTexture mSurfaceTexture;
    private volatile Surface mSurface;
    private volatile boolean mDestroyed;

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    private MDVRLibrary(Builder builder, int glViewId) {
        mDisplayMode = builder.displayMode;
        mInteractiveMode = builder.interactiveMode;
        mSurfaceReadyCallback = builder.surfaceReadyCallback;
        mGLView = (GLSurfaceView) builder.activity.findViewById(glViewId);
        mGLView.setEGLContextClientVersion(2);
        mGLView.setPreserveEGLContextOnPause(true);
        mGLView.setRenderer(new ClearRenderer());
        if (builder.bitmapProvider != null) {
            final MD360BitmapTexture texture = new MD360BitmapTexture(builder.bitmapProvider);
            // Asked after build returns, so the caller holds the library when the picture comes.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mDestroyed) texture.load();
                }
            });
        }
    }

    public void switchInteractiveMode(Activity activity, int mode) {
        mInteractiveMode = mode;
    }

    public void switchProjectionMode(Activity activity, int mode) {
        mProjectionMode = mode;
    }

    public void onTextureResize(float width, float height) {
        mTextureWidth = width;
        mTextureHeight = height;
    }

    /** Nothing turns with a touch here, so no touch is used. */
    public boolean handleTouchEvent(MotionEvent event) {
        return false;
    }

    public void onResume(Context context) {
        mGLView.onResume();
    }

    public void onPause(Context context) {
        mGLView.onPause();
    }

    public void onDestroy() {
        mDestroyed = true;
        if (mSurface != null) {
            mSurface.release();
            mSurfaceTexture.release();
        }
    }

    private class ClearRenderer implements GLSurfaceView.Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // One Surface for the library's life; it is handed over on the main thread.
            if (mSurfaceReadyCallback == null || mSurface != null || mDestroyed) return;
            int[] texture = new int[1];
            GLES20.glGenTextures(1, texture, 0);
            mSurfaceTexture = new SurfaceTexture(texture[0]);
            mSurface = new Surface(mSurfaceTexture);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mDestroyed) mSurfaceReadyCallback.onSurfaceReady(mSurface);
                }
            });
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
    }

    public static class Builder {
        private final Activity activity;
        private int displayMode;
        private int interactiveMode;
        private IOnSurfaceReadyCallback surfaceReadyCallback;
        private IBitmapProvider bitmapProvider;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder displayMode(int mode) {
            displayMode = mode;
            return this;
        }

        public Builder interactiveMode(int mode) {
            interactiveMode = mode;
            return this;
        }

        public Builder asVideo(IOnSurfaceReadyCallback callback) {
            surfaceReadyCallback = callback;
            return this;
        }

        public Builder asBitmap(IBitmapProvider provider) {
            bitmapProvider = provider;
            return this;
        }

        /** Builds the library over the GLSurfaceView with this id in the activity. */
        public MDVRLibrary build(int glViewId) {
            return new MDVRLibrary(this, glViewId);
        }
    }
}
