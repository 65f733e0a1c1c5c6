/*
 * Checks PlayWindow driving live, playback and file cameras, with each player event recorded as a
 * string in mHeard by the listener set in setUp. Live and playback cameras log in with the
 * LoginParam built by device. playAsync returns before its work is done, so tests idle the main
 * looper before reading events or status. The tests cover the event order of a live start, the
 * error code and status after a wrong password, snapshot and record files, seek, speed and pause
 * on playback, and the time span a file reports.
 */
package com.mm.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.company.NetSDK.FinalVar;
import com.mm.Api.DirectPBCamera;
import com.mm.Api.DirectRTCamera;
import com.mm.Api.FileCamera;
import com.mm.Api.LoginParam;
import com.mm.Api.Time;
import com.mm.android.direct.gdmsspad.AppStart;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.utility.ErrorHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Playing cameras in the play window through the host's stand-in player (stubs/netsdk-devices.json device). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayWindowPlayerTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private PlayWindow mPlayWindow;
    private final List<String> mHeard = new ArrayList<String>();

    @Before
    public void setUp() {
        // Shared with PlayWindowTest, which lays the window out in an activity first.
        mPlayWindow = PlayWindowTest.newPlayWindow();
        mPlayWindow.setPlayerEventListener(new BasePlayerEventListener() {
            @Override
            public void onStreamStartRequest(int index) {
                mHeard.add("request " + index);
            }

            @Override
            public void onStreamPlayed(int index) {
                mHeard.add("played " + index);
            }

            @Override
            public void onPlayerResult(int index, int result, int source) {
                mHeard.add("result " + index + " " + result + " " + source);
            }

            @Override
            public void onRecordStop(int index, int reason) {
                mHeard.add("record stop " + index + " " + reason);
            }

            @Override
            public void onFileTime(int index, Time start, Time end) {
                mHeard.add("file time " + start.toSeconds() + "-" + end.toSeconds());
            }
        });
    }

    private static LoginParam device(String password) {
        LoginParam param = new LoginParam();
        param.deviceID = "1";
        param.ip = "127.0.0.1";
        param.port = 37777;
        param.userName = "admin";
        param.password = password;
        return param;
    }

    private void playLive(String password) {
        DirectRTCamera camera = new DirectRTCamera();
        camera.loginParam = device(password);
        camera.channel = 0;
        mPlayWindow.addCamera(0, camera);
        // playAsync only starts the work; the idle below lets the login and stream callbacks run.
        mPlayWindow.playAsync(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void liveCameraReportsStreamStartThenPlaying() {
        playLive("admin123");
        // The stream request is heard first; "result 0 1 0" reads as window 0, result 1, source 0.
        assertEquals("request 0", mHeard.get(0));
        assertTrue(mHeard.contains("result 0 1 0"));
        assertTrue(mHeard.contains("played 0"));
        // Status 0 goes with a playing stream here; the login failure test expects 4 and paused
        // playback expects 2.
        assertEquals(0, mPlayWindow.getPlayerStatus(0));
        assertTrue(mPlayWindow.isStreamPlayed(0));
    }

    @Test
    public void loginFailureReportsTheErrorTheAppShowsAsWrongPassword() {
        playLive("wrong");
        // The SDK's wrong-password code comes through unchanged as the result and maps to the same
        // message the app shows.
        int code = FinalVar.NET_LOGIN_ERROR_PASSWORD;
        assertTrue(mHeard.contains("result 0 " + code + " 0"));
        assertEquals(mPlayWindow.getContext().getString(R.string.login_psw_error),
                ErrorHelper.getError(code, mPlayWindow.getContext()));
        assertEquals(4, mPlayWindow.getPlayerStatus(0));
    }

    @Test
    public void snapshotWritesJpeg() throws Exception {
        playLive("admin123");
        File jpg = new File(mFolder.getRoot(), "snapshot/a.jpg");
        // These calls return 1 on success in these tests. The snapshot folder under the temporary
        // root does not exist before this call.
        assertEquals(1, mPlayWindow.snapShot(0, jpg.getPath()));
        byte[] bytes = Files.readAllBytes(jpg.toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
    }

    @Test
    public void recordWritesDavAndReportsStop() {
        playLive("admin123");
        File dav = new File(mFolder.getRoot(), "snapshot/video/a.dav");
        assertEquals(1, mPlayWindow.startRecord(0, dav.getPath(), 0));
        assertTrue(mPlayWindow.isRecording(0));
        mPlayWindow.stopRecord(0);
        // Idles the main looper so any stop callback queued there reaches the listener.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dav.length() > 0);
        assertTrue(mHeard.contains("record stop 0 0"));
    }

    @Test
    public void playbackSeekSpeedAndPauseSucceed() {
        DirectPBCamera camera = new DirectPBCamera();
        camera.loginParam = device("admin123");
        // A one-hour span: 3600 seconds from begin to end.
        camera.beginTime = 1714550400L;
        camera.endTime = 1714554000L;
        mPlayWindow.addCamera(0, camera);
        mPlayWindow.playAsync(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Seeks to 600 seconds after begin, and getCurTime then reports that same second.
        assertEquals(1, mPlayWindow.seek(0, new Time(1714551000L)));
        assertEquals(1714551000L, mPlayWindow.getCurTime(0));
        mPlayWindow.setPlaySpeed(0, 2.0f);
        assertEquals(2.0f, mPlayWindow.getPlaySpeed(0), 0);
        assertEquals(1, mPlayWindow.pause(0));
        assertEquals(2, mPlayWindow.getPlayerStatus(0));
    }

    @Test
    public void filePlayerReportsFileTime() throws Exception {
        File dav = AppStart.writeStandInDav(mFolder.newFile("rec.dav"), 1714550400L, 1714550460L);
        FileCamera camera = new FileCamera();
        camera.setFilePath(dav.getPath());
        mPlayWindow.addCamera(0, camera);
        // This test uses play rather than playAsync, yet the file time event still arrives only
        // after the idle.
        assertEquals(1, mPlayWindow.play(0));
        shadowOf(Looper.getMainLooper()).idle();
        // The reported span is the begin and end seconds written into the file, 60 seconds apart.
        assertTrue(mHeard.contains("file time 1714550400-1714550460"));
    }
}
