/*
 * Starts the main activity under Robolectric and checks that its preview play window is visible,
 * split four ways, and has exactly four visible cell children.
 */
package com.mm.android.direct.gdmsspad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.mm.uc.CellWindow;
import com.mm.uc.PlayWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityPlayWindowTest {

    @Test
    public void appStartShowsLivePreviewPlayWindowWithFourCells() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the main looper so layout and work posted during setup finish before the window's
        // split and children are read.
        shadowOf(Looper.getMainLooper()).idle();

        PlayWindow playWindow = (PlayWindow) activity.findViewById(R.id.preview_window);
        assertNotNull(playWindow);
        assertEquals(View.VISIBLE, playWindow.getVisibility());
        assertEquals(4, playWindow.getSplitNumber());
        int shownCells = 0;
        for (int i = 0; i < playWindow.getChildCount(); i++) {
            View child = playWindow.getChildAt(i);
            // Counts only visible CellWindow children, so other child views and hidden cells do
            // not add to the total.
            if (child instanceof CellWindow && child.getVisibility() == View.VISIBLE) {
                shownCells++;
            }
        }
        assertEquals(4, shownCells);
    }
}
