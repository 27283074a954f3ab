/*
 * Opens PreviewActivity either from extras built by the preview helper or through a tap in
 * MediaActivity, reusing MediaActivityTest's static helpers for card files and the media grid. The
 * tests cover the page counter, the tap that hides and shows the title and bottom bars, and
 * deletion on LY and AMB cameras, where the photo must leave the fake camera's card.
 */
package com.welnorel.jf360camera.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.welnorel.jf360camera.AppTest;
import com.welnorel.jf360camera.R;
import com.welnorel.jf360camera.model.Conf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import uk.co.senab.photoview.PhotoView;

import static com.welnorel.jf360camera.ui.activity.MediaActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PreviewActivityTest extends AppTest {

    /** The preview as MediaFragment opens it. */
    private static PreviewActivity preview(boolean amba, int select, String... urls) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList(urls)))
                .putExtra("selectID", select).putExtra("isRemote", true).putExtra("isAmba", amba).putExtra("dataType", 0);
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    private static String count(PreviewActivity preview) {
        return ((TextView) preview.findViewById(R.id.preview_count)).getText().toString();
    }

    /**
     * Joins both bars' visibility constants with a space, so one assertion checks both.
     */
    private static String bars(PreviewActivity preview) {
        return preview.findViewById(R.id.preview_title).getVisibility() + " " + preview.findViewById(R.id.preview_bottom).getVisibility();
    }

    @Test
    public void pagesShowACounterAndATapTogglesTheBars() throws Exception {
        startLy();
        String url = Conf.Cmaera.HTTPURL + "/CARDV/PHOTO/";
        for (String name : new String[] {"A.JPG", "B.JPG", "C.JPG"}) {
            put(cardFile("CARDV/PHOTO/" + name), 10, 1, 9);
        }
        // With C, B, A and select 1, B is shown as 2/3, and moving to item 2 gives 3/3.
        PreviewActivity preview = preview(false, 1, url + "C.JPG", url + "B.JPG", url + "A.JPG");
        assertEquals("2/3", count(preview));
        ViewPager vp = (ViewPager) preview.findViewById(R.id.preview_vp);
        vp.setCurrentItem(2);
        assertEquals("3/3", count(preview));

        PhotoView photo = (PhotoView) vp.getChildAt(0);
        // Each tap toggles both bars: the first hides them, the second shows them again.
        photo.getOnViewTapListener().onViewTap(photo, 1, 1);
        assertEquals(View.GONE + " " + View.GONE, bars(preview));
        photo.getOnViewTapListener().onViewTap(photo, 1, 1);
        assertEquals(View.VISIBLE + " " + View.VISIBLE, bars(preview));
    }

    @Test
    public void lyDeleteRemovesThePhotoFromTheCardAndTheMediaList() throws Exception {
        startLy();
        put(cardFile("CARDV/PHOTO/A.JPG"), 10, 1, 9);
        put(cardFile("CARDV/PHOTO/B.JPG"), 10, 1, 10);
        MediaActivity media = open();
        StickyGridHeadersGridView gv = grid(media, 0);
        loaded(gv, 2);
        tap(gv, "A.JPG");
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, shadowOf(media).getNextStartedActivity()).setup().get();
        assertEquals("2/2", count(preview));
        // Tapping A, the older of the two, opens the preview at 2/2. Confirming the delete must
        // finish the preview, drop A from the still-open media grid, and log cmd=4003 with A's
        // card path in A:\ form.
        preview.findViewById(R.id.media_delete).performClick();
        confirm();
        assertTrue(preview.isFinishing());
        assertEquals(Arrays.asList("B.JPG"), names(gv));
        waitFor(() -> !cardFile("CARDV/PHOTO/A.JPG").exists());
        assertTrue(camera.requests().contains("cmd=4003&str=A:\\CARDV\\PHOTO\\A.JPG"));
    }

    @Test
    public void ambDeleteRemovesThePhotoFromTheCard() throws Exception {
        startAmb();
        put(cardFile("DCIM/100MEDIA/A.JPG"), 10, 1, 9);
        put(cardFile("DCIM/100MEDIA/B.JPG"), 10, 1, 10);
        connect();
        // The AMB preview takes GET_FILE URLs, and select 1 picks A from the list B, A. Deleting
        // must therefore remove A's file and keep B's.
        PreviewActivity preview = preview(true, 1, Conf.Cmaera.GET_FILE + "B.JPG", Conf.Cmaera.GET_FILE + "A.JPG");
        preview.findViewById(R.id.media_delete).performClick();
        confirm();
        waitFor(() -> !cardFile("DCIM/100MEDIA/A.JPG").exists());
        assertTrue(cardFile("DCIM/100MEDIA/B.JPG").exists());
    }
}
