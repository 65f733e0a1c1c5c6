// Stand-in (Robolectric shadow) for the natives of com.mm.Api.PlayerComponentApi, the player half of the native
// libPlayerComponent (stream play, decode, render, snapshot, recorder), which the Robolectric host lacks. No video is
// decoded: a window's camera (the JSON of DirectRTCamera / DirectPBCamera / FileCamera) "plays" when its device logs in
// (through the app's LoginManager, i.e. the stand-in NetSDK device) or its file exists, and the IWindowCall listener
// (EventManager) hears on the main looper what the native reports: onStreamStartRequest, onPlayerResult(index, 1 or the
// login error code, RESULT_SOURCE_*) for the async calls, onStreamPlayed, onPlayerTime, onFileTime, onRecordStop.
// Snapshot writes a small real .jpg, the recorder a small .dav ("STANDIN-DAV start end" in seconds, read back as the
// file's time by the file player). Page/split changes apply the strategies set (default: stop leaving, play entering).
package host.shadows;

import android.os.Handler;
import android.os.Looper;

import com.mm.Api.IWindowCall;
import com.mm.Api.PlayerComponentApi;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.Component.NameSolution.DeviceLoginInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.imageio.ImageIO;

@Implements(value = PlayerComponentApi.class, isInAndroidSdk = false)
public class ShadowPlayerComponentApi {

    static class State {
        IWindowCall listener;
        long pageHandle;
        final Map<Integer, String> cameras = new TreeMap<Integer, String>();
        final Map<Integer, String> brothers = new HashMap<Integer, String>();
        final Map<Integer, Integer> brotherIndex = new HashMap<Integer, Integer>();
        final Set<Integer> onBrother = new HashSet<Integer>();
        final Map<Integer, Integer> status = new HashMap<Integer, Integer>();
        final Set<Integer> played = new HashSet<Integer>();
        final Map<Integer, String> logins = new HashMap<Integer, String>();
        final Map<Integer, String> records = new HashMap<Integer, String>();
        final Map<Integer, long[]> recordStart = new HashMap<Integer, long[]>();
        final Map<Integer, Long> curTime = new HashMap<Integer, Long>();
        final Map<Integer, Float> speed = new HashMap<Integer, Float>();
        final Map<Integer, Float> scale = new HashMap<Integer, Float>();
        final Map<String, Integer> strategies = new HashMap<String, Integer>();
    }

    private static final Map<Long, State> sStates = new HashMap<Long, State>();
    private static long sNextHandle = 1;

    @Resetter
    public static synchronized void reset() {
        sStates.clear();
    }

    private static synchronized State state(long handle) {
        State s = sStates.get(handle);
        if (s == null) {
            s = new State();
            sStates.put(handle, s);
        }
        return s;
    }

    /** The native reports from its own threads; here the reports arrive on the main looper. */
    private interface Report {
        void to(IWindowCall listener);
    }

