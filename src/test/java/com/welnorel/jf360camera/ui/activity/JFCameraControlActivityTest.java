/*
 * Drives the live control screen against a Ly camera whose card is a temporary folder. Each test
 * calls startLy and then connect, so the camera runs and the Wi-Fi gateway points at it before the
 * start screen is tapped. It then taps or touches controls and checks the camera's request log,
 * settings, card folders or power state against what the screen shows. Answers come back on
 * network threads, so checks that depend on them go through waitFor, which keeps idling the main
 * looper until the condition holds or 15 seconds pass.
 */
package com.welnorel.jf360camera.ui.activity;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnorel.jf360camera.AppTest;
import com.welnorel.jf360camera.R;


import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JFCameraControlActivityTest extends AppTest {

    /**
     * Gives the resource id the drawable was created from, as Robolectric's shadow records it, so
     * tests compare R ids rather than drawable objects.
     */
    private static int icon(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static String text(JFCameraControlActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * File.list returns null when the folder does not exist, so the folder must already exist or
     * this throws instead of giving 0.
     */
    private int files(String folder) {
        return cardFile("CARDV/" + folder).list().length;
    }

    /** A finger lifted on the photo/video toggle. */
    private static void toggle(JFCameraControlActivity a) {
        // Sends only an ACTION_UP at (0, 0), with no ACTION_DOWN before it. Each call flips
        // between video and photo mode, and modeToggleSwitchesShutterAndSizeLabel relies on that.
        a.findViewById(R.id.camera_control_horizontalToggle)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** A tap; the main looper then runs, as between a user's taps (ButterKnife's debounce waits for it). */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Without this idle, ButterKnife's debounce flag stays off and the next tap in the same
        // test would be dropped, because AppTest resets the flag only between tests.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void photoModeTakesAPhotoOntoTheCard() throws Exception {
        startLy();
        JFCameraControlActivity a = connect();
        // The screen opens in video mode, as modeToggleSwitchesShutterAndSizeLabel shows, so one
        // toggle puts it in photo mode before the shutter.
        toggle(a);
        // Clearing the log here leaves only the requests that follow the shutter tap, which the
        // final assertion lists exactly.
        camera.requests().clear();
        click(a, R.id.camera_control_take);
        // && short-circuits, so the card folder is counted only after the last expected request
        // has arrived.
        waitFor(() -> camera.requests().contains("cmd=3001&par=1") && files("PHOTO") == 1);
        // Photo mode for the shot, then back to movie mode for the live stream.
        camera.requests().removeIf(r -> !r.matches("cmd=(3001|1001).*"));
        // List equality checks order, so the same three requests sent in another order fail here.
        assertEquals(Arrays.asList("cmd=3001&par=0", "cmd=1001", "cmd=3001&par=1"), camera.requests());
    }

    @Test
    public void recordingStartsWithARunningTimerAndStopsIntoAFile() throws Exception {
        startLy();
        JFCameraControlActivity a = connect();
        View take = a.findViewById(R.id.camera_control_take);
        click(a, R.id.camera_control_take);
        // The shutter's selected state is how the screen shows a recording, and it only turns on
        // after the camera has answered.
        waitFor(() -> take.isSelected());
        assertTrue(camera.recordingSince != 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.camera_control_recordtime).getVisibility());
        String before = text(a, R.id.camera_control_recordtime);
        // idleFor moves Robolectric's main-looper clock on by one second and runs the timer's
        // delayed posts, so the shown time changes without real waiting.
        idleFor(1000);
        assertNotEquals(before, text(a, R.id.camera_control_recordtime));

        click(a, R.id.camera_control_take);
        waitFor(() -> !take.isSelected());
        assertEquals(1, files("MOVIE"));
        assertEquals(View.GONE, a.findViewById(R.id.camera_control_recordtime).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.camera_control_horizontalToggle).getVisibility());
    }

    @Test
    public void aRecordingRunningOnTheCameraShowsItsTimeAndTheShutterStopsIt() throws Exception {
        // Setting recordingSince 5.5 s in the past makes the camera report a recording that is
        // already running when the screen connects, with no shutter tap.
        startLy().recordingSince = System.currentTimeMillis() - 5500;
        JFCameraControlActivity a = connect();
        waitFor(() -> a.findViewById(R.id.camera_control_take).isSelected());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.camera_control_recordtime).getVisibility());
        // At least the camera's 5 s, not a timer started from the beginning.
        String shown = text(a, R.id.camera_control_recordtime);
        // The zero-padded fixed-width time makes string order match time order, e.g. "00:00:07"
        // compares after "00:00:06".
        assertTrue(shown, shown.compareTo("00:00:06") >= 0);

        click(a, R.id.camera_control_take);
        waitFor(() -> camera.requests().contains("cmd=2001&par=0"));
        // The request reaching the camera does not mean the screen has handled the answer, so the
        // timer hiding is waited for on its own.
        waitFor(() -> a.findViewById(R.id.camera_control_recordtime).getVisibility() == View.GONE);
        assertEquals(0, camera.recordingSince);
    }

    @Test
    public void modeToggleSwitchesShutterAndSizeLabel() throws Exception {
        // The camera's stored values decide the labels checked below: 2002 = 2 gives "1440x720
        // 60fps" in video mode, and 1002 = 1 gives "8M 3264x1632" in photo mode.
        startLy().settings.put("1002", "1");
        camera.settings.put("2002", "2");
        JFCameraControlActivity a = connect();
        ImageView take = (ImageView) a.findViewById(R.id.camera_control_take);
        assertEquals("1440x720 60fps", text(a, R.id.camera_control_size));
        toggle(a);
        assertEquals("8M 3264x1632", text(a, R.id.camera_control_size));
        assertEquals(R.mipmap.ic_take_photo, icon(take));
        toggle(a);
        assertEquals("1440x720 60fps", text(a, R.id.camera_control_size));
        assertEquals(R.drawable.record_style, icon(take));
    }

    @Test
    public void quickSettingChoiceIsSentAndShown() throws Exception {
        startLy().settings.put("2002", "1");
        JFCameraControlActivity a = connect();
        click(a, R.id.camera_control_quicksetting);
        // The popup is read by reflection from the activity's mPopupWindow field.
        PopupWindow popup = ReflectionHelpers.getField(a, "mPopupWindow");
        assertTrue(popup.isShowing());
        // The idle lets the popup's RecyclerView lay out its rows before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) popup.getContentView().findViewById(R.id.recyclerview);
        assertEquals(3, list.getChildCount());
        // Child 1 is marked because 2002 was stored as 1; tapping child 2 then stores "2", so the
        // child index tracks the stored value.
        assertTrue(list.getChildAt(1).findViewById(R.id.choose).isSelected());
        // The popup closes on the tap itself; the new label and the stored value arrive later over
        // the network.
        list.getChildAt(2).performClick();
        assertFalse(popup.isShowing());
        waitFor(() -> text(a, R.id.camera_control_size).equals("1440x720 60fps"));
        assertEquals("2", camera.settings.get("2002"));
    }

    @Test
    public void batteryIconFollowsTheCameraEveryFiveSeconds() throws Exception {
        startLy().battery = 5;
        JFCameraControlActivity a = connect();
        ImageView battery = (ImageView) a.findViewById(R.id.camera_control_battery);
        // Each check moves the clock on 10 ms so that the screen's delayed battery polling can
        // run; waitFor's own idle runs only tasks that are already due.
        waitFor(() -> {
            idleFor(10);
            return icon(battery) == R.drawable.battery_gif;
        });
        camera.battery = 3;
        // Five seconds of looper time reaches the next poll; the new level still has to come back
        // over the network, hence the wait.
        idleFor(5000);
        waitFor(() -> icon(battery) == R.mipmap.ic_battery_3);
    }

    @Test
    public void shutdownReachesTheCameraAndCloses() throws Exception {
        startLy();
        JFCameraControlActivity a = connect();
        click(a, R.id.camera_control_shutdown);
        // The screen finishes on the tap itself, before the camera confirms the power-off, which
        // is waited for afterwards.
        assertTrue(a.isFinishing());
        waitFor(() -> camera.poweredOff);
    }

    @Test
    public void settingsAndMediaOpen() throws Exception {
        startLy();
        JFCameraControlActivity a = connect();
        click(a, R.id.camera_control_setting);
        // nextStarted removes the intent it returns, so the next call sees only the media screen's
        // intent.
        assertEquals(JFCameraSettingActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        click(a, R.id.camera_control_medialib);
        assertEquals(MediaActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }
}
