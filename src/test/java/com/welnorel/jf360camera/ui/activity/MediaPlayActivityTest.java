/*
 * Opens MediaPlayActivity on a local file URL and drives its VideoView through Robolectric's
 * ShadowVideoView. The first test sets a duration, fires the prepared listener, and checks the
 * shown times, the play button, and seeking by touch. The second fires the error listener; the
 * title is expected to be the URL's last segment.
 */
package com.welnorel.jf360camera.ui.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.welnorel.jf360camera.AppTest;
import com.welnorel.jf360camera.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MediaPlayActivityTest extends AppTest {
    static final String URL = "file:///sdcard/Bee360/download/v.mp4";

    private MediaPlayActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPlayActivity.class).putExtra("url", URL);
        return Robolectric.buildActivity(MediaPlayActivity.class, intent).setup().get();
    }

    private static String text(MediaPlayActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void touch(View v, int action, float x) {
        // Builds a touch at x on the view's vertical middle and sends it through
        // dispatchTouchEvent, so the SeekBar handles it like a real tap.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, v.getHeight() / 2f, 0));
    }

    @Test
    public void videoPlaysPausesSeeksAndShowsItsTimes() {
        MediaPlayActivity a = open();
        VideoView video = a.findViewById(R.id.media_playview);
        ShadowVideoView player = shadowOf(video);
        assertEquals(URL, player.getVideoURIString());
        assertEquals("v.mp4", text(a, R.id.media_title));
        // 3725000 ms is 1 h 2 min 5 s, shown as 1:02:05; the current time shows minutes and
        // seconds, 00:00 at the start.
        player.setDuration(3725000);
        player.getOnPreparedListener().onPrepared(null);
        shadowOf(getMainLooper()).idle();
        assertEquals("1:02:05", text(a, R.id.media_time));
        assertEquals("00:00", text(a, R.id.media_time_current));
        assertEquals(View.GONE, a.findViewById(R.id.media_p).getVisibility());

        View button = a.findViewById(R.id.media_button);
        // Once prepared, the video plays with the button selected, and each click toggles both.
        assertTrue(video.isPlaying() && button.isSelected());
        button.performClick();
        assertFalse(video.isPlaying() || button.isSelected());
        button.performClick();
        assertTrue(video.isPlaying() && button.isSelected());

        SeekBar bar = a.findViewById(R.id.media_progress);
        // x is the middle of the track between the paddings. The seek should land near 1862500 ms,
        // within 18625 ms (0.5%), which is 31 min 2.5 s and shows as 31:02.
        float middle = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
        touch(bar, MotionEvent.ACTION_DOWN, middle);
        touch(bar, MotionEvent.ACTION_UP, middle);
        assertEquals(3725000 / 2, video.getCurrentPosition(), 3725000 / 200);
        assertEquals("31:02", text(a, R.id.media_time_current));
    }

    @Test
    public void aPlaybackErrorClosesThePlayer() {
        MediaPlayActivity a = open();
        // Any reported playback error must finish the activity.
        shadowOf((VideoView) a.findViewById(R.id.media_playview)).getOnErrorListener().onError(null, 1, 0);
        assertTrue(a.isFinishing());
    }
}
