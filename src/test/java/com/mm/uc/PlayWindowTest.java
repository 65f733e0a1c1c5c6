/*
 * Checks PlayWindow's layout state: split mode, paging, maximising a window and swapping windows
 * by position. newPlayWindow puts a fresh window into an 800x600 activity and idles the main
 * looper so layout has run; PlayWindowPlayerTest reuses it. setUp records split and page changes
 * in mHeard.
 */
package com.mm.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The play window's layout state, kept by the host's stand-in window control. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayWindowTest {

    private PlayWindow mPlayWindow;
    private final List<String> mHeard = new ArrayList<String>();

    static PlayWindow newPlayWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayWindow playWindow = new PlayWindow(activity, Robolectric.buildAttributeSet().build());
        // A fixed size gives the window real dimensions to lay its cells out in.
        activity.setContentView(playWindow, new ViewGroup.LayoutParams(800, 600));
        shadowOf(Looper.getMainLooper()).idle();
        return playWindow;
    }

    @Before
    public void setUp() {
        mPlayWindow = newPlayWindow();
        mPlayWindow.setWindowListener(new BaseWindowListener() {
            @Override
            public void onSplitNumber(int split, int page, int oldSplit, int oldPage) {
                mHeard.add("split " + oldSplit + "->" + split + " page " + page);
            }

            @Override
            public void onPageChange(int page, int oldPage, int cellCount) {
                mHeard.add("page " + oldPage + "->" + page);
            }
        });
    }

    @Test
    public void splitChangeIsHeardAndSetsPages() {
        assertTrue(mPlayWindow.setSplitMode(9));
        // The window starts in a four-way split on page 0.
        assertEquals("split 4->9 page 0", mHeard.get(0));
        assertEquals(9, mPlayWindow.getSplitNumber());
        // At nine cells a page, the windows fill two pages.
        assertEquals(2, mPlayWindow.getPageCount());
    }

    @Test
    public void nextPageShowsTheNextWindows() {
        mPlayWindow.getPageHandle().doNextPageTask();
        assertEquals("page 0->1", mHeard.get(0));
        assertEquals(1, mPlayWindow.getCurrentPage());
        // In the default four-way split, page 1 holds windows 4 to 7, and its first window becomes
        // the selected one.
        assertEquals(4, mPlayWindow.getSelectedWindowIndex());
        assertNotNull(mPlayWindow.getWindow(7));
    }

    @Test
    public void maximiseAndRestore() {
        mPlayWindow.maximizeWindow(2);
        assertTrue(mPlayWindow.isWindowMaximized());
        // A maximised window is shown alone, one cell per page, and stays selected; restoring
        // brings back four cells.
        assertEquals(1, mPlayWindow.getPageCellNumber());
        assertEquals(2, mPlayWindow.getSelectedWindowIndex());
        mPlayWindow.resumeWindow(2);
        assertFalse(mPlayWindow.isWindowMaximized());
        assertEquals(4, mPlayWindow.getPageCellNumber());
    }

    @Test
    public void dragSwapExchangesWindowPositions() {
        CellWindow first = (CellWindow) mPlayWindow.getWindowByPosition(0);
        // Moves the window at position 0 to position 1, and the window already there moves to 0,
        // so the index and position mappings both swap.
        mPlayWindow.swapWindowPosition(1, first);
        assertEquals(1, mPlayWindow.getWinIndex(0));
        assertEquals(0, mPlayWindow.getWinIndex(1));
        assertEquals(1, mPlayWindow.getWinPosition(0));
    }
}
