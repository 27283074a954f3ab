/*
 * Checks the start screen and the camera connection, using the base class's fake camera. Each
 * connect test starts the LY or AMB fake, sets the version and setting values it will report,
 * connects, and reads them back from the JFCamera singleton through the item helper. One test runs
 * AmbProtocol against a local server socket to check how it splits replies that share one read or
 * span two. The last two tests press the main screen's buttons, once without the camera's Wi-Fi.
 */
package com.welnorel.jf360camera.ui.activity;

import com.welnorel.jf360camera.AppTest;
import com.welnorel.jf360camera.R;
import com.welnorel.jf360camera.model.entity.JFCameraSettingItem;
import com.welnorel.jf360camera.protocol.AmbProtocol;
import com.welnorel.jf360camera.protocol.JFCamera;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    /**
     * Searches the JFCamera singleton's setting items for the one whose cmd equals the code. If
     * none matches, it fails the test with the code as the message.
     */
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
        // The LY fake reports setting 1002 as the value "2", which must show as "3M 2304x1152".
        // The clock part of the test checks that the request log holds cmd=3006.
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
        // The AMB fake reports the value by name ("8M") along with its option list. paramValue
        // keeps the name and the default text adds the size, and a non-empty camera.date counts as
        // the clock having been sent.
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

    /** Replies that come in one read, or one reply over two reads, each reach their request. */
    @Test
    public void ambRepliesAreTakenApartByTheirBraces() throws Exception {
        // Binds to the AMB address on a free port with a backlog of one, so AmbProtocol can be
        // pointed at it by port number.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName(JFCamera.AMB_IP))) {
            new Thread(() -> {
                try (Socket s = server.accept()) {
                    String seen = "";
                    byte[] buf = new byte[1024];
                    // Reads until the message with msg_id 3 has arrived, so both requests are in
                    // before any reply is written. A read returning 0 or -1 also ends the loop.
                    for (int n; !seen.contains("\"msg_id\":3") && (n = s.getInputStream().read(buf)) > 0; ) {
                        seen += new String(buf, 0, n);
                    }
                    OutputStream out = s.getOutputStream();
                    // The first write holds a msg_id 257 reply, a whole msg_id 11 reply whose
                    // api_ver string contains a brace and an escaped quote, and the start of the
                    // msg_id 3 reply. The brace and quote inside the string must not be counted as
                    // structure.
                    out.write(("{\"rval\":0,\"msg_id\":257,\"param\":7}{\"rval\":0,\"msg_id\":11,\"api_ver\":\"a{1\\\"}\"}"
                            + "{\"rval\":0,\"msg_id\":3,").getBytes());
                    out.flush();
                    // The pause makes the end of the msg_id 3 reply arrive in a later read than
                    // its start.
                    Thread.sleep(200);
                    out.write("\"param\":[{\"k\":\"v\"}]}".getBytes());
                    // Keeps the socket open long enough for the client to read the second part.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
            AmbProtocol amb = new AmbProtocol(JFCamera.AMB_IP, server.getLocalPort());
            CountDownLatch connected = new CountDownLatch(1);
            amb.addSuccessListener(connected::countDown);
            amb.startSession(5000);
            assertTrue(connected.await(5, TimeUnit.SECONDS));
            List<String> replies = new ArrayList<>();
            amb.sendMsgId(11, (rval, msgId, r) -> replies.add(AmbProtocol.getSrting(r, "api_ver")));
            amb.sendMsgId(3, (rval, msgId, r) -> replies.add(amb.parseParamsValue(r).toString()));
            // Both callbacks must fire. api_ver comes back with its brace and quote, and the split
            // param parses to the map {k=v}.
            waitFor(() -> replies.size() == 2);
            assertEquals(Arrays.asList("a{1\"}", "{k=v}"), replies);
        }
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
