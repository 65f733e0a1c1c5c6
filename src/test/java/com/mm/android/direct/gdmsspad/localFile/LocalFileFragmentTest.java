/*
 * Robolectric tests that start the app, open its local-files menu and drive the photo and video
 * grids as a user would: review and zoom, share, delete, MP4 export, playback with pause, seek and
 * snapshot, the empty case and a photo list read after the screen was left. freshFolders resets
 * the static list holder and the refresh flag and empties the three folders before every test.
 * Each test then writes its files with jpg or dav and calls open, which returns the right-pane
 * grid. The other helpers act on that grid, and their assertions read the fields it exposes
 * (mAdapter, mGrid, mActionBar, mExportPop).
 */
package com.mm.android.direct.gdmsspad.localFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.AppStart;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.common.baseClass.BaseSingleFragmentActivity;
import com.mm.jazzyviewpager.JazzyViewPager;
import com.mm.photoview.PhotoView;
import com.mm.uc.PlayWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** Menu "local files": the snapshots and the recorded videos under the snapshot folder, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LocalFileFragmentTest {

    /**
     * Folders the tests write into and read back; set before every test by freshFolders.
     */
    private File mPhotos;
    private File mVideos;
    private File mExports;
    /**
     * Main activity of the running test; the checks for started activities and the share intent
     * read from it.
     */
    private MainActivity mMain;

    @Before
    public void freshFolders() throws Exception {
        // each test starts like a new process: the file lists are not kept from another test
        ReflectionHelpers.setStaticField(LocalFileManager.class, "instance", null);
        // Cleared so that the video test's final check proves the snapshot set the flag, not an
        // earlier test.
        LocalFilePicFragment.mIsNeedRefresh = false;
        mPhotos = new File(LocalFileManager.IMAGE_PATH);
        mVideos = new File(LocalFileManager.VIDEO_PATH);
        // config.xml: not the base version, so the export goes to DCIM/<app name>/
        mExports = new File(LocalFileManager.DCIM, "gDMSS-HD");
        // mkdirs runs before listFiles because listFiles returns null for a missing folder and the
        // loop would throw; only plain files are deleted, subfolders stay.
        for (File dir : new File[] {mPhotos, mVideos, mExports}) {
            dir.mkdirs();
            for (File f : dir.listFiles()) {
                if (f.isFile()) {
                    f.delete();
                }
            }
        }
    }

    @Test
    public void snapshotsGridByDateOpensTheReviewThatSwipesAndZooms() throws Exception {
        // File names carry the capture time; the grid orders by it and groups by day, so two of
        // these three share a day.
        jpg(mPhotos, "20240501080000.jpg");
        jpg(mPhotos, "20240502090000.jpg");
        jpg(mPhotos, "20240502100000.jpg");

        GridBaseFragment grid = open(true);

        assertTrue(grid instanceof LocalFilePicFragment);
        assertEquals(3, grid.mAdapter.getCount());
        // Item 0 is the newest file, so the adapter's list runs newest first and the day headers
        // are not counted as items.
        assertEquals(mPhotos + "/20240502100000.jpg", grid.mAdapter.getItemPath(0));
        GridView view = grid.mGrid;
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(list("2024-05-02", "2024-05-01"), headers(view));

        tap(view, 1); // 2024-05-02 09:00, the second of its day
        Intent review = shadowOf(mMain).getNextStartedActivity();
        assertEquals(LocalFilePicReviewFragment.class.getName(), review.getStringExtra("className"));
        // The review gets only the photos of the tapped photo's day, newest first; the tapped
        // photo is at index 1 of that two-entry list.
        assertEquals(list(mPhotos + "/20240502100000.jpg", mPhotos + "/20240502090000.jpg"),
                review.getStringArrayListExtra("paths"));

        FragmentActivity single = AppStart.buildStarted(BaseSingleFragmentActivity.class, review);
        View page = single.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView();
        TextView title = (TextView) page.findViewById(R.id.title_center);
        JazzyViewPager pager = (JazzyViewPager) page.findViewById(R.id.viewpager);
        // The pager opens on the index of the tapped photo, and the title shows it 1-based over
        // the count ("2/2").
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", title.getText().toString());

        pager.setCurrentItem(0);
        AppStart.idle();
        assertEquals("1/2", title.getText().toString());

        final PhotoView photo = (PhotoView) pager.findViewFromObject(0);
        // The zoom is checked only after the page's image has a drawable, since the photo is
        // loaded after the page is shown.
        AppStart.waitForAsTimePasses("the photo", new Callable<Boolean>() {
            public Boolean call() {
                return photo.getDrawable() != null;
            }
        });
        doubleTap(photo);
        // One double tap is expected to zoom to scale 2; the 0.01 tolerance allows for float
        // rounding.
        assertEquals(2f, photo.getIPhotoViewImplementation().getScale(), 0.01f);
    }

    @Test
    public void snapshotsSelectedAreSharedAndDeleted() throws Exception {
        jpg(mPhotos, "20240501080000.jpg");
        jpg(mPhotos, "20240502090000.jpg");
        jpg(mPhotos, "20240502100000.jpg");
        GridBaseFragment grid = open(true);

        // Positions 0 and 2 select the newest and the oldest photo.
        edit(grid, 0, 2);
        // The intent lists the oldest of the two first, the reverse of the grid's order, and the
        // list comparison is order-sensitive.
        share(grid, new File(mPhotos, "20240501080000.jpg"), new File(mPhotos, "20240502100000.jpg"));
        // For photos, sharing already ends the edit mode; the video test leaves it through the
        // title's left button instead.
        assertFalse(grid.getEditMode());

        edit(grid, 0, 2);
        delete(grid);
        // Only the middle photo is left on disk, and only its day keeps a header.
        assertEquals(list("20240502090000.jpg"), names(mPhotos));
        assertEquals(1, grid.mAdapter.getCount());
        assertEquals(list("2024-05-02"), headers(grid.mGrid));
    }

    @Test
    public void videosGridPlaysTheFileWithPauseSeekAndSnapshot() throws Exception {
        // Times are in seconds: the first record lasts 120 s, and the second starts 86400 s (one
        // day) later and lasts 60 s.
        long begin = 1714550400L; // 2024-05-01 08:00:00 UTC
        dav("20240501080000", begin, begin + 120);
        dav("20240502090000", begin + 86400, begin + 86400 + 60);

        GridBaseFragment grid = open(false);

        assertTrue(grid instanceof LocalFileVideoFragment);
        assertEquals(2, grid.mAdapter.getCount());
        // getItem returns the thumbnail path, the .jpg with the record's name, while the player
        // later gets the .dav path.
        assertEquals(mVideos + "/20240502090000.jpg", grid.mAdapter.getItem(0)); // the thumbnail beside the record
        assertEquals(list("2024-05-02", "2024-05-01"), headers(grid.mGrid));

        // Item 1 is the older record, the 120-second one.
        tap(grid.mGrid, 1);
        Intent play = shadowOf(mMain).getNextStartedActivity();
        assertEquals(FilePlaybackFragment.class.getName(), play.getStringExtra("className"));
        assertEquals(mVideos + "/20240501080000.dav", play.getStringExtra("path"));

        FragmentActivity single = AppStart.buildStarted(BaseSingleFragmentActivity.class, play);
        FilePlaybackFragment player = (FilePlaybackFragment) single.getSupportFragmentManager()
                .findFragmentById(R.id.frameLayout);
        View page = player.getView();
        SeekBar seek = (SeekBar) page.findViewById(R.id.seekbar_bar);
        PlayWindow window = (PlayWindow) page.findViewById(R.id.player);
        // The seek bar counts seconds, so its maximum is end minus begin of the played record.
        assertEquals(120, seek.getMax()); // the file's time from the player
        assertEquals(0, window.getPlayerStatus(0)); // playing
        assertTrue(showsPause(page));

        AppStart.tap(page.findViewById(R.id.play_btn));
        assertEquals(2, window.getPlayerStatus(0)); // paused
        assertFalse(showsPause(page));
        AppStart.tap(page.findViewById(R.id.play_btn));
        assertEquals(0, window.getPlayerStatus(0));

        drag(seek, 0.75f); // the knob dragged to three quarters of the file
        // At 0.75 the knob should land near 90 of 120; the check only asks for more than 60, the
        // other record's length, to stay independent of rounding in the touch mapping.
        assertTrue(seek.getProgress() > 60);
        // The player's time is begin plus the bar's progress, so progress is an offset in seconds
        // from the record's start.
        assertEquals(begin + seek.getProgress(), window.getCurTime(0));

        File snapshots = new File(Environment.getExternalStorageDirectory(), "snapshot");
        // Counting files before and after keeps the check independent of anything already in the
        // snapshot folder.
        int before = names(snapshots).size();
        AppStart.tap(page.findViewById(R.id.snapshot_btn));
        assertEquals(before + 1, names(snapshots).size());
        // The snapshot marks the photo tab for a reload, since a new picture now exists.
        assertTrue(LocalFilePicFragment.mIsNeedRefresh);
    }

    @Test
    public void videosSelectedAreSharedDeletedAndExportedToMp4() throws Exception {
        long begin = 1714550400L;
        dav("20240501080000", begin, begin + 120);
        dav("20240501090000", begin + 3600, begin + 3660);
        dav("20240502090000", begin + 86400, begin + 86460);
        GridBaseFragment grid = open(false);

        // Positions 0 and 1 select the two newest records; the share below lists them oldest
        // first.
        edit(grid, 0, 1);
        share(grid, new File(mVideos, "20240501090000.dav"), new File(mVideos, "20240502090000.dav"));
        grid.mTitleLeftBtn.performClick(); // back from the share: leave the edit mode
        assertFalse(grid.getEditMode());

        // Position 0 is the newest record, after the exit from edit mode above.
        edit(grid, 0);
        delete(grid);
        // Deleting a record removes its thumbnail too; in the reverse-sorted names ".jpg" comes
        // before ".dav" for the same time, because 'j' sorts after 'd'.
        assertEquals(list("20240501090000.jpg", "20240501090000.dav", "20240501080000.jpg",
                "20240501080000.dav"), names(mVideos));
        assertEquals(2, grid.mAdapter.getCount());

        edit(grid, 0, 1);
        // Export shows a progress popup; the wait ends when the fragment's is_show_popup flag
        // drops.
        grid.mActionBar.findViewById(R.id.export).performClick();
        assertTrue(grid.mExportPop.isShowing());
        final LocalFileVideoFragment videos = (LocalFileVideoFragment) grid;
        AppStart.waitForAsTimePasses("the export", new Callable<Boolean>() {
            public Boolean call() {
                return !videos.is_show_popup;
            }
        });
        // Each exported record gives one .mp4 named like its .dav, in the export folder.
        assertEquals(list("20240501090000.mp4", "20240501080000.mp4"), names(mExports));
        assertEquals("Converting 100%",
                ((TextView) grid.mExportPop.getContentView().findViewById(R.id.text)).getText().toString());
        // The toast counts saved files against selected ones; the failed case below shows "0 of
        // 1".
        assertEquals("MP4 export: 2 of 2 file(s) saved", ShadowToast.getTextOfLatestToast());
        assertFalse(grid.getEditMode());
    }

    @Test
    public void emptyFoldersAndAFailedExport() throws Exception {
        // nothing recorded, nothing snapped: the "no files" picture instead of the grid, no edit mode
        GridBaseFragment grid = open(false);
        assertEmpty(grid);
        AppStart.idle();
        // With nothing listed, the title's edit button does not switch the edit mode on.
        grid.mTitleRigheBtn.performClick();
        assertFalse(grid.getEditMode());
        // The photo/video tab buttons are in the parent fragment's view, not in the grid's.
        AppStart.tap(((Fragment) grid).getParentFragment().getView().findViewById(R.id.tag_photo));
        assertEmpty(current());

        // a record that is gone when its export starts: the result says none was saved
        long begin = 1714550400L;
        // A fresh start lists this record; its file is deleted only after it was selected, so the
        // export finds it gone.
        dav("20240501080000", begin, begin + 60);
        grid = open(false);
        edit(grid, 0);
        new File(mVideos, "20240501080000.dav").delete();
        grid.mActionBar.findViewById(R.id.export).performClick();
        final LocalFileVideoFragment videos = (LocalFileVideoFragment) grid;
        AppStart.waitForAsTimePasses("the export", new Callable<Boolean>() {
            public Boolean call() {
                return !videos.is_show_popup;
            }
        });
        assertEquals(0, names(mExports).size());
        assertEquals("MP4 export: 0 of 1 file(s) saved", ShadowToast.getTextOfLatestToast());

        // that record tapped: the player opens but the file doesn't play
        tap(grid.mGrid, 0);
        Intent play = shadowOf(mMain).getNextStartedActivity();
        FragmentActivity single = AppStart.buildStarted(BaseSingleFragmentActivity.class, play);
        View page = single.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView();
        assertEquals(4, ((PlayWindow) page.findViewById(R.id.player)).getPlayerStatus(0)); // failed
        assertFalse(showsPause(page));
    }

    @Test
    public void photoListReadAfterTheScreenWasLeft() throws Exception {
        // no snapshots: the screen reads the photo list in the background, held back here until another screen is open
        ArrayList<Runnable> held = new ArrayList<Runnable>();
        mMain = AppStart.main();
        // The pending background tasks go into the list through held::add instead of running, so
        // the photo list is read only after the help screen is shown.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        AppStart.menu(mMain, R.string.fun_local_files);
        AppStart.tap(mMain.findViewById(R.id.tag_photo));
        AppStart.menu(mMain, R.string.fun_help);
        // Running the held reads late must neither bring the local-files screen back nor throw.
        for (Runnable read : held) {
            read.run();
        }
        AppStart.idle();
        assertFalse(AppStart.mainScreen(mMain) instanceof LocalFileFragment);
    }

    // ------------------------------------------------------------------ helpers

    /** Start, menu "local files", then the photo tab or stay on the video tab; returns the grid shown. */
    private GridBaseFragment open(boolean photoTab) throws Exception {
        // Each call starts a new main activity; mMain is replaced, so started-activity checks
        // refer to this start only.
        mMain = AppStart.main();
        AppStart.menu(mMain, R.string.fun_local_files);
        if (photoTab) {
            AppStart.tap(mMain.findViewById(R.id.tag_photo));
        }
        final GridBaseFragment grid = current();
        // Either condition ends the wait: items in the adapter, or the grid hidden when the folder
        // is empty, where the count stays 0.
        AppStart.waitForAsTimePasses("the file list", new Callable<Boolean>() {
            public Boolean call() {
                return grid.mAdapter.getCount() > 0 || grid.mGrid.getVisibility() == View.GONE;
            }
        });
        return grid;
    }

    private GridBaseFragment current() {
        Fragment files = AppStart.mainScreen(mMain);
        assertTrue(files instanceof LocalFileFragment);
        // The grid is the right pane of the local-files screen; the cast fails if that pane is not
        // a grid.
        return (GridBaseFragment) AppStart.rightPane(files);
    }

    private static void assertEmpty(GridBaseFragment grid) {
        assertEquals(0, grid.mAdapter.getCount());
        assertEquals(View.GONE, grid.mGrid.getVisibility());
        // The empty picture is the first child of the localfile_top layout; its resource id proves
        // which drawable is shown.
        ImageView empty = (ImageView) ((android.view.ViewGroup) grid.getView().findViewById(R.id.localfile_top))
                .getChildAt(0);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(R.drawable.localfile_body_nofiles_n, shadowOf(empty.getDrawable()).getCreatedFromResId());
    }

    /** Edit button of the title, then the items at these positions. */
    private static void edit(GridBaseFragment grid, int... positions) {
        grid.mTitleRigheBtn.performClick();
        assertTrue(grid.getEditMode());
        // Item positions count files only; tap skips the header cells.
        for (int p : positions) {
            tap(grid.mGrid, p);
        }
    }

    /** Share of the action bar: the chosen files go to another app. */
    private void share(GridBaseFragment grid, File... files) {
        grid.mActionBar.findViewById(R.id.share).performClick();
        Intent share = shadowOf(mMain).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (File f : files) {
            uris.add(Uri.parse("file://" + f));
        }
        assertEquals(uris, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    /** Delete of the action bar, then the confirmation. */
    private static void delete(GridBaseFragment grid) {
        grid.mActionBar.findViewById(R.id.delete).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Deletion happens only after the dialog is confirmed; the check above makes sure it was
        // shown.
        AppStart.confirmDialog();
    }

    /** Taps the grid's cell of the item at this position of the file list. */
    private static void tap(GridView grid, int item) {
        ListAdapter cells = grid.getAdapter();
        // Header cells are disabled, so only enabled cells count; with a header at 0 and files at
        // 1 and 2, item 1 is adapter position 2.
        for (int p = 0, seen = -1; p < cells.getCount(); p++) {
            if (cells.isEnabled(p) && ++seen == item) {
                AppStart.pauseBetweenTaps();
                // performItemClick goes through the grid's item listener as a real tap would, then
                // idle lets its effects, such as a started activity, run.
                grid.performItemClick(cells.getView(p, null, grid), p, cells.getItemId(p));
                AppStart.idle();
                return;
            }
        }
        // Reached when the grid has fewer files than the position asked for.
        fail("no item " + item);
    }

    /** The header texts of the grid, top to bottom. */
    private static ArrayList<String> headers(GridView grid) {
        ArrayList<String> headers = new ArrayList<String>();
        ListAdapter cells = grid.getAdapter();
        for (int p = 0; p < cells.getCount(); p++) {
            View cell = cells.getView(p, null, grid);
            TextView text = (TextView) cell.findViewById(R.id.text);
            // Cells holding an image view (photo_image for photos, image for videos) are files; a
            // cell with only the text view is a day header.
            if (text != null && cell.findViewById(R.id.photo_image) == null && cell.findViewById(R.id.image) == null) {
                headers.add(text.getText().toString());
            }
        }
        return headers;
    }

    /** The play button offers "pause" while the file plays. */
    private static boolean showsPause(View page) {
        ImageView button = (ImageView) page.findViewById(R.id.play_btn);
        // The drawable's source resource tells the pause picture from the play picture.
        return shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.playback_menu_pause;
    }

    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // Two down/up pairs at the centre, the second 150 ms after the first, well inside the
        // platform's double-tap timeout.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
        AppStart.idle();
    }

    private static void drag(SeekBar bar, float to) {
        long t = SystemClock.uptimeMillis();
        // x is the fraction of the track between the paddings; with width 400 and paddings 20 and
        // 20, 0.75 gives 20 + 0.75 * 360 = 290.
        float x = bar.getPaddingLeft() + to * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same x act as a tap that jumps the knob there.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        AppStart.idle();
    }

    private static void jpg(File dir, String name) throws Exception {
        // A plain 64 by 48 RGB image is enough for the grid and the review to decode.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, name));
    }

    /** A record as the player writes it (the stand-in's "STANDIN-DAV begin end"), with its thumbnail. */
    private void dav(String time, long begin, long end) throws Exception {
        // The record and its thumbnail share the time as their name, which the video grid and the
        // delete check rely on.
        AppStart.writeStandInDav(new File(mVideos, time + ".dav"), begin, end);
        jpg(mVideos, time + ".jpg");
    }

    /** File names in the folder, newest first. */
    private static ArrayList<String> names(File dir) {
        ArrayList<String> names = new ArrayList<String>();
        File[] files = dir.listFiles();
        // A missing folder gives null from listFiles; the list is then empty instead of throwing.
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    names.add(f.getName());
                }
            }
        }
        // Reverse order puts the newest time-named files first, matching the grids' order.
        java.util.Collections.sort(names, java.util.Collections.reverseOrder());
        return names;
    }

    @SafeVarargs
    private static <T> ArrayList<T> list(T... items) {
        ArrayList<T> list = new ArrayList<T>();
        java.util.Collections.addAll(list, items);
        return list;
    }
}
