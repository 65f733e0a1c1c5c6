package com.mm.android.direct.gdmsspad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.preview.LivePreviewFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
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
            View row = menu.getAdapter().getView(i, null, menu);
            items.add(((TextView) row.findViewById(R.id.device_item_desc)).getText().toString());
        }
        Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        System.out.println("menu: " + items);
        System.out.println("screen: " + screen.getClass().getSimpleName());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a person's pause: no "fast double click"
        main.findViewById(R.id.title_left).performClick(); // the title's left button slides the menu in
        AppStart.idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.function_list_view).getVisibility());

        View window = main.getWindow().getDecorView();
        Bitmap png = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(png));
        File out = new File(System.getProperty("buildDir", "target"), "start.png");
        FileOutputStream stream = new FileOutputStream(out);
        png.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("window: " + out.getAbsolutePath());

        assertEquals(9, items.size());
        assertEquals(main.getString(R.string.fun_preview), items.get(0));
        assertTrue(screen instanceof LivePreviewFragment);
    }
}
