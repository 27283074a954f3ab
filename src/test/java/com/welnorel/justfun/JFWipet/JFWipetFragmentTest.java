/*
 * Drives the live control screen of a connected Ly camera through Robolectric and checks three
 * things it feeds: the embedded media player, the JFWApi renderer state and the visibility of the
 * screen's controls. Each test starts the camera, connects to get the activity, then clicks views
 * or sends connectivity broadcasts. Between steps it lets queued main-thread work run before
 * asserting.
 */
package com.welnorel.justfun.JFWipet;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welnorel.jf360camera.AppTest;
import com.welnorel.jf360camera.R;
import com.welnorel.jf360camera.protocol.JFCamera;
import com.welnorel.jf360camera.ui.activity.JFCameraControlActivity;


import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 360 live view on the live control screen of a Ly camera. */
public class JFWipetFragmentTest extends AppTest {

    /**
     * Takes the first child of the 360 view container and reads its private mMediaPlayer field by
     * reflection, so this breaks if that field is renamed or the view moves.
     */
    private static FSMediaPlayer player(JFCameraControlActivity a) {
        View view = ((ViewGroup) a.findViewById(R.id.camera_control_360_view)).getChildAt(0);
        return ReflectionHelpers.getField(view, "mMediaPlayer");
    }

    /**
     * Tabs are found by position in the tab strip. The tests rely on index 1 giving the ic_qj_bq
     * icon, 2 showing the gyro button and 3 hiding it.
     */
    private static View tab(JFCameraControlActivity a, int i) {
        return ((ViewGroup) a.findViewById(R.id.camera_control_tab)).getChildAt(i);
    }

    @Test
    public void streamPlaysOnceTheScreenResumes() throws Exception {
        startLy();
        JFCameraControlActivity a = connect();
        // Gives the stream start scheduled on resume 100 ms to run before the player is checked.
        idleFor(100);
        assertEquals(JFCamera.LY_RTSP_URL, player(a).mediaPath);
        assertTrue(player(a).isMediaPlaying());
    }

    @Test
    public void viewTypeTabsGyroAndInvertReachTheRenderer() throws Exception {
        startLy();
        JFCameraControlActivity a = connect();
        SensorManager sensors = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
        // Registers a rotation-vector sensor with the shadow sensor manager, so that turning the
        // gyro on has a sensor to listen to.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        View gyro = a.findViewById(R.id.camera_control_qj_tly);
        tab(a, 3).performClick();
        assertEquals(3, JFWApi.GetShowType());
        assertEquals(View.GONE, gyro.getVisibility());
        tab(a, 2).performClick();
        assertEquals(2, JFWApi.GetShowType());
        assertEquals(View.VISIBLE, gyro.getVisibility());

        // The gyro button toggles: the first click registers exactly one sensor listener, and the
        // second removes it.
        gyro.performClick();
        assertEquals(1, shadowOf(sensors).getListeners().size());
        gyro.performClick();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());

        View invert = a.findViewById(R.id.camera_control_qj_fz);
        // Each click of the invert button flips the renderer's invert flag.
        invert.performClick();
        assertTrue(JFWApi.GetInv());
        invert.performClick();
        assertFalse(JFWApi.GetInv());
    }

    @Test
    public void wifiLostShowsTheSpinnerAndStopsTheStreamUntilItIsBack() throws Exception {
        startLy();
        JFCameraControlActivity a = connect();
        idleFor(100);
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks Wi-Fi as disconnected in the shadow connectivity manager; the screen only reacts
        // once the broadcast below arrives.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(100);
        assertEquals(View.VISIBLE, a.findViewById(R.id.camera_control_loading).getVisibility());
        assertFalse(player(a).isMediaPlaying());

        // Restores Wi-Fi on the camera's address so the next broadcast reads as reconnected.
        wifi(JFCamera.LY_IP);
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(200); // the stream restarts 100 ms after the redraw that hides the spinner
        assertTrue(player(a).isMediaPlaying());
        assertEquals(View.GONE, a.findViewById(R.id.camera_control_loading).getVisibility());
    }

    /** In landscape the type button shows the icon of the tab picked. */
    @Test
    @Config(qualifiers = "land")
    public void landscapeTabPickShowsItsIconAndHidesTheTabs() throws Exception {
        startLy();
        JFCameraControlActivity a = connect();
        View tabs = a.findViewById(R.id.camera_control_tab);
        ImageView type = (ImageView) a.findViewById(R.id.camera_control_qj_type);
        // In landscape the tab strip starts hidden, and clicking the type button is what opens it.
        assertEquals(View.GONE, tabs.getVisibility());
        type.performClick();
        // Runs posted main-thread work so the strip's visibility change is applied before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(View.GONE, tab(a, 5).getVisibility()); // the VR tab stays hidden on this screen
        tab(a, 1).performClick();
        // Picking a tab sets the type button's drawable from that tab's resource and closes the
        // strip again.
        assertEquals(R.mipmap.ic_qj_bq, shadowOf(type.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, tabs.getVisibility());
    }
}
