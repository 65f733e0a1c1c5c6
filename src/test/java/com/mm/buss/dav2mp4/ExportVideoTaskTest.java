/*
 * Checks that ExportVideoTask turns .dav recordings into .mp4 files and reports to its listener.
 * The export helper builds a task whose listener records every progress and result callback as a
 * string in mHeard. It then runs the task, blocks on its result and drains the main looper, so
 * callbacks queued there have fired before the assertions read the list.
 */
package com.mm.buss.dav2mp4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mm.android.direct.gdmsspad.AppStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Exporting recorded .dav files to .mp4 through the host's stand-in converter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExportVideoTaskTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * Callback log in arrival order, such as "progress 100" followed by "result 0 1 0"; tests read
     * only its tail, so the number of earlier progress steps does not matter.
     */
    private final List<String> mHeard = new ArrayList<String>();

    private void export(String... paths) throws Exception {
        File dst = new File(mFolder.getRoot(), "DCIM/dahuatech");
        ExportVideoTask task = new ExportVideoTask(new ArrayList<String>(Arrays.asList(paths)), dst.getPath(),
                new ExportVideoTask.ExportListener() {
                    public void onExportProgress(float percent) {
                        mHeard.add("progress " + (int) percent);
                    }

                    public void onExportResult(int failReason, int totalCount, int failedCount) {
                        mHeard.add("result " + failReason + " " + totalCount + " " + failedCount);
                    }
                });
        task.execute();
        // get() waits for the background work, and the idle that follows runs any listener calls
        // still queued on the main looper.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void davIsExportedAsMp4WithProgress() throws Exception {
        File dav = AppStart.writeStandInDav(mFolder.newFile("20240501080000.dav"), 1714550400L, 1714550460L);
        export(dav.getPath());
        assertTrue(new File(mFolder.getRoot(), "DCIM/dahuatech/20240501080000.mp4").length() > 0);
        assertEquals("progress 100", mHeard.get(mHeard.size() - 2));
        // The result fields are failReason, totalCount and failedCount: no fail reason, one file,
        // none failed.
        assertEquals("result 0 1 0", mHeard.get(mHeard.size() - 1));
    }

    @Test
    public void missingDavCountsAsFailed() throws Exception {
        export(new File(mFolder.getRoot(), "gone.dav").getPath());
        // A path that does not exist still counts toward the total: one file, one failed, with
        // fail reason 0.
        assertTrue(mHeard.contains("result 0 1 1"));
    }
}