    private static void report(final State s, final Report r) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (s.listener != null) {
                    r.to(s.listener);
                }
            }
        });
    }

    private static void reportResult(State s, int win, final int result, final int source) {
        final int index = index(s, win);
        report(s, new Report() {
            public void to(IWindowCall l) {
                l.onPlayerResult(index, result, source);
            }
        });
    }

    /** Index the reports carry: the window, or window + brother index while the brother camera is on. */
    private static int index(State s, int win) {
        Integer offset = s.brotherIndex.get(win);
        return s.onBrother.contains(win) && offset != null ? win + offset : win;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ------------------------------------------------------------------ life, listener, cameras

    @Implementation
    protected static synchronized long createObject() {
        long handle = sNextHandle++;
        state(handle);
        return handle;
    }

    @Implementation
    protected static synchronized void destroyObject(long handle) {
        sStates.remove(handle);
    }

    @Implementation
    protected static void uninit(long handle) {
        State s = state(handle);
        for (Integer win : new ArrayList<Integer>(s.cameras.keySet())) {
            stopWin(s, win);
        }
    }

    @Implementation
    protected static void setWindowListener(Object listener, long handle) {
        state(handle).listener = (IWindowCall) listener;
    }

    @Implementation
    protected static void setPageHandle(long pageHandle, long handle) {
        state(handle).pageHandle = pageHandle;
    }

    @Implementation
    protected static void addCamera(int win, String json, long handle) {
        State s = state(handle);
        stopWin(s, win);
        s.brothers.remove(win);
        s.onBrother.remove(win);
        s.cameras.put(win, json);
    }

    @Implementation
    protected static void removeCamera(int win, long handle) {
        State s = state(handle);
        stopWin(s, win);
        s.cameras.remove(win);
        s.brothers.remove(win);
        s.onBrother.remove(win);
    }

    @Implementation
    protected static void clearCameras(long handle) {
        State s = state(handle);
        for (Integer win : new ArrayList<Integer>(s.cameras.keySet())) {
            removeCamera(win, handle);
        }
    }

    @Implementation
    protected static boolean isCameraExist(int win, long handle) {
        return state(handle).cameras.containsKey(win);
    }

    @Implementation
    protected static boolean isCameraMapEmpty(long handle) {
        return state(handle).cameras.isEmpty();
    }

    @Implementation
    protected static String getCamera(int win, long handle) {
        return state(handle).cameras.get(win);
    }

    @Implementation
    protected static String getAllCameraIndex(long handle) {
        JSONArray indexs = new JSONArray();
        for (Integer win : state(handle).cameras.keySet()) {
            indexs.put(win);
        }
        try {
            return new JSONObject().put("indexs", indexs).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    @Implementation
    protected static boolean addBrotherCamera(int win, int brotherIndex, String json, long handle) {
        State s = state(handle);
        s.brothers.put(win, json);
        s.brotherIndex.put(win, brotherIndex);
        return true;
    }

    @Implementation
    protected static void removeBrotherCamera(int win, long handle) {
        State s = state(handle);
        if (s.onBrother.remove(win)) {
            stopWin(s, win);
        }
        s.brothers.remove(win);
    }

    @Implementation
    protected static String getBrotherCamera(int win, long handle) {
        return state(handle).brothers.get(win);
    }

    /** Swaps the window between its camera and its brother camera; onOff also stops the one playing. */
    @Implementation
    protected static boolean switchPlayer(int win, boolean onOff, long handle) {
        State s = state(handle);
        if (!s.brothers.containsKey(win)) {
            return false;
        }
        if (onOff) {
            stopWin(s, win);
        }
        if (!s.onBrother.remove(win)) {
            s.onBrother.add(win);
        }
        return true;
    }

    // ------------------------------------------------------------------ play, stop, pause, seek

    /** Starts the window's current camera; returns 1 or the error code. */
    private static int start(final State s, int win, boolean async) {
        String json = s.onBrother.contains(win) ? s.brothers.get(win) : s.cameras.get(win);
        if (json == null) {
            return -1;
        }
        final int index = index(s, win);
        try {
            JSONObject camera = new JSONObject(json);
            if ("FileCamera".equals(camera.optString("className"))) {
                File file = new File(camera.optString("filePath"));
                if (!file.isFile()) {
                    s.status.put(win, PlayerComponentApi.STATUS_FAILED);
                    report(s, new Report() {
                        public void to(IWindowCall l) {
                            l.onBadFile(index);
                        }
                    });
                    return -1;
                }
                final long[] times = davTimes(file);
                s.curTime.put(win, times[0]);
                report(s, new Report() {
                    public void to(IWindowCall l) {
                        l.onFileTime(index, times[0], times[1]);
                        l.onPlayerTime(index, times[0]);
                    }
                });
            } else {
                report(s, new Report() {
                    public void to(IWindowCall l) {
                        l.onStreamStartRequest(index);
                    }
                });
                JSONObject param = camera.getJSONObject("loginParam");
                DeviceLoginInfo info = new DeviceLoginInfo();
                info.deviceId = param.optString("deviceID");
                info.ip = param.optString("ip");
                info.port = param.optInt("port");
                info.userName = param.optString("userName");
                info.password = param.optString("password");
                LoginHandle login = LoginManager.instance().login(info);
                if (login.handle == 0) {
                    s.status.put(win, PlayerComponentApi.STATUS_FAILED);
                    if (async) {
                        reportResult(s, win, login.errorCode, PlayerComponentApi.RESULT_SOURCE_PLAY);
                    }
                    return login.errorCode;
                }
                s.logins.put(win, info.deviceId);
                final long begin = camera.has("beginTime") ? camera.getLong("beginTime") : now();
                s.curTime.put(win, begin);
                if (camera.has("beginTime")) {
                    report(s, new Report() {
                        public void to(IWindowCall l) {
                            l.onPlayerTime(index, begin);
                        }
                    });
                }
            }
        } catch (JSONException e) {
            s.status.put(win, PlayerComponentApi.STATUS_FAILED);
            return -1;
        }
        s.status.put(win, PlayerComponentApi.STATUS_PLAYING);
        s.played.add(win);
        if (async) {
            reportResult(s, win, 1, PlayerComponentApi.RESULT_SOURCE_PLAY);
        }
        report(s, new Report() {
            public void to(IWindowCall l) {
                l.onStreamPlayed(index);
            }
        });
        return 1;
    }

    private static void stopWin(State s, int win) {
        stopRecord(s, win);
        String deviceId = s.logins.remove(win);
        if (deviceId != null) {
            LoginManager.instance().release(deviceId);
        }
        s.played.remove(win);
        s.status.put(win, PlayerComponentApi.STATUS_STOPED);
    }

    @Implementation
    protected static int play(int win, long handle) {
        State s = state(handle);
        stopWin(s, win);
        return start(s, win, false);
    }

    @Implementation
    protected static void playAsync(final int win, long handle) {
        final State s = state(handle);
        if (!s.cameras.containsKey(win)) {
            return;
        }
        stopWin(s, win);
        s.status.put(win, PlayerComponentApi.STATUS_REQUESING);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (Integer.valueOf(PlayerComponentApi.STATUS_REQUESING).equals(s.status.get(win))) {
                    start(s, win, true);
                }
            }
        });
    }

    @Implementation
    protected static int stop(int win, long handle) {
        stopWin(state(handle), win);
        return 1;
    }

    @Implementation
    protected static void stopAsync(int win, long handle) {
        State s = state(handle);
        stopWin(s, win);
        reportResult(s, win, 1, PlayerComponentApi.RESULT_SOURCE_STOP);
    }

    @Implementation
    protected static int pause(int win, long handle) {
        State s = state(handle);
        if (!s.played.contains(win)) {
            return 0;
        }
        s.status.put(win, PlayerComponentApi.STATUS_PAUSE);
        return 1;
    }

    @Implementation
    protected static void pauseAsync(int win, long handle) {
        State s = state(handle);
        reportResult(s, win, pause(win, handle), PlayerComponentApi.RESULT_SOURCE_PAUSE);
    }

    @Implementation
    protected static int resume(int win, long handle) {
        State s = state(handle);
        if (!s.played.contains(win)) {
            return 0;
        }
        s.status.put(win, PlayerComponentApi.STATUS_PLAYING);
        return 1;
    }

    @Implementation
    protected static void resumeAsync(int win, long handle) {
        State s = state(handle);
        reportResult(s, win, resume(win, handle), PlayerComponentApi.RESULT_SOURCE_RESUME);
    }

    @Implementation
    protected static int seek(int win, final long time, long handle) {
        State s = state(handle);
        if (!s.played.contains(win)) {
            return 0;
        }
        s.curTime.put(win, time);
        final int index = index(s, win);
        report(s, new Report() {
            public void to(IWindowCall l) {
                l.onPlayerTime(index, time);
            }
        });
        return 1;
    }

    @Implementation
    protected static void seekAsync(int win, long time, long handle) {
        State s = state(handle);
        reportResult(s, win, seek(win, time, handle), PlayerComponentApi.RESULT_SOURCE_SEEK);
    }

    @Implementation
    protected static int playNextFrame(int win, long handle) {
        return pause(win, handle);
    }

    @Implementation
    protected static int playContinuousFrame(int win, long handle) {
        return resume(win, handle);
    }

    @Implementation
    protected static int getPlayerStatus(int win, long handle) {
        Integer status = state(handle).status.get(win);
        return status == null ? PlayerComponentApi.STATUS_STOPED : status;
    }

    @Implementation
    protected static boolean isStreamPlayed(int win, long handle) {
        return state(handle).played.contains(win);
    }

    @Implementation
    protected static long getCurTime(int win, long handle) {
        Long time = state(handle).curTime.get(win);
        return time == null ? now() : time;
    }

    @Implementation
    protected static int getWinIndexByPlayHandle(long playHandle, long handle) {
        return PlayerComponentApi.STATUS_GET_INDEX_BY_PLAYHANDLE_FAILED;
    }

    @Implementation
    protected static void setPlaySpeed(int win, float speed, long handle) {
        state(handle).speed.put(win, speed);
    }

    @Implementation
    protected static float getPlaySpeed(int win, long handle) {
        Float speed = state(handle).speed.get(win);
        return speed == null ? 1.0f : speed;
    }

    @Implementation
    protected static void playCurPageAsync(long handle) {
        for (int win : curPageWindows(state(handle))) {
            playAsync(win, handle);
        }
    }

    @Implementation
    protected static void stopCurPageAsync(long handle) {
        for (int win : curPageWindows(state(handle))) {
            stopAsync(win, handle);
        }
    }

    @Implementation
    protected static void pauseCurPageAsync(long handle) {
        for (int win : curPageWindows(state(handle))) {
            pauseAsync(win, handle);
        }
    }

    @Implementation
    protected static void resumeCurPageAsync(long handle) {
        for (int win : curPageWindows(state(handle))) {
            resumeAsync(win, handle);
        }
    }

    /** Windows with a camera on the page the window control shows. */
    private static List<Integer> curPageWindows(State s) {
        ShadowWindowControlApi.State page = ShadowWindowControlApi.state(s.pageHandle);
        int cells = page.pageCells();
        return windows(s, page, page.page * cells, cells, -1);
    }

    private static List<Integer> windows(State s, ShadowWindowControlApi.State page, int first, int count, int except) {
        List<Integer> wins = new ArrayList<Integer>();
        for (int p = first; p < first + count; p++) {
            int win = page.winAt(p);
            if (win != except && s.cameras.containsKey(win)) {
                wins.add(win);
            }
        }
        return wins;
    }

    // ------------------------------------------------------------------ strategies on page / split / maximise

    @Implementation
    protected static void cleanStrategy(long handle) {
        state(handle).strategies.clear();
    }

    @Implementation
    protected static void addStrategy(int strategyId, int subStrategyId, int value, long handle) {
        state(handle).strategies.put(strategyId + ":" + subStrategyId, value);
    }

    private static void apply(State s, long handle, int strategyId, int byDefault, List<Integer> wins) {
        for (int win : wins) {
            Integer value = s.strategies.get(strategyId + ":" + PlayerComponentApi.STRATEG_SUB_C_DEFAULT);
            if (s.records.containsKey(win)
                    && s.strategies.containsKey(strategyId + ":" + PlayerComponentApi.STRATEG_SUB_C_PLAYER_IS_RECORDING)) {
                value = s.strategies.get(strategyId + ":" + PlayerComponentApi.STRATEG_SUB_C_PLAYER_IS_RECORDING);
            }
            int action = value == null ? byDefault : value;
            if (action == PlayerComponentApi.STRATEG_V_ACTION_PLAY) {
                Integer status = s.status.get(win);
                if (status == null || status == PlayerComponentApi.STATUS_STOPED) {
                    playAsync(win, handle);
                }
            } else if (action == PlayerComponentApi.STRATEG_V_ACTION_STOP) {
                stopWin(s, win);
            } else if (action == PlayerComponentApi.STRATEG_V_ACTION_PAUSE) {
                pause(win, handle);
            } else if (action == PlayerComponentApi.STRATEG_V_ACTION_RESUME) {
                if (Integer.valueOf(PlayerComponentApi.STATUS_PAUSE).equals(s.status.get(win))) {
                    resume(win, handle);
                }
            } else if (action == PlayerComponentApi.STRATEG_V_ACTION_PAUSE_AND_STOP_RECORDING) {
                stopRecord(s, win);
                pause(win, handle);
            }
        }
    }

    private static void change(long handle, int leaveId, int leaveFirst, int leaveCount, int enterId,
            int enterFirst, int enterCount) {
        State s = state(handle);
        ShadowWindowControlApi.State page = ShadowWindowControlApi.state(s.pageHandle);
        List<Integer> entering = windows(s, page, enterFirst, enterCount, -1);
        List<Integer> leaving = windows(s, page, leaveFirst, leaveCount, -1);
        leaving.removeAll(entering);
        apply(s, handle, leaveId, PlayerComponentApi.STRATEG_V_ACTION_STOP, leaving);
        apply(s, handle, enterId, PlayerComponentApi.STRATEG_V_ACTION_PLAY, entering);
    }

    @Implementation
    protected static void onChangePage(int newPage, int oldPage, int pageSize, long handle) {
        if (newPage != oldPage) {
            change(handle, PlayerComponentApi.STRATEG_C_PAGE_CHAGE_LEAF_PAGE, oldPage * pageSize, pageSize,
                    PlayerComponentApi.STRATEG_C_PAGE_CHAGE_ENTER_PAGE, newPage * pageSize, pageSize);
        }
    }

    @Implementation
    protected static void onChangeSplit(int newSplit, int oldSplit, int newPage, int oldPage, long handle) {
        change(handle, PlayerComponentApi.STRATEG_C_SPLITE_LEAF_PLAYER, oldPage * oldSplit, oldSplit,
                PlayerComponentApi.STRATEG_C_SPLITE_ENTER_PLAYER, newPage * newSplit, newSplit);
    }

    /** The other windows of the page leave / come back only where a strategy says so. */
    @Implementation
    protected static void onMaxWindow(int selected, int split, int page, long handle) {
        State s = state(handle);
        ShadowWindowControlApi.State p = ShadowWindowControlApi.state(s.pageHandle);
        int first = p.positionOf(selected) / Math.max(split, 1) * split;
        if (s.strategies.containsKey(PlayerComponentApi.STRATEG_C_MAXIMINE_WINDOW + ":0")) {
            apply(s, handle, PlayerComponentApi.STRATEG_C_MAXIMINE_WINDOW, 0, windows(s, p, first, split, selected));
        }
    }

    @Implementation
    protected static void onResumeWindow(int split, int page, int selected, long handle) {
        State s = state(handle);
        ShadowWindowControlApi.State p = ShadowWindowControlApi.state(s.pageHandle);
        if (s.strategies.containsKey(PlayerComponentApi.STRATEG_C_RESUME_WINDOW + ":0")) {
            apply(s, handle, PlayerComponentApi.STRATEG_C_RESUME_WINDOW, 0, windows(s, p, page * split, split, selected));
        }
    }

    // ------------------------------------------------------------------ snapshot, recorder, fish-eye, zoom

    @Implementation
    protected static int snapShot(int win, String path, long handle) {
        if (!state(handle).played.contains(win)) {
            return 0;
        }
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.DARK_GRAY);
            g.fillRect(0, 0, 64, 48);
            g.dispose();
            return ImageIO.write(image, "jpg", file) ? 1 : 0;
        } catch (IOException e) {
            return 0;
        }
    }

    @Implementation
    protected static int startRecord(int win, String path, int type, long handle) {
        State s = state(handle);
        if (!s.played.contains(win) || s.records.containsKey(win)) {
            return 0;
        }
        long begin = getCurTime(win, handle);
        if (!writeDav(path, begin, begin)) {
            return 0;
        }
        s.records.put(win, path);
        s.recordStart.put(win, new long[] {begin, now()});
        return 1;
    }

    @Implementation
    protected static int stopRecord(int win, long handle) {
        return stopRecord(state(handle), win) ? 1 : 0;
    }

    private static boolean stopRecord(State s, int win) {
        String path = s.records.remove(win);
        if (path == null) {
            return false;
        }
        long[] start = s.recordStart.remove(win);
        writeDav(path, start[0], start[0] + Math.max(1, now() - start[1]));
        final int index = index(s, win);
        report(s, new Report() {
            public void to(IWindowCall l) {
                l.onRecordStop(index, 0);
            }
        });
        return true;
    }

    @Implementation
    protected static boolean isRecording(int win, long handle) {
        return state(handle).records.containsKey(win);
    }

    private static boolean writeDav(String path, long begin, long end) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            FileWriter writer = new FileWriter(file);
            writer.write("STANDIN-DAV " + begin + " " + end + "\n");
            writer.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Begin and end (seconds) of a .dav: from the stand-in recorder's line, else a minute from its modification. */
    private static long[] davTimes(File file) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line = reader.readLine();
            reader.close();
            if (line != null && line.startsWith("STANDIN-DAV ")) {
                String[] parts = line.split(" ");
                return new long[] {Long.parseLong(parts[1]), Long.parseLong(parts[2])};
            }
        } catch (IOException | RuntimeException e) {
            // not written by the stand-in recorder
        }
        long begin = file.lastModified() / 1000;
        return new long[] {begin, begin + 60};
    }

    @Implementation
    protected static boolean enableFishEye(int win, long handle) {
        return state(handle).played.contains(win);
    }

    @Implementation
    protected static boolean onFishEyeBegin(int win, float x, float y, long handle) {
        return true;
    }

    @Implementation
    protected static boolean onFishEyeEnd(int win, long handle) {
        return true;
    }

    @Implementation
    protected static void setIdentity(int win, long handle) {
        state(handle).scale.remove(win);
    }

    @Implementation
    protected static void onEZooming(int win, float factor, long handle) {
        float scale = getScale(win, handle) * factor;
        state(handle).scale.put(win, Math.max(1.0f, Math.min(8.0f, scale)));
    }

    @Implementation
    protected static float getScale(int win, long handle) {
        Float scale = state(handle).scale.get(win);
        return scale == null ? 1.0f : scale;
    }

    @Implementation
    protected static boolean onTranslateBegin(int win, long handle) {
        return getScale(win, handle) > 1.0f;
    }

    @Implementation
    protected static boolean onTranslateEnd(int win, long handle) {
        return true;
    }
}
