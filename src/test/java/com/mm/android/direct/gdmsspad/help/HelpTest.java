/*
 * Opens the help menu and walks through its topic list, checking that each topic puts the right
 * fragment in the right pane: an asset page in a WebView, the about fragment or the
 * user-experience fragment. page() takes the URL the WebView last loaded, opens that asset, and
 * returns the URL together with the HTML, so that loaded pages can be told apart. The about test
 * counts fast taps on the log button and reads the "openLog" preference. The default Locale is
 * captured when the test is constructed and restored after each test, because one test switches
 * it.
 */
package com.mm.android.direct.gdmsspad.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.AppStart;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.controller.userexperience.UserExperienceFragment;

import java.io.InputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Scanner;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** Help: menu "help" lists the topics of raw/help_listitems; each opens its page, "about" or user experience. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    private static final String ASSETS = "file:///android_asset/";
    /**
     * Captured on construction, before any test changes the default.
     */
    private final Locale mLocale = Locale.getDefault();
    private MainActivity mMain;
    private HelpFragment mHelp;
    private ListView mTopics;

    @Before
    public void open() {
        mMain = AppStart.main();
        AppStart.menu(mMain, R.string.fun_help);
        mHelp = (HelpFragment) AppStart.mainScreen(mMain);
        mTopics = (ListView) mHelp.getView().findViewById(R.id.listview);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(mLocale);
    }

    private Fragment topic(int position) {
        AppStart.tapRow(mTopics, position);
        return AppStart.rightPane(mHelp);
    }

    /** The page the help screen on the right loaded, read from the app's assets. */
    private String page(Fragment shown) throws Exception {
        String url = shadowOf((WebView) shown.getView().findViewById(R.id.webview)).getLastLoadedUrl();
        // Only asset URLs are accepted; the part after the prefix is the path passed to the
        // AssetManager.
        assertTrue(url, url.startsWith(ASSETS));
        InputStream in = mMain.getAssets().open(url.substring(ASSETS.length()));
        // The "\A" delimiter makes the Scanner return the whole stream as a single token.
        Scanner text = new Scanner(in, "UTF-8").useDelimiter("\\A");
        String html = text.next();
        in.close();
        // The URL is kept in front of the HTML, so that contains() checks can match the path and
        // two files with equal HTML still count as different pages.
        return url + "\n" + html;
    }

    private String title(int position) {
        return AppStart.text(AppStart.rowView(mTopics, position), R.id.device_item_desc);
    }

    @Test
    public void eachTopicOpensItsOwnPage() throws Exception {
        // Twelve topics, with position 0's page already shown when the menu opens; the loop covers
        // the other 11, and without about and user experience nine are left, so nine distinct
        // pages means none of them is shared.
        assertEquals(12, mTopics.getCount());
        assertTrue(page(AppStart.rightPane(mHelp)).contains("/help/html-en/new_function.html"));
        Set<String> pages = new HashSet<String>();
        for (int i = 1; i < mTopics.getCount(); i++) {
            Fragment shown = topic(i);
            assertTrue(title(i), AppStart.shownRow(mTopics, i).findViewById(R.id.device_item_desc).getWidth() > 0);
            if (title(i).equals(mMain.getString(R.string.help_title_about))) {
                assertTrue(shown instanceof HelpAboutFragment);
            } else if (title(i).equals(mMain.getString(R.string.user_experience))) {
                assertTrue(shown instanceof UserExperienceFragment);
            } else {
                String page = page(shown);
                assertTrue(page, page.contains("/help/html-en/") && page.contains("<h3>"));
                pages.add(page);
            }
        }
        assertEquals(9, pages.size());

        // The locale is switched after the screen is built, and tapping topic 0 then loads the
        // html-zh page.
        Locale.setDefault(Locale.CHINA);
        assertTrue(page(topic(0)).contains("/help/html-zh/new_function.html"));
    }

    @Test
    public void aboutShowsTheVersionAndFastTapsSwitchTheLog() {
        // The about topic is second to last in the list.
        Fragment about = topic(mTopics.getCount() - 2);
        TextView version = (TextView) about.getView().findViewById(R.id.version);
        assertEquals(mMain.getString(R.string.help_version_code) + "1.0", version.getText().toString());

        // Five quick taps turn "openLog" on and add a "V" before the version number.
        tapFast(about, 5);
        assertTrue(mMain.getSharedPreferences("dss_config", Context.MODE_PRIVATE).getBoolean("openLog", false));
        assertEquals(mMain.getString(R.string.help_version_code) + "V1.0", version.getText().toString());

        // The clock is moved on one second, so that the next five taps form a burst of their own;
        // they turn the log off and restore the plain version.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tapFast(about, 5);
        assertEquals(false, mMain.getSharedPreferences("dss_config", Context.MODE_PRIVATE).getBoolean("openLog", true));
        assertEquals(mMain.getString(R.string.help_version_code) + "1.0", version.getText().toString());
    }

    private void tapFast(Fragment about, int times) {
        for (int i = 0; i < times; i++) {
            // No clock time passes between these clicks.
            about.getView().findViewById(R.id.log_enter).performClick();
        }
    }
}
