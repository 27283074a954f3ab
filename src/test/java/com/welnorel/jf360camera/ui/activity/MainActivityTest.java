package com.welnorel.jf360camera.ui.activity;

import com.welnorel.jf360camera.AppTest;
import com.welnorel.jf360camera.R;
import com.welnorel.jf360camera.model.entity.JFCameraSettingItem;
import com.welnorel.jf360camera.protocol.JFCamera;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    private JFCameraSettingItem item(String cmd) {
        for (JFCameraSettingItem i : JFCamera.getCamera(RuntimeEnvironment.getApplication()).getSettingItems()) {
            if (cmd.equals(i.cmd)) {
                return i;
            }
        }
        throw new AssertionError(cmd);
    }

    @Test
    public void lyCameraConnectsWithItsValuesAndClock() throws Exception {
        startLy().settings.put("1002", "2");
        camera.version = "LY-2.1";
        connect();
        JFCamera jfCamera = JFCamera.getCamera(RuntimeEnvironment.getApplication());
        assertEquals("LY-2.1", jfCamera.getCameraVersion());
        assertEquals("2", item("1002").paramValue);
        assertEquals("3M 2304x1152", item("1002").getDefaultValue());
        assertTrue(camera.requests().toString(), camera.requests().toString().contains("cmd=3006"));
    }

    @Test
    public void ambCameraConnectsWithItsValuesOptionsAndClock() throws Exception {
        startAmb();
        camera.version = "AMB-3";
        camera.settings.put("1002", "8M");
        camera.options.put("1002", Arrays.asList("12M", "8M", "3M"));
        connect();
        assertEquals("AMB-3", JFCamera.getCamera(RuntimeEnvironment.getApplication()).getCameraVersion());
        assertEquals("8M", item("1002").paramValue);
        assertEquals("8M 3264x1632", item("1002").getDefaultValue());
        assertTrue(camera.date.length() > 0);
    }

    @Test
    public void withoutTheCameraWifiOnlyAMessageShows() {
        wifi("10.0.0.1");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.main_camera).performClick();
        assertEquals(main.getString(R.string.no_camera), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void albumButtonOpensTheAlbum() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.main_album).performClick();
        assertEquals(PhotoLibActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
