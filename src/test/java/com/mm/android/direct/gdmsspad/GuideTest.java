/*
 * Checks the two first-use guides of MainActivity against the dmss_guide preferences. The list
 * guide is visible on first start, and a tap hides it and stores guideList false. The live guide
 * is a stub that event 39 inflates. Four taps step through its pictures, and then it hides, stores
 * guideLive false and stays hidden on the next event 39.
 */
package com.mm.android.direct.gdmsspad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** First-use guides: shown until tapped away, then never again. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Before
    public void freshGuides() {
        AppStart.resetStaticState(); // GuindManager keeps the context of an earlier test
    }

    @Test
    public void listGuideShowsUntilTappedAway() {
        MainActivity main = AppStart.main();
        View guide = (View) main.findViewById(R.id.guide_list).getParent();
        assertEquals(View.VISIBLE, guide.getVisibility());

        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
        assertFalse(main.getSharedPreferences("dmss_guide", Context.MODE_PRIVATE).getBoolean("guideList", true));

        // Preferences persist within a test, so a second start finds guideList false and has no
        // guide view.
        main = AppStart.main();
        assertNull(main.findViewById(R.id.guide_list));
    }

    @Test
    public void liveGuideStepsThroughItsPicturesOnce() {
        MainActivity main = AppStart.main();
        View stub = main.findViewById(R.id.live_guide_layout);
        ViewGroup screen = (ViewGroup) stub.getParent();
        // Inflating a stub puts the new view at the stub's index in its parent, so the guide is
        // found by that index.
        int place = screen.indexOfChild(stub);
        main.handleFragmentEvent(39, null, 0); // what live preview sends when its first channel plays
        View guide = screen.getChildAt(place);
        ImageView picture = (ImageView) guide.findViewById(R.id.guide_center);
        int[] steps = { R.drawable.guide_livepreview_eptz_n, R.drawable.guide_livepreview_videoexchange_n,
                R.drawable.guide_livepreview_videodelete_n, R.drawable.guide_livepreview_talk_n };
        for (int step : steps) {
            assertEquals(View.VISIBLE, guide.getVisibility());
            // getCreatedFromResId tells which drawable resource the picture was loaded from at
            // each step.
            assertEquals(step, shadowOf(picture.getDrawable()).getCreatedFromResId());
            guide.performClick();
        }
        assertEquals(View.GONE, guide.getVisibility());
        assertFalse(main.getSharedPreferences("dmss_guide", Context.MODE_PRIVATE).getBoolean("guideLive", true));

        main.handleFragmentEvent(39, null, 0);
        assertEquals(View.GONE, guide.getVisibility());
    }
}
