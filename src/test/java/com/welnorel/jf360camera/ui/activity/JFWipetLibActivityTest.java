/*
 * Opens the panorama viewer screen directly with an intent that carries a file path and a type, 0
 * for the photo test and 1 for the video tests. It then checks how the viewer's tabs, the gyro and
 * invert boxes, and the players react. Each screen is built through an ActivityController, given a
 * second of looper time, and checked to have the path as its view's mScene before the test goes
 * on. Show type and invert are read back through static JFWApi calls; the players and the VR
 * library are read through reflection on private fields.
 */
package com.welnorel.jf360camera.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.asha.vrlib.MDVRLibrary;
import com.welnorel.jf360camera.AppTest;
import com.welnorel.jf360camera.R;
import com.welnorel.justfun.JFWipet.FSMediaPlayer;
import com.welnorel.justfun.JFWipet.JFWApi;
import com.welnorel.justfun.JFWipet.JFWipetView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class JFWipetLibActivityTest extends AppTest {

    private ActivityController<JFWipetLibActivity> open(String name, int type) throws Exception {
        // TemporaryFolder.newFile creates an empty file of that name.
        return open(tmp.newFile(name), type);
    }

    private ActivityController<JFWipetLibActivity> open(File f, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JFWipetLibActivity.class)
                .putExtra(JFWipetLibActivity.EXTRA_PATH, f.getPath()).putExtra(JFWipetLibActivity.EXTRA_TYPE, type);
        ActivityController<JFWipetLibActivity> c = Robolectric.buildActivity(JFWipetLibActivity.class, intent).setup();
        // One second of looper time lets delayed setup posts run before mScene is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(f.getPath(), ReflectionHelpers.getField(c.get().findViewById(R.id.qj_jfwipet), "mScene"));
        return c;
    }

    @Test
    public void photoShowsInTheViewTypesTheVrTabGyroAndInvert() throws Exception {
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        // The shadow sensor manager gets a rotation vector sensor, so the gyro box has a sensor to
        // register a listener with.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        JFWipetLibActivity a = open("p.jpg", 0).get();
        ViewGroup tabs = a.findViewById(R.id.qj_control);
        View render = ((JFWipetView) a.findViewById(R.id.qj_jfwipet)).renderView, vr = a.findViewById(R.id.vr_gl);
        CheckBox gyro = a.findViewById(R.id.qj_tly), invert = a.findViewById(R.id.qj_fz);

        // Tab 3 sets show type 3 and hides the gyro box; tab 2 sets show type 2 and shows it.
        tabs.getChildAt(3).performClick();
        assertEquals(3, JFWApi.GetShowType());
        assertEquals(View.GONE, gyro.getVisibility());
        tabs.getChildAt(2).performClick();
        assertEquals(2, JFWApi.GetShowType());
        assertEquals(View.VISIBLE, gyro.getVisibility());
        gyro.performClick();
        assertFalse(sensors.getListeners().isEmpty());

        // Tab 5 swaps the render view for the VR view, and the gyro box stays checked there.
        tabs.getChildAt(5).performClick();
        assertEquals(View.GONE, render.getVisibility());
        assertEquals(View.VISIBLE, vr.getVisibility());
        assertTrue(gyro.isChecked());
        // Back on tab 1, gyro is switched off and every sensor listener is removed.
        tabs.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, render.getVisibility());
        assertEquals(View.GONE, vr.getVisibility());
        assertEquals(1, JFWApi.GetShowType());
        assertFalse(gyro.isChecked());
        assertTrue(sensors.getListeners().isEmpty());

        // Each click on the invert box flips JFWApi's invert flag.
        invert.performClick();
        assertTrue(JFWApi.GetInv());
        invert.performClick();
        assertFalse(JFWApi.GetInv());
    }

    @Test
    public void videoPlaysInTheViewUntilTheScreenCloses() throws Exception {
        ActivityController<JFWipetLibActivity> c = open("v.mp4", 1);
        FSMediaPlayer player = ReflectionHelpers.getField(c.get().findViewById(R.id.qj_jfwipet), "mMediaPlayer");
        assertTrue(player.isMediaPlaying());

        // The VR tab's player, made once the VR view has its surface, is still while the screen is away.
        String path = ReflectionHelpers.getField(c.get(), "path");
        // Robolectric's MediaPlayer needs media info for the data source, here 1000 ms long,
        // before a player for that path can be prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MDVRLibrary vr = ReflectionHelpers.getField(c.get(), "vrLibrary");
        // The VR library's surface-ready callback is called by hand with a null surface, which
        // makes the screen create its VR player.
        ReflectionHelpers.<MDVRLibrary.IOnSurfaceReadyCallback>getField(vr, "mSurfaceReadyCallback").onSurfaceReady(null);
        shadowOf(getMainLooper()).idle();
        ((ViewGroup) c.get().findViewById(R.id.qj_control)).getChildAt(5).performClick();
        MediaPlayer vrPlayer = ReflectionHelpers.getField(c.get(), "mediaPlayer");
        assertTrue(vrPlayer.isPlaying());
        // Pausing the screen pauses the VR player, and resuming it starts the player again.
        c.pause();
        assertFalse(vrPlayer.isPlaying());
        c.resume();
        assertTrue(vrPlayer.isPlaying());

        c.pause().stop().destroy();
        // After destroy the view's player is no longer playing.
        assertFalse(player.isMediaPlaying());
    }

    @Test
    public void aVideoThatCannotBeOpenedPlaysNothing() {
        // The file is never created, so the video source cannot be opened.
        ActivityController<JFWipetLibActivity> c = open(new File(tmp.getRoot(), "gone.mp4"), 1);
        FSMediaPlayer player = ReflectionHelpers.getField(c.get().findViewById(R.id.qj_jfwipet), "mMediaPlayer");
        assertFalse(player.isMediaPlaying());
    }
}
