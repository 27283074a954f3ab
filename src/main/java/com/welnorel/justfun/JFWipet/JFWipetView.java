package com.welnorel.justfun.JFWipet;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.welnorel.jf360camera.utils.MLog;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows a 360 photo or video. The native renderer (JFWApi) draws in renderView on the GL thread;
 * a video plays through FSMediaPlayer. Settings go to JFWApi on the calling thread, while the
 * scene is loaded on the GL thread, where the renderer's GL context is current.
 */
public class JFWipetView extends FrameLayout {

    public GLSurfaceView renderView;
    private Context mContext;
    private FSMediaPlayer mMediaPlayer;
    private SensorManager mSensorManager;
    private volatile int mShowType;
    private volatile boolean mInv;
    private volatile boolean mPow;
    /** The photo or video shown. mSceneChanged asks the GL thread to load it. */
    private volatile String mScene;
    private volatile boolean mSceneChanged;
    private final float[] mRotation = new float[9];
    private final float[] mOrientation = new float[3];

    private final SensorEventListener mSensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // The phone's attitude becomes the camera's: x is the pitch, y the azimuth and z the
            // roll, in degrees.
            SensorManager.getRotationMatrixFromVector(mRotation, event.values);
            SensorManager.getOrientation(mRotation, mOrientation);
            JFWApi.MoveCameraEx((float) Math.toDegrees(mOrientation[1]),
                    (float) Math.toDegrees(mOrientation[0]), (float) Math.toDegrees(mOrientation[2]));
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public JFWipetView(Context context) {
        this(context, null);
    }

    public JFWipetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderView = new GLSurfaceView(context);
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Sets up the player, the sensor and the renderer. Must come before the JFset calls. */
    public void init(Context context) {
        // A GLSurfaceView takes its renderer only once.
        if (mMediaPlayer != null) return;
        mContext = context;
        mMediaPlayer = new FSMediaPlayer(context);
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        renderView.setEGLContextClientVersion(2);
        renderView.setRenderer(new WipetRenderer());
    }

    public void JFsetPhoto(String path) {
        MLog.log("JFsetPhoto " + path);
        // A photo replaces a video that plays.
        mMediaPlayer.end();
        setScene(path);
    }

    public void JFsetVideo(String path) {
        MLog.log("JFsetVideo " + path);
        setScene(path);
        mMediaPlayer.playMedia(path, true);
    }

    public void JFstopMovie() {
        mMediaPlayer.end();
    }

    public void JFsetShowType(int type) {
        mShowType = type;
        JFWApi.SetShowType(type);
    }

    public void JFsetInv(boolean inv) {
        mInv = inv;
        JFWApi.SetInv(inv);
    }

    /** Turns the phone's rotation sensor on or off; while on, it points the camera. */
    public void JFsetSensorEnable(boolean enable) {
        mPow = enable;
        JFWApi.SetPow(enable);
        mSensorManager.unregisterListener(mSensorListener);
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (enable && sensor != null) {
            mSensorManager.registerListener(mSensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
        } else if (enable) {
            MLog.log("JFWipetView: no rotation sensor");
        }
    }

    private void setScene(String path) {
        mScene = path;
        mSceneChanged = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The GL thread has stopped with renderView; the screen is gone.
        if (mMediaPlayer != null) {
            mSensorManager.unregisterListener(mSensorListener);
            mMediaPlayer.end();
            JFWApi.Destroy();
        }
    }

    private class WipetRenderer implements GLSurfaceView.Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            JFWApi.Initialize(JFWApi.getRootPath(JFWApi.sRootDir), mContext);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            JFWApi.SetViewport(width, height);
            // The renderer is shared by every view, so a surface that comes back gets this view's
            // settings and scene again.
            JFWApi.SetShowType(mShowType);
            JFWApi.SetInv(mInv);
            JFWApi.SetPow(mPow);
            mSceneChanged = mScene != null;
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            if (mSceneChanged) {
                mSceneChanged = false;
                JFWApi.ChangeCurFScene(mScene);
            }
            JFWApi.Render();
        }
    }
}
