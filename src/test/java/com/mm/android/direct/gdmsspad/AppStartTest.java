/*
 * Starts the app from the launcher into MainActivity under Robolectric with native graphics. It
 * prints the left menu's row texts and the main pane's fragment, opens the menu with the title's
 * left button and renders the whole window into start.png. The assertions come last, so the
 * printout and the picture exist even when one of them fails.
 */
package com.mm.android.direct.gdmsspad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.mm.android.direct.gdmsspad.preview.LivePreviewFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /** The README's start command runs this: it prints the menu and the screen and writes target/start.png. */
    @Test
    public void startsFromTheSplashIntoMainWithItsMenuAndLivePreview() throws Exception {
        MainActivity main = AppStart.main();

        ListView menu = (ListView) main.findViewById(R.id.function_list);
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < menu.getCount(); i++) {
            // Rows are built through the adapter, so rows off screen count too.
            items.add(AppStart.text(AppStart.rowView(menu, i), R.id.device_item_desc));
        }
        Fragment screen = AppStart.mainScreen(main);
        System.out.println("menu: " + items);
        System.out.println("screen: " + screen.getClass().getSimpleName());

        AppStart.tap(main.findViewById(R.id.title_left)); // the title's left button slides the menu in
        assertEquals(View.VISIBLE, main.findViewById(R.id.function_list_view).getVisibility());

        View window = main.getWindow().getDecorView();
        Bitmap png = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(png));
        // Goes to the buildDir system property, or target when it is unset; FileOutputStream fails
        // if that folder is missing.
        File out = new File(System.getProperty("buildDir", "target"), "start.png");
        FileOutputStream stream = new FileOutputStream(out);
        png.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("window: " + out.getAbsolutePath());

        // Nine menu entries with live preview first, and the live preview fragment as the opening
        // screen.
        assertEquals(9, items.size());
        assertEquals(main.getString(R.string.fun_preview), items.get(0));
        assertTrue(screen instanceof LivePreviewFragment);
    }
}
