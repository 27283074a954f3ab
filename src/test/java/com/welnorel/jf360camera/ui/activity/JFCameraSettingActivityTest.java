/*
 * Checks the camera settings list against Ly and Amb cameras. Tests open it from the live control
 * screen, click rows, accept or cancel dialogs, and compare the camera's stored settings and
 * request log with the switches and descriptions shown. The static helpers are shared with
 * JFSettingListActivityTest. row forces a tall layout so that any adapter position has a bound
 * view holder. settle waits on the app's own pending-request collections, read by reflection,
 * instead of a fixed delay. item and items read the setting items from the JFCamera singleton
 * rather than from the screen.
 */
package com.welnorel.jf360camera.ui.activity;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.welnorel.jf360camera.AppTest;
import com.welnorel.jf360camera.R;
import com.welnorel.jf360camera.model.entity.JFCameraSettingItem;
import com.welnorel.jf360camera.protocol.JFCamera;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JFCameraSettingActivityTest extends AppTest {

    /** Opens the settings with the live control screen's setting button. */
    static JFCameraSettingActivity openSettings(JFCameraControlActivity control) {
        // No idle is needed after the click: nextStarted runs the main looper until the started
        // intent appears.
        control.findViewById(R.id.camera_control_setting).performClick();
        return Robolectric.buildActivity(JFCameraSettingActivity.class, nextStarted(control)).setup().get();
    }

    /**
     * Linear search by cmd. A cmd with no item fails with an AssertionError that names it.
     */
    static JFCameraSettingItem item(String cmd) {
        for (JFCameraSettingItem i : items()) {
            if (cmd.equals(i.cmd)) {
                return i;
            }
        }
        throw new AssertionError(cmd);
    }

    static List<JFCameraSettingItem> items() {
        // JFCamera's singleton is cleared before each test, so this list belongs to the camera
        // connected in the current test.
        return JFCamera.getCamera(RuntimeEnvironment.getApplication()).getSettingItems();
    }

    /** Lays the list out tall enough for all its rows (rebinding changed ones) and gives row i. */
    static View row(RecyclerView list, int i) {
        // An exact 5000-pixel height lets the RecyclerView bind every row. Without a fresh layout,
        // findViewHolderForAdapterPosition can return null for rows that are off screen or changed
        // since the last pass.
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(5000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 5000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static View row(JFCameraSettingActivity screen, String cmd) {
        // This assumes the adapter position of a cmd's row equals the item's index in the
        // singleton's list.
        return row((RecyclerView) screen.findViewById(R.id.jfcamera_recyclerview), items().indexOf(item(cmd)));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static boolean checked(JFCameraSettingActivity screen, String cmd) {
        return ((Switch) row(screen, cmd).findViewById(R.id.jf_setting_switch)).isChecked();
    }

    /** Runs the main looper until every request the screen sent (Ly) or awaits (Amb) is answered. */
    static void settle(Object screen) {
        shadowOf(Looper.getMainLooper()).idle(); // runs queued clicks (dialog buttons post theirs)
        // The in-flight set of the screen's Ly request queue is fetched once and then polled, so
        // it must be the same live set that the queue updates.
        final Set<?> ly = ReflectionHelpers.getField(ReflectionHelpers.getField(
                ReflectionHelpers.getField(screen, "mLyProtocol"), "mQueue"), "mCurrentRequests");
        // Amb requests wait as listeners on the shared protocol held by the JFCamera singleton, so
        // this map covers requests from any screen.
        final Map<?, ?> amb = ReflectionHelpers.getField(
                JFCamera.getCamera(RuntimeEnvironment.getApplication()).getAmbProtocol(), "mRequestListener");
        // Requiring both collections to be empty lets one helper serve either kind of camera.
        waitFor(() -> ly.isEmpty() && amb.isEmpty());
    }

    static AlertDialog dialog() {
        // Each dialog shown replaces the previous one as the latest, so call this right after the
        // click that opens the dialog.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void rowsShowSectionsAndTheCameraValues() throws Exception {
        startLy().settings.put("2002", "1");
        camera.settings.put("2004", "1");
        JFCameraSettingActivity screen = openSettings(connect());
        RecyclerView list = screen.findViewById(R.id.jfcamera_recyclerview);
        // Adapter position 2 is a section header, so its title is the section name "Video".
        assertEquals("Video", text(row(list, 2), R.id.jf_setting_title));
        // With 2002 stored as 1 the description reads "1920x960 30fps"; the value 2 reads
        // "1440x720 60fps" in the other tests.
        assertEquals("1920x960 30fps", text(row(screen, "2002"), R.id.jf_setting_desc));
        assertTrue(checked(screen, "2004"));
        assertFalse(checked(screen, "2008"));
    }

    @Test
    public void lyToggleIsSentAndRolledBackWhenRefusedOrFailed() throws Exception {
        startLy().settings.remove("8025"); // a camera without key beep answers status -1
        JFCameraSettingActivity screen = openSettings(connect());
        row(screen, "2004").performClick();
        // The switch flips at once, but the camera's answer comes back later, so settle comes
        // before each check.
        settle(screen);
        assertEquals("1", camera.settings.get("2004"));
        assertTrue(checked(screen, "2004"));

        // The request for 8025 is still sent, but the -1 answer makes the screen turn the switch
        // back off.
        row(screen, "8025").performClick();
        settle(screen);
        assertTrue(camera.requests().contains("cmd=8025&par=1"));
        assertFalse(checked(screen, "8025"));

        // With poweredOff set the toggle fails instead of being refused, and the switch is rolled
        // back the same way.
        camera.poweredOff = true;
        row(screen, "2008").performClick();
        settle(screen);
        assertFalse(checked(screen, "2008"));
    }

    @Test
    public void ambToggleSendsTheCameraOptionAndRollsBackWhenRefused() throws Exception {
        startAmb().settings.put("2004", "off");
        camera.options.put("2004", Arrays.asList("off", "on")); // key beep 8025 is unknown: refused
        JFCameraSettingActivity screen = openSettings(connect());
        row(screen, "2004").performClick();
        settle(screen);
        // An Amb camera stores the option text "on", taken from its options list, where a Ly
        // camera stores a number.
        assertEquals("on", camera.settings.get("2004"));
        assertTrue(checked(screen, "2004"));

        row(screen, "8025").performClick();
        settle(screen);
        assertFalse(checked(screen, "8025"));
        // The refusal is undone in the shared item's paramValue as well as on the switch.
        assertEquals("0", item("8025").paramValue);

        camera.poweredOff = true; // the camera drops the connection instead of answering
        row(screen, "2004").performClick();
        settle(screen);
        // The switch was left on by the first toggle; the failed attempt to turn it off is undone,
        // so it stays checked.
        assertTrue(checked(screen, "2004"));
    }

    @Test
    public void lyFormatAndResetRunOnlyAfterConfirm() throws Exception {
        // 1002 starts at 2 so that the reset can be seen to bring it back to 0.
        startLy().settings.put("1002", "2");
        File photo = cardFile("CARDV/PHOTO/a.JPG");
        assertTrue(photo.createNewFile());
        JFCameraSettingActivity screen = openSettings(connect());
        row(screen, "3010").performClick();
        assertEquals("All files on the SD card will be erased. Format it?", shadowOf(dialog()).getMessage());
        // Cancelling the format dialog must send nothing, so the photo is still on the card after
        // settle.
        dialog().getButton(BUTTON_NEGATIVE).performClick();
        settle(screen);
        assertTrue(photo.exists());

        row(screen, "3010").performClick();
        // Format and reset are both confirmed before a single settle, so both requests can be in
        // flight together.
        dialog().getButton(BUTTON_POSITIVE).performClick();
        row(screen, "3011").performClick();
        dialog().getButton(BUTTON_POSITIVE).performClick();
        settle(screen);
        assertFalse(photo.exists());
        assertEquals("0", camera.settings.get("1002"));
    }

    @Test
    public void ambFormatEmptiesTheCardAfterConfirm() throws Exception {
        startAmb();
        // An Amb card keeps photos under DCIM/100MEDIA, where a Ly card uses CARDV/PHOTO.
        final File photo = cardFile("DCIM/100MEDIA/a.JPG");
        assertTrue(photo.createNewFile());
        JFCameraSettingActivity screen = openSettings(connect());
        row(screen, "3010").performClick();
        dialog().getButton(BUTTON_POSITIVE).performClick();
        // The check watches the file on disk directly instead of calling settle.
        waitFor(() -> !photo.exists());
    }

    private void wifiDialog(JFCameraSettingActivity screen, String name, String password) {
        row(screen, "3003").performClick();
        // d1 is the name field and d2 the password field of the Wi-Fi dialog.
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.d1)).setText(name);
        ((EditText) dialog.findViewById(R.id.d2)).setText(password);
        dialog.getButton(BUTTON_POSITIVE).performClick();
    }

    @Test
    public void wifiNameAndPasswordReachTheCameraAndAnEmptyFieldOnlyToasts() throws Exception {
        startLy();
        JFCameraSettingActivity screen = openSettings(connect());
        camera.requests().clear();
        wifiDialog(screen, "MyCam", "");
        settle(screen);
        // An empty password only shows a toast; the request log is put into the failure message so
        // a stray 3003 shows up.
        assertEquals(screen.getString(R.string.tip_setting_wifi_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(camera.requests().toString(), camera.requests().toString().contains("cmd=3003"));

        // The space, +, & and # in these values have meanings in a query string, yet both must
        // reach the camera unchanged.
        wifiDialog(screen, "My Cam+1", "se&cret#99");
        waitFor(() -> "se&cret#99".equals(camera.wifiPassword));
        assertEquals("My Cam+1", camera.wifiName);
    }
}
