package com.welnorel.jf360camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.welnorel.jf360camera.model.ControlCmd;
import com.welnorel.jf360camera.protocol.DownloadManger;
import com.welnorel.jf360camera.protocol.JFCamera;
import com.welnorel.jf360camera.ui.activity.JFCameraControlActivity;
import com.welnorel.jf360camera.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;
import standin.camera.CameraStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the camera stand-in, with the host's Wi-Fi on the
 * camera's network. The app's singletons are cleared before each test, since each test has a new
 * application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected CameraStandIn camera;

    @Before
    public void clearSingletons() {
        ReflectionHelpers.setStaticField(JFCamera.class, "mCamera", null);
        ReflectionHelpers.setStaticField(ControlCmd.class, "mCmd", null);
        ReflectionHelpers.setStaticField(DownloadManger.class, "instance", null);
        // ButterKnife's debounce flag outlives a test whose last tap was not followed by a looper run.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @After
    public void closeCamera() {
        if (camera != null) {
            camera.close();
        }
    }

    protected CameraStandIn startLy() throws IOException {
        camera = CameraStandIn.startLy(JFCamera.LY_IP, tmp.newFolder("card"));
        wifi(JFCamera.LY_IP);
        return camera;
    }

    protected CameraStandIn startAmb() throws IOException {
        camera = CameraStandIn.startAmb(JFCamera.AMB_IP, tmp.newFolder("card"));
        wifi(JFCamera.AMB_IP);
        return camera;
    }

    /** Joins a Wi-Fi network whose gateway is the given address, as a phone on a camera's Wi-Fi. */
    public static void wifi(String gateway) {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        DhcpInfo info = new DhcpInfo();
        String[] parts = gateway.split("\\.");
        for (int i = 3; i >= 0; i--) {
            info.gateway = (info.gateway << 8) | Integer.parseInt(parts[i]);
        }
        shadowOf(wm).setDhcpInfo(info);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper until the condition holds, while the network threads answer. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps the positive button of the dialog that shows, and runs what it posts. */
    public static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent nextStarted(final Activity activity) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Connects from the start screen and opens the live control screen it leads to. */
    protected JFCameraControlActivity connect() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.main_camera).performClick();
        Intent next = nextStarted(main);
        assertEquals(JFCameraControlActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(JFCameraControlActivity.class, next).setup().get();
    }

    protected File cardFile(String path) {
        return new File(camera.card(), path);
    }
}
