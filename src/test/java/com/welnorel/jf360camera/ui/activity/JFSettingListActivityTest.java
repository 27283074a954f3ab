/*
 * Checks the screen that lists the choices for one setting. A test clicks a row of the settings
 * list, builds the started list screen from its intent, picks a choice and waits with settle for
 * the camera's answer. The helpers come from JFCameraSettingActivityTest, so the option list gets
 * the same tall layout and stored values are read from the JFCamera singleton. A kept choice
 * finishes the list screen and then shows in the settings list that is still open. A refused or
 * failed choice leaves the stored value as it was.
 */
package com.welnorel.jf360camera.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welnorel.jf360camera.AppTest;
import com.welnorel.jf360camera.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static com.welnorel.jf360camera.ui.activity.JFCameraSettingActivityTest.item;
import static com.welnorel.jf360camera.ui.activity.JFCameraSettingActivityTest.openSettings;
import static com.welnorel.jf360camera.ui.activity.JFCameraSettingActivityTest.row;
import static com.welnorel.jf360camera.ui.activity.JFCameraSettingActivityTest.settle;
import static com.welnorel.jf360camera.ui.activity.JFCameraSettingActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class JFSettingListActivityTest extends AppTest {

    /** Opens the option list from the setting row of cmd. */
    private static RecyclerView options(JFCameraSettingActivity settings, String cmd) {
        row(settings, cmd).performClick();
        return Robolectric.buildActivity(JFSettingListActivity.class, nextStarted(settings)).setup().get()
                .findViewById(R.id.jf_setting_list_recyclerview);
    }

    private static JFSettingListActivity pick(RecyclerView options, int i) {
        row(options, i).performClick();
        // The list's context is the activity holding it, which is how pick gets the screen that
        // settle reads its Ly queue from.
        JFSettingListActivity screen = (JFSettingListActivity) options.getContext();
        settle(screen);
        return screen;
    }

    @Test
    public void pickedValueIsSentStoredAndShownInTheSettings() throws Exception {
        startLy().settings.put("2002", "1");
        JFCameraSettingActivity settings = openSettings(connect());
        RecyclerView options = options(settings, "2002");
        // Only row 1 shows the selection mark, matching the stored 2002 = 1.
        assertEquals(View.VISIBLE, row(options, 1).findViewById(R.id.addlabel_item_select).getVisibility());
        assertEquals(View.GONE, row(options, 2).findViewById(R.id.addlabel_item_select).getVisibility());

        assertTrue(pick(options, 2).isFinishing());
        assertEquals("2", camera.settings.get("2002"));
        assertEquals("2", item("2002").paramValue);
        // The earlier settings screen is laid out again, which rebinds its changed row so that the
        // new description is read.
        assertEquals("1440x720 60fps", text(row(settings, "2002"), R.id.jf_setting_desc));
    }

    @Test
    public void ambPickIsSentAsASetMessageAndShownInTheSettings() throws Exception {
        startAmb().settings.put("1002", "12M");
        // Picking index 2 of this options list should store "3M" on the camera, shown as "3M
        // 2304x1152".
        camera.options.put("1002", Arrays.asList("12M", "8M", "3M"));
        JFCameraSettingActivity settings = openSettings(connect());
        assertTrue(pick(options(settings, "1002"), 2).isFinishing());
        assertEquals("3M", camera.settings.get("1002"));
        assertEquals("3M 2304x1152", text(row(settings, "1002"), R.id.jf_setting_desc));
    }

    @Test
    public void refusedOrFailedChoiceIsNotStored() throws Exception {
        startLy().settings.remove("2003"); // a camera without loop recording answers status -1
        JFCameraSettingActivity settings = openSettings(connect());
        pick(options(settings, "2003"), 1);
        assertTrue(camera.requests().contains("cmd=2003&par=1"));
        // The refused value 1 is not kept; the item's paramValue stays "0".
        assertEquals("0", item("2003").paramValue);

        // With poweredOff set, the second pick fails instead of being refused, and 2002 also keeps
        // "0".
        camera.poweredOff = true;
        pick(options(settings, "2002"), 1);
        assertEquals("0", item("2002").paramValue);
    }
}
