/*
 * Drives the local album under Robolectric against a fake media store. Each test starts from rows
 * registered by the setup method, opens PhotoLibActivity, and reads its grid through the grid, tap
 * and play helpers. The provider answers every query from the shared static rows list, so setup
 * must clear it and register the provider again before each test. A photo tap carries a parcelled
 * MediaInfo list into AlbumPreviewActivity, and its delete is checked against the file on disk and
 * the grid's item count; a last test round-trips MediaInfo through a Parcel on its own.
 */
package com.welnorel.jf360camera.ui.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnorel.jf360camera.AppTest;
import com.welnorel.jf360camera.R;
import com.welnorel.jf360camera.model.entity.MediaInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The local album (PhotoLibActivity's grid) and the preview it opens for a photo. */
public class LocalAlbumTest extends AppTest {
    /** Rows the media store lists: path, date added, and "video" for the video table. */
    static final List<Object[]> rows = new ArrayList<>();
    /**
     * Files the setup creates: a and b are photos dated 100 and 300, and c is a video dated 350.
     * The tests compare them with grid positions and intent extras.
     */
    File a, b, c;

    /**
     * Content provider registered under the "media" authority that serves the rows list as a
     * cursor; its write methods change nothing and report no change.
     */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Builds columns _id, _data and date_added, with _id always 0. A row goes in only when the
         * URI path's mention of "video" matches whether the row has the third "video" element.
         * With the setup's rows, an image query returns a, b, p.jpg and gone.jpg, and a video
         * query returns c alone.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "date_added"});
            for (Object[] r : rows) {
                if (uri.getPath().contains("video") == (r.length > 2)) cursor.addRow(new Object[]{0, r[0], r[1]});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Makes the parent folders under Bee360 on external storage and creates the file only when
     * exists is true. It records the file in rows either way, and a video row gets the extra
     * element the provider routes on.
     */
    File file(String path, long date, boolean video, boolean exists) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "Bee360/" + path);
        f.getParentFile().mkdirs();
        if (exists) f.createNewFile();
        rows.add(video ? new Object[]{f.getPath(), date, "video"} : new Object[]{f.getPath(), date});
        return f;
    }

    @Before
    public void mediaStore() throws Exception {
        // rows is static and outlives a test, so it is emptied before the provider and files are
        // set up again.
        rows.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        a = file("download/a.jpg", 100, false, true);
        b = file("download/b.jpg", 300, false, true);
        c = file("download/c.mp4", 350, true, true);
        // The panorama photo and the never-created gone.jpg are both served by the provider, yet
        // the first test expects three grid items, so these two must stay out of the album.
        file("panorama/p.jpg", 400, false, true);
        file("download/gone.jpg", 500, false, false);
    }

    /**
     * Runs the main looper for 100 ms so pending work can fill the grid, then takes the tab
     * pager's first child as the RecyclerView.
     */
    static RecyclerView grid(PhotoLibActivity lib) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return (RecyclerView) ((ViewPager) lib.findViewById(R.id.tab_issue_viewpager)).getChildAt(0);
    }

    /**
     * Clicks the cell at the adapter position and returns the intent the activity started from it,
     * or null if none was started.
     */
    static Intent tap(PhotoLibActivity lib, int position) {
        grid(lib).findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(lib).getNextStartedActivity();
    }

    /**
     * The first test expects the play marker to be visible on the video cell and gone on a photo
     * cell.
     */
    static int play(PhotoLibActivity lib, int position) {
        return grid(lib).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.issue_play).getVisibility();
    }

    static List<Uri> paths(List<MediaInfo> list) {
        List<Uri> paths = new ArrayList<>();
        for (MediaInfo m : list) paths.add(m.path);
        return paths;
    }

    /**
     * Newest first puts the video c (350) at position 0, then b (300), then a (100). Tapping 0
     * must start MediaPlayActivity with c as a file URL.
     */
    @Test
    public void albumShowsDownloadsNewestFirstAndAVideoOpensThePlayer() {
        PhotoLibActivity lib = Robolectric.setupActivity(PhotoLibActivity.class);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) lib.findViewById(R.id.tab_issue_tab)).getChildAt(0);
        assertEquals(lib.getString(R.string.local_photoLib), ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals(3, grid(lib).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, play(lib, 0));
        assertEquals(View.GONE, play(lib, 1));
        Intent video = tap(lib, 0);
        assertEquals(MediaPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("file://" + c.getPath(), video.getStringExtra("url"));
    }

    @Test
    public void photoOpensThePreviewWhoseDeleteRemovesTheFileAndTheGridItem() throws Exception {
        // Gives a real JPEG 30 wide and 20 tall so the preview can decode a wider-than-tall image;
        // the other files stay empty.
        try (FileOutputStream out = new FileOutputStream(a)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PhotoLibActivity lib = Robolectric.setupActivity(PhotoLibActivity.class);
        // Position 2 is a, the oldest. The data extra lists only the photos, b then a, so a sits
        // at index 1 and the counter reads 2/2.
        Intent intent = tap(lib, 2);
        assertEquals(Arrays.asList(Uri.fromFile(b), Uri.fromFile(a)), paths(intent.<MediaInfo>getParcelableArrayListExtra("data")));
        AlbumPreviewActivity preview = Robolectric.buildActivity(AlbumPreviewActivity.class, intent).setup().get();
        TextView count = preview.findViewById(R.id.preview_count);
        assertEquals("2/2", count.getText().toString());
        // The opened page is the pager's first child; its photo is wider than tall.
        ViewPager pager = preview.findViewById(R.id.preview_vp);
        ImageView page = (ImageView) pager.getChildAt(0);
        waitFor(() -> {
            Drawable d = page.getDrawable();
            return d != null && d.getIntrinsicWidth() > d.getIntrinsicHeight();
        });
        // Page 0 shows 1/2; the pager then returns to page 1 so the delete acts on a.
        pager.setCurrentItem(0);
        assertEquals("1/2", count.getText().toString());
        pager.setCurrentItem(1);

        preview.findViewById(R.id.media_delete).performClick();
        // The negative button cancels, so after idling the file must still exist.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(a.exists());
        preview.findViewById(R.id.media_delete).performClick();
        // The positive button deletes only a, finishes the preview and leaves two grid items.
        // Position 1 is now b, and tapping it sends a list holding b alone.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(a.exists());
        assertTrue(b.exists());
        assertTrue(preview.isFinishing());
        assertEquals(2, grid(lib).getAdapter().getItemCount());
        assertEquals(Arrays.asList(Uri.fromFile(b)), paths(tap(lib, 1).<MediaInfo>getParcelableArrayListExtra("data")));
    }

    @Test
    public void mediaInfoSurvivesTheParcelOfTheIntent() {
        // The same entry is written twice to check that a list of several entries reads back with
        // path, date and the non-zero type intact.
        MediaInfo m = new MediaInfo();
        m.path = Uri.fromFile(c);
        m.date = 350;
        m.type = 1;
        Parcel p = Parcel.obtain();
        p.writeTypedList(Arrays.asList(m, m));
        // Reading must begin where writing began, so the position is rewound to 0 before
        // createTypedArrayList.
        p.setDataPosition(0);
        List<MediaInfo> back = p.createTypedArrayList(MediaInfo.CREATOR);
        assertEquals(2, back.size());
        assertEquals(m.path, back.get(1).path);
        assertEquals(350, back.get(1).date);
        assertEquals(1, back.get(1).type);
    }
}
