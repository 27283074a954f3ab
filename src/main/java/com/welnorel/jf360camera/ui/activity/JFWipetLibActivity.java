/*
 * Shows one photo or video, named by the path in the intent, in two renderers: JFWipetView for the
 * ordinary tabs and an MDVRLibrary view on gl for tab 5. onCreate must call init before initVr,
 * because init sets path and isPhoto, which initVr reads to choose between the video and the
 * bitmap VR setup. A tab change records position, swaps the visible renderer and, outside tab 5,
 * passes the tab index to JFWipetView as its show type. Both check boxes drive both renderers at
 * once, and the lifecycle callbacks are passed on to vrLibrary and to the MediaPlayer that is
 * created for videos.
 */
package com.welnorel.jf360camera.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.texture.MD360BitmapTexture;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.welnorel.jf360camera.R;
import com.welnorel.jf360camera.ui.widget.JFTabLayout;
import com.welnorel.jf360camera.utils.MLog;
import com.welnorel.justfun.JFWipet.JFWipetView;

import java.io.IOException;

public class JFWipetLibActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener {
    @Bind(R.id.qj_jfwipet)
    JFWipetView mJFWipetView;
    @Bind(R.id.qj_control)
    JFTabLayout mJFTabLayout;
    @Bind(R.id.qj_tly)
    CheckBox mQJTly;
    @Bind(R.id.qj_fz)
    CheckBox mQJFz;
    @Bind(R.id.vr_gl)
    GLSurfaceView gl;
    /**
     * The last selected tab; onResume reads it to bring the VR view back.
     */
    private int position;
    /**
     * Taken from EXTRA_PATH. JFWipetView and MediaPlayer receive it unchanged, but the bitmap VR
     * load puts a storage folder in front of it.
     */
    private String path;
    /**
     * true only for names ending in .JPG or .jpg; any other name, such as one ending in .Jpg, is
     * treated as video on the VR side.
     */
    private boolean isPhoto;
    public static final String EXTRA_PATH = "extra_path";
    public static final String EXTRA_TYPE = "extra_type";
    private MDVRLibrary vrLibrary;
    /**
     * Stays null until the VR surface is ready, and stays null for photos.
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jfwipet_lib);
        ButterKnife.bind(this);
        init();
        mJFTabLayout.setSelectTab(0);
        // If init returned early because there was no intent or the path was empty, isPhoto stays
        // false and the video VR setup runs.
        initVr();
    }

    private void init() {
        findViewById(R.id.qj_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        // Returning here leaves the tab and check-box listeners unregistered and path null.
        if (intent == null) return;
        path = intent.getStringExtra(EXTRA_PATH);
        MLog.log("path    "+path);
        final int type = intent.getIntExtra(EXTRA_TYPE, 0);
        if (TextUtils.isEmpty(path)) return;
        if (path.endsWith(".JPG")||path.endsWith(".jpg")) {
            isPhoto = true;
        } else {
            isPhoto = false;
        }
        mJFWipetView.init(this);
        // The media loads 1000 ms later. JFWipetView takes type 1 as video and any other value as
        // photo, while the VR side decides by file extension instead.
        mJFWipetView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (type == 1) {
                    mJFWipetView.JFsetVideo(path);
                } else {
                    mJFWipetView.JFsetPhoto(path);
                }
            }
        }, 1000);

        mJFTabLayout.addTabSelectListener(new JFTabLayout.TabSelectListener() {
            @Override
            public void onTabSelect(View callbackView, int position) {
                JFWipetLibActivity.this.position=position;
                // The tly check box is visible only on tabs 2 and 5.
                mQJTly.setVisibility(position == 2||position==5 ? View.VISIBLE : View.GONE);
                if(position==5){
                    vRModel();
                }else {
                    // If tly was checked, unchecking it fires its listener, which switches
                    // vrLibrary back to mode 2 and turns JFWipetView's sensor off.
                    mQJTly.setChecked(false);
                    stopVR();
                    mJFWipetView.JFsetShowType(position);
                }
            }
        });

        mQJTly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 1: motion, 2: touch
                vrLibrary.switchInteractiveMode(JFWipetLibActivity.this, isChecked ? 1 : 2);
                mJFWipetView.JFsetSensorEnable(isChecked);
            }
        });
        mQJFz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The fz box switches vrLibrary between projection modes 203 and 201 and passes
                // the same flag to JFWipetView through JFsetInv.
                vrLibrary.switchProjectionMode(JFWipetLibActivity.this, isChecked ? 203 : 201);
                mJFWipetView.JFsetInv(isChecked);
            }
        });
    }

    private void vRModel() {
        // renderView and gl are toggled in opposite directions, so only one renderer is visible at
        // a time.
        mJFWipetView.renderView.setVisibility(View.GONE);
        gl.setVisibility(View.VISIBLE);
        // For photos mediaPlayer is null, so only the views change.
        if (mediaPlayer!=null)mediaPlayer.start();
    }
    private void stopVR() {
        mJFWipetView.renderView.setVisibility(View.VISIBLE);
        gl.setVisibility(View.GONE);
        if (mediaPlayer!=null&&mediaPlayer.isPlaying())mediaPlayer.pause();
    }
    private void initVr() {
        if (!isPhoto) {
           videoVR();
        } else {
          bitmapVR();
        }
    }
    private void videoVR() {
        vrLibrary = MDVRLibrary.with(this)
                .displayMode(102)
                .interactiveMode(2)
                .asVideo(new MDVRLibrary.IOnSurfaceReadyCallback() {
                    @Override
                    public void onSurfaceReady(Surface surface) {
                        // A new MediaPlayer is created each time the library reports a ready
                        // surface.
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setSurface(surface);
                        try {
                            mediaPlayer.setDataSource(path);
                            // onPrepared then turns on looping and starts playback. An IOException
                            // from setDataSource is only printed.
                            mediaPlayer.prepareAsync();
                            mediaPlayer.setOnPreparedListener(JFWipetLibActivity.this);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).build(R.id.vr_gl);
    }
    private void bitmapVR() {
        vrLibrary = MDVRLibrary.with(JFWipetLibActivity.this)
                .displayMode(102)
                .interactiveMode(2)
                .asBitmap(new MDVRLibrary.IBitmapProvider() {
                    @Override
                    public void onProvideBitmap(final MD360BitmapTexture.Callback callback) {
                        // The bitmap loads from the storage folder joined with path, so on this
                        // side path is taken as relative to that folder.
                        new BitmapUtils(JFWipetLibActivity.this).display(gl, "/storage/emulated/0/Bee360/"+path, new BitmapLoadCallBack<View>() {
                            @Override
                            public void onLoadCompleted(View view, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                                // The texture is resized to the loaded bitmap's width and height
                                // before the bitmap is handed to the library.
                                vrLibrary.onTextureResize(bitmap.getWidth(), bitmap.getHeight());
                                callback.texture(bitmap);
                            }

                            // When loading fails, the callback never receives a texture.
                            @Override
                            public void onLoadFailed(View view, String s, Drawable drawable) {
                            }
                        });
                    }
                }).build(R.id.vr_gl);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The VR library sees each touch first, and the activity handles only the touches the
        // library does not consume.
        return vrLibrary.handleTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        vrLibrary.onResume(this);
        // Back on the VR tab, vRModel plays the video that onPause paused.
        if (position == 5) vRModel();

    }

    @Override
    protected void onPause() {
        super.onPause();
        vrLibrary.onPause(this);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the library is destroyed, the player is released and set to null, so the null
        // checks elsewhere treat it as gone.
        vrLibrary.onDestroy();
        if (mediaPlayer!=null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Uses the field, which refers to the same player as mp.
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }
}
