/*
 * Exercises the camera's media screen, MediaActivity, against the base class's LY fake, whose card
 * files put writes with fixed sizes and dates. Each test finds a page's fragment by its "type"
 * argument (0 photos, 1 videos). It then waits in loaded until the StickyGridHeaders grid holds
 * the expected names with its spinner hidden, and acts on laid-out cells found by item. Together
 * the tests cover date headers and tab sync, choosing and downloading, cell reuse, queued list
 * requests, a size change before download, deletion, opening the preview and reloading an empty
 * card.
 */
package com.welnorel.jf360camera.ui.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapterWrapper;
import com.welnorel.jf360camera.AppTest;
import com.welnorel.jf360camera.R;
import com.welnorel.jf360camera.adapter.StickGridAdapter;
import com.welnorel.jf360camera.model.Conf;
import com.welnorel.jf360camera.model.ControlCmd;
import com.welnorel.jf360camera.model.entity.FileBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MediaActivityTest extends AppTest {

    /** Writes size random bytes to a card file dated 2024-03-day at hour. */
    static File put(File file, int size, int day, int hour) throws IOException {
        byte[] bytes = new byte[size];
        // Seeding Random with the size gives the same bytes for the same size on every run, and a
        // file rewritten at another size gets other content.
        new Random(size).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        // Month 2 is March because GregorianCalendar counts months from 0. The date becomes the
        // file's modification time, which the first test expects the grid to sort and group by.
        file.setLastModified(new GregorianCalendar(2024, 2, day, hour, 0).getTimeInMillis());
        return file;
    }

    /**
     * Finds the page by its fragment's "type" argument rather than its pager position, and fails
     * with the type if no such fragment has been added.
     */
    static View page(MediaActivity media, int type) {
        for (Fragment f : media.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("type") == type) {
                return f.getView();
            }
        }
        throw new AssertionError(type);
    }

    static StickyGridHeadersGridView grid(MediaActivity media, int type) {
        return (StickyGridHeadersGridView) page(media, type).findViewById(R.id.media_gv);
    }

    /**
     * Walks every adapter position and skips those whose item is null, so only FileBean names are
     * returned.
     */
    static List<String> names(StickyGridHeadersGridView gv) {
        List<String> names = new ArrayList<>();
        for (int p = 0; p < gv.getAdapter().getCount(); p++) {
            Object item = gv.getAdapter().getItem(p);
            if (item != null) {
                names.add(((FileBean) item).getName());
            }
        }
        return names;
    }

    /** Waits until the loaded list (spinner gone) holds count files. */
    static List<String> loaded(StickyGridHeadersGridView gv, int count) {
        // The spinner lives in the grid's parent layout, so it is looked up there.
        View pb = ((View) gv.getParent()).findViewById(R.id.media_pb);
        waitFor(() -> gv.getAdapter() != null && names(gv).size() == count && pb.getVisibility() == View.GONE);
        return names(gv);
    }

    /** The grid's laid-out view of the named file. */
    static View item(StickyGridHeadersGridView gv, String name) {
        // Idles the main looper first so the layout is current. It then maps each child index to
        // an adapter position counted from the first visible one, so only cells on screen can be
        // found.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < gv.getChildCount(); i++) {
            Object bean = gv.getAdapter().getItem(gv.getFirstVisiblePosition() + i);
            if (bean != null && name.equals(((FileBean) bean).getName())) {
                return gv.getChildAt(i);
            }
        }
        throw new AssertionError(name);
    }

    static void tap(StickyGridHeadersGridView gv, String name) {
        View view = item(gv, name);
        // performItemClick is given the position and id that the grid itself reports for the
        // cell's view.
        int p = gv.getPositionForView(view);
        gv.performItemClick(view, p, gv.getItemIdAtPosition(p));
    }

    static MediaActivity open() {
        return Robolectric.buildActivity(MediaActivity.class).setup().get();
    }

    private void choose(MediaActivity media, int type, String name) {
        // Pressing the choose label puts the grid into selection, so the following tap selects the
        // file instead of opening it.
        media.findViewById(R.id.media_tv_choose).performClick();
        tap(grid(media, type), name);
    }

    private static String header(StickyGridHeadersGridView gv, int i) {
        // Unwraps two adapter layers to reach the simple wrapper, then returns its header count
        // and the text of header i, for example "2 2024-03-02".
        StickyGridHeadersSimpleAdapterWrapper headers = (StickyGridHeadersSimpleAdapterWrapper)
                ((StickyGridHeadersBaseAdapterWrapper) gv.getAdapter()).getWrappedAdapter();
        return headers.getNumHeaders() + " " + ((TextView) headers.getHeaderView(i, null, gv)).getText();
    }

    @Test
    public void mediaButtonListsPhotosAndVideosUnderDateHeadersInStepWithTheButtons() throws Exception {
        startLy();
        // B (9h) and C (11h) fall on March 2 and A on March 1, so the photo grid runs C, B, A
        // under two headers with the newest day first. Videos run W (day 2) then V (day 1).
        put(cardFile("CARDV/PHOTO/A.JPG"), 10, 1, 9);
        put(cardFile("CARDV/PHOTO/B.JPG"), 10, 2, 9);
        put(cardFile("CARDV/PHOTO/C.JPG"), 10, 2, 11);
        put(cardFile("CARDV/MOVIE/V.MOV"), 10, 1, 10);
        put(cardFile("CARDV/MOVIE/W.MP4"), 10, 2, 10);
        JFCameraControlActivity control = connect();
        control.findViewById(R.id.camera_control_medialib).performClick();
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, nextStarted(control)).setup().get();

        StickyGridHeadersGridView photos = grid(media, 0);
        assertEquals(Arrays.asList("C.JPG", "B.JPG", "A.JPG"), loaded(photos, 3));
        assertEquals("2 2024-03-02", header(photos, 0));
        assertEquals("2 2024-03-01", header(photos, 1));
        assertEquals(Arrays.asList("W.MP4", "V.MOV"), loaded(grid(media, 1), 2));

        ViewPager vp = (ViewPager) media.findViewById(R.id.media_vp);
        // The video radio button turns the pager to page 1, and turning the pager back to 0 must
        // check the photo button.
        media.findViewById(R.id.media_rb_video).performClick();
        assertEquals(1, vp.getCurrentItem());
        vp.setCurrentItem(0);
        assertTrue(((RadioButton) media.findViewById(R.id.media_rb_photo)).isChecked());
    }

    @Test
    public void chosenVideoDownloadsWholeUnderItsMp4NameWithProgress() throws Exception {
        startLy();
        // A 300000-byte card file: the .MOV must be saved in the download folder as V.mp4 with
        // identical bytes, and the cell's progress must end at 300000/300000.
        File card = put(cardFile("CARDV/MOVIE/V.MOV"), 300000, 1, 10);
        MediaActivity media = open();
        media.findViewById(R.id.media_rb_video).performClick();
        StickyGridHeadersGridView gv = grid(media, 1);
        loaded(gv, 1);
        TextView label = (TextView) media.findViewById(R.id.media_tv_choose);
        choose(media, 1, "V.MOV");
        // Choosing turns the label to cancel and selects the cell's choose box; after the download
        // the label reads choose again.
        assertEquals(media.getString(R.string.cancel), label.getText().toString());
        assertTrue(item(gv, "V.MOV").findViewById(R.id.media_item_choose).isSelected());
        page(media, 1).findViewById(R.id.media_downLoad).performClick();

        File saved = new File(Environment.getExternalStorageDirectory(), "Bee360/download/V.mp4");
        // The download counts as done once the file exists and the cell's down marker is gone.
        waitFor(() -> saved.exists() && item(gv, "V.MOV").findViewById(R.id.media_item_down).getVisibility() == View.GONE);
        assertArrayEquals(Files.readAllBytes(card.toPath()), Files.readAllBytes(saved.toPath()));
        View item = item(gv, "V.MOV");
        ProgressBar pb = (ProgressBar) item.findViewById(R.id.media_item_progress);
        assertEquals("300000/300000", pb.getProgress() + "/" + pb.getMax());
        assertEquals(View.VISIBLE, item.findViewById(R.id.media_item_isDownLoad).getVisibility());
        assertEquals(media.getString(R.string.choose), label.getText().toString());
    }

    @Test
    public void aCellShownForAnotherFileDropsTheStopStateOfTheFirst() throws Exception {
        startLy();
        put(cardFile("CARDV/MOVIE/V.MP4"), 10, 1, 10);
        put(cardFile("CARDV/MOVIE/W.MP4"), 10, 2, 10);
        MediaActivity media = open();
        media.findViewById(R.id.media_rb_video).performClick();
        StickyGridHeadersGridView gv = grid(media, 1);
        assertEquals(Arrays.asList("W.MP4", "V.MP4"), loaded(gv, 2));
        // Clicking W's stop view selects it. Binding the same cell to another file must clear that
        // state.
        View cell = item(gv, "W.MP4"), stop = cell.findViewById(R.id.media_item_stop);
        stop.performClick();
        assertTrue(stop.isSelected());
        // The grid hands the cell on to V as it scrolls.
        StickGridAdapter adapter = ReflectionHelpers.getField(
                ((StickyGridHeadersBaseAdapterWrapper) gv.getAdapter()).getWrappedAdapter(), "mDelegate");
        // The StickGridAdapter sits in the wrapped adapter's mDelegate field. Calling getView for
        // position 1 (V) with W's cell as convertView imitates a scroll reusing that cell.
        adapter.getView(1, cell, gv);
        assertFalse(stop.isSelected());
    }

    @Test
    public void bothPagesLoadWhenTheirListRequestsWaitInTheQueueTogether() throws Exception {
        startLy();
        put(cardFile("CARDV/PHOTO/A.JPG"), 10, 1, 9);
        put(cardFile("CARDV/MOVIE/W.MP4"), 10, 1, 10);
        // A task that waits on busy is put on the command executor first, so the list requests the
        // activity makes while opening are queued behind it. After 100 ms of idling the latch is
        // released, and each page must then load its own list.
        CountDownLatch busy = new CountDownLatch(1);
        ReflectionHelpers.<ExecutorService>getField(ControlCmd.getCmdInstance(), "mWorkThread").execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        MediaActivity media = open();
        idleFor(100);
        busy.countDown();
        assertEquals(Arrays.asList("A.JPG"), loaded(grid(media, 0), 1));
        assertEquals(Arrays.asList("W.MP4"), loaded(grid(media, 1), 1));
    }

    @Test
    public void downloadOfAnotherSizeThanListedIsDropped() throws Exception {
        startLy();
        // The file is listed at 1000 bytes and then rewritten at 1200 before the download.
        File card = put(cardFile("CARDV/PHOTO/A.JPG"), 1000, 1, 10);
        MediaActivity media = open();
        StickyGridHeadersGridView gv = grid(media, 0);
        loaded(gv, 1);
        put(card, 1200, 1, 10);
        choose(media, 0, "A.JPG");
        page(media, 0).findViewById(R.id.media_downLoad).performClick();
        // The test waits until the progress maximum reads 1200 and the down marker is gone, then
        // expects the download folder to hold nothing.
        waitFor(() -> {
            View item = item(gv, "A.JPG");
            return ((ProgressBar) item.findViewById(R.id.media_item_progress)).getMax() == 1200
                    && item.findViewById(R.id.media_item_down).getVisibility() == View.GONE;
        });
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), "Bee360/download").list().length);
    }

    @Test
    public void chosenPhotoIsDeletedFromTheCardAfterTheConfirm() throws Exception {
        startLy();
        put(cardFile("CARDV/PHOTO/A.JPG"), 10, 1, 9);
        put(cardFile("CARDV/PHOTO/B.JPG"), 10, 1, 10);
        MediaActivity media = open();
        StickyGridHeadersGridView gv = grid(media, 0);
        loaded(gv, 2);
        choose(media, 0, "A.JPG");
        page(media, 0).findViewById(R.id.media_delete).performClick();
        // confirm() accepts the delete dialog. The grid must drop A at once, while the card file
        // goes later, so the test waits for it.
        confirm();
        assertEquals(Arrays.asList("B.JPG"), names(gv));
        waitFor(() -> !cardFile("CARDV/PHOTO/A.JPG").exists());
        assertTrue(cardFile("CARDV/PHOTO/B.JPG").exists());
    }

    @Test
    public void photoOpensTheRemotePreviewAndVideoAsksForADownload() throws Exception {
        startLy();
        put(cardFile("CARDV/PHOTO/A.JPG"), 10, 1, 9);
        put(cardFile("CARDV/PHOTO/B.JPG"), 10, 1, 10);
        put(cardFile("CARDV/MOVIE/V.MOV"), 10, 1, 10);
        MediaActivity media = open();
        loaded(grid(media, 0), 2);
        // Photos run B (10h) then A (9h), so the preview gets both URLs in that order, A's index 1
        // as selectID, and isRemote set.
        tap(grid(media, 0), "A.JPG");
        Intent preview = shadowOf(media).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        String url = Conf.Cmaera.HTTPURL + "/CARDV/PHOTO/";
        assertEquals(Arrays.asList(url + "B.JPG", url + "A.JPG"), preview.getStringArrayListExtra("urls"));
        assertEquals(1, preview.getIntExtra("selectID", -1));
        assertTrue(preview.getBooleanExtra("isRemote", false));

        media.findViewById(R.id.media_rb_video).performClick();
        loaded(grid(media, 1), 1);
        // A video tap only toasts please_downLoad and starts no activity.
        tap(grid(media, 1), "V.MOV");
        assertEquals(media.getString(R.string.please_downLoad), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(media).getNextStartedActivity());
    }

    @Test
    public void emptyCardOffersAReloadThatListsNewFiles() throws Exception {
        startLy();
        MediaActivity media = open();
        View state = page(media, 0).findViewById(R.id.media_tv_state);
        // An empty card shows the state view. After a file is added, clicking the view reloads the
        // list and hides it again.
        waitFor(() -> state.getVisibility() == View.VISIBLE);
        put(cardFile("CARDV/PHOTO/A.JPG"), 10, 1, 9);
        state.performClick();
        assertEquals(Arrays.asList("A.JPG"), loaded(grid(media, 0), 1));
        assertEquals(View.GONE, state.getVisibility());
    }
}
