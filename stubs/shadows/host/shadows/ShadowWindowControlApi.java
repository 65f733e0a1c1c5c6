// Stand-in (Robolectric shadow) for the natives of com.mm.Api.WindowControlApi, the window-control half of the native
// libPlayerComponent, which the Robolectric host lacks. It keeps the play window's state in Java (split count, page,
// selected window, maximised window, position <-> window mapping, cells with a camera, toolbar texts, playing / PTZ /
// EPTZ / fish-eye flags, move/freeze mode) and calls the IWindowCall listener given at start (the EventManager) back
// as the native does: onSplitNumber after a split change, doResetCellPosition + doPageChange after a page change.
// Pages count in cells of a page: split cells, or one cell (the maximised window) while maximised; 16 windows in all.
package host.shadows;

import com.mm.Api.IWindowCall;
import com.mm.Api.WindowControlApi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@Implements(value = WindowControlApi.class, isInAndroidSdk = false)
public class ShadowWindowControlApi {

    /** Windows of the play window (PlayWindow.MAX_NUMBER, the largest split). */
    static final int WINDOW_COUNT = 16;

    static class State {
        IWindowCall listener;
        int split;
        int page;
        int selected;
        int maxWin = -1;
        boolean freeze;
        boolean move = true;
        final Map<Integer, Integer> winAtPos = new HashMap<Integer, Integer>();
        final Set<Integer> cameras = new HashSet<Integer>();
        final Set<Integer> playing = new HashSet<Integer>();
        final Set<Integer> ptz = new HashSet<Integer>();
        final Set<Integer> eptz = new HashSet<Integer>();
        final Set<Integer> fishEye = new HashSet<Integer>();
        final Map<Integer, String> toolbarTexts = new HashMap<Integer, String>();
        final Map<String, String> toolbarBtnTexts = new HashMap<String, String>();
        final Map<Integer, Integer> uiModes = new HashMap<Integer, Integer>();
        int oldSplit;
        int oldPage;

        int winAt(int position) {
            Integer win = winAtPos.get(position);
            return win == null ? position : win;
        }

        int positionOf(int win) {
            if (win < 0) {
                return -1;
            }
            for (Map.Entry<Integer, Integer> e : winAtPos.entrySet()) {
                if (e.getValue() == win) {
                    return e.getKey();
                }
            }
            return winAtPos.containsKey(win) ? -1 : win;
        }

        boolean maxing() {
            return maxWin >= 0;
        }

        int pageCells() {
            return maxing() ? 1 : Math.max(split, 1);
        }

        int pageCount() {
            return (WINDOW_COUNT + pageCells() - 1) / pageCells();
        }

        /** Shows page newPage: selects its first window (or, maximised, the window itself), calls back. */
        boolean goToPage(int newPage, int type) {
            if (newPage < 0 || newPage >= pageCount()) {
                return false;
            }
            page = newPage;
            selected = winAt(newPage * pageCells());
            if (maxing()) {
                maxWin = selected;
            }
            if (listener != null) {
                int first = (newPage * pageCells() / Math.max(split, 1)) * Math.max(split, 1);
                listener.doResetCellPosition(first, first + split);
                listener.doPageChange(type, pageCount(), page, split);
            }
            return true;
        }
    }

    private static final Map<Long, State> sStates = new HashMap<Long, State>();
    private static long sNextHandle = 1;

    @Resetter
    public static synchronized void reset() {
        sStates.clear();
    }

    static synchronized State state(long handle) {
        State s = sStates.get(handle);
        if (s == null) {
            s = new State();
            sStates.put(handle, s);
        }
        return s;
    }

    @Implementation
    protected static synchronized long initVideoWindow(Object listener) {
        long handle = sNextHandle++;
        state(handle).listener = (IWindowCall) listener;
        return handle;
    }

    @Implementation
    protected static synchronized void destroy(long handle) {
        sStates.remove(handle);
    }

    // ------------------------------------------------------------------ split, pages

    @Implementation
    protected static boolean onPreSetSpllitWindow(int split, long handle) {
        State s = state(handle);
        if (split <= 0 || split > WINDOW_COUNT) {
            return false;
        }
        s.oldSplit = s.split;
        s.oldPage = s.page;
        int position = Math.max(s.positionOf(s.selected), 0);
        s.maxWin = -1;
        s.split = split;
        s.page = position / split;
        return true;
    }

    @Implementation
    protected static boolean onAfterSetSpllitWindow(int split, long handle) {
        State s = state(handle);
        if (s.split != split) {
            return false;
        }
        if (s.listener != null) {
            s.listener.onSplitNumber(s.oldSplit, s.oldPage, split, s.page);
        }
        return true;
    }

    @Implementation
    protected static int getSplitNumber(long handle) {
        return state(handle).split;
    }

    @Implementation
    protected static int getCurrentPageIndex(long handle) {
        return state(handle).page;
    }

    @Implementation
    protected static int getTotalPageNumber(long handle) {
        return state(handle).pageCount();
    }

    @Implementation
    protected static int getPageIndexByWinIndex(int win, long handle) {
        State s = state(handle);
        return s.positionOf(win) / s.pageCells();
    }

    @Implementation
    protected static boolean isNextPageExist(long handle) {
        State s = state(handle);
        return s.page < s.pageCount() - 1;
    }

    @Implementation
    protected static boolean isPrePageExist(long handle) {
        return state(handle).page > 0;
    }

    @Implementation
    protected static boolean switchPage(int page, long handle) {
        State s = state(handle);
        return page == s.page || s.goToPage(page, 0);
    }

    @Implementation
    protected static void doNextPageTask(long handle) {
        State s = state(handle);
        if (!s.goToPage(s.page + 1, 1) && s.listener != null) {
            s.listener.onNomorePage(true);
        }
    }

    @Implementation
    protected static void doPrePageTask(long handle) {
        State s = state(handle);
        if (!s.goToPage(s.page - 1, -1) && s.listener != null) {
            s.listener.onNomorePage(false);
        }
    }

    // ------------------------------------------------------------------ positions, selection, maximise, swap

    @Implementation
    protected static int getWinIndexByPostion(int position, long handle) {
        return position < 0 ? -1 : state(handle).winAt(position);
    }

    @Implementation
    protected static int getPositionByWinIndex(int win, long handle) {
        return state(handle).positionOf(win);
    }

    @Implementation
    protected static boolean doSwapCell(int position1, int position2, long handle) {
        State s = state(handle);
        int win1 = s.winAt(position1);
        s.winAtPos.put(position1, s.winAt(position2));
        s.winAtPos.put(position2, win1);
        return true;
    }

    @Implementation
    protected static int getSelectWinIndex(long handle) {
        return state(handle).selected;
    }

    @Implementation
    protected static boolean setSelectWinIndex(int win, long handle) {
        state(handle).selected = win;
        return true;
    }

    @Implementation
    protected static boolean onMaxWindow(int win, long handle) {
        State s = state(handle);
        int position = s.positionOf(win);
        if (position < 0) {
            return false;
        }
        s.maxWin = win;
        s.selected = win;
        s.page = position;
        return true;
    }

    @Implementation
    protected static boolean onResumeWindow(int win, long handle) {
        State s = state(handle);
        if (!s.maxing()) {
            return false;
        }
        s.page = s.positionOf(s.maxWin) / Math.max(s.split, 1);
        s.maxWin = -1;
        return true;
    }

    @Implementation
    protected static boolean isMaxingCell(long handle) {
        return state(handle).maxing();
    }

    @Implementation
    protected static int getMaxingCellWinIndex(long handle) {
        return state(handle).maxWin;
    }

    /** A long press starts dragging only where cells may be moved. */
    @Implementation
    protected static boolean onLongClickBegin(int win, float x, float y, long handle) {
        State s = state(handle);
        return s.move && !s.freeze && !s.maxing();
    }

    @Implementation
    protected static boolean onLongClickMoving(int win, float x, float y, long handle) {
        return true;
    }

    @Implementation
    protected static boolean onLongClickMoveEnd(int win, float x, float y, long handle) {
        return true;
    }

    @Implementation
    protected static boolean setMoveMode(boolean move, long handle) {
        state(handle).move = move;
        return true;
    }

    @Implementation
    protected static boolean setFreezeMode(boolean freeze, long handle) {
        state(handle).freeze = freeze;
        return true;
    }

    @Implementation
    protected static boolean isFreezeMode(long handle) {
        return state(handle).freeze;
    }

    // ------------------------------------------------------------------ cells: camera, toolbar, flags

    @Implementation
    protected static void addCamera(int win, long handle) {
        state(handle).cameras.add(win);
    }

    @Implementation
    protected static void removeCamera(int win, long handle) {
        state(handle).cameras.remove(win);
    }

    @Implementation
    protected static void clearCamera(long handle) {
        // all windows go back to their own positions on the first page (PlayWindow.clearCellWindow lays them so)
        State s = state(handle);
        s.cameras.clear();
        s.winAtPos.clear();
        if (!s.maxing()) {
            s.page = 0;
            s.selected = s.selected < s.split ? s.selected : 0;
        }
    }

    @Implementation
    protected static boolean isCellEmpty(int position, long handle) {
        State s = state(handle);
        return !s.cameras.contains(s.winAt(position));
    }

    @Implementation
    protected static boolean setToolbarText(int win, String text, long handle) {
        state(handle).toolbarTexts.put(win, text);
        return true;
    }

    @Implementation
    protected static String getToolbarText(int win, long handle) {
        String text = state(handle).toolbarTexts.get(win);
        return text == null ? "" : text;
    }

    @Implementation
    protected static boolean setToolbarBtnText(int win, int btn, String text, long handle) {
        state(handle).toolbarBtnTexts.put(win + ":" + btn, text);
        return true;
    }

    @Implementation
    protected static String getToolbarBtnText(int win, int btn, long handle) {
        String text = state(handle).toolbarBtnTexts.get(win + ":" + btn);
        return text == null ? "" : text;
    }

    @Implementation
    protected static void setUIControlMode(int win, int mode, long handle) {
        state(handle).uiModes.put(win, mode);
    }

    @Implementation
    protected static int getUIControlMode(int win, long handle) {
        Integer mode = state(handle).uiModes.get(win);
        return mode == null ? 0 : mode;
    }

    private static boolean flag(Set<Integer> set, int index, boolean on) {
        if (on) {
            set.add(index);
        } else {
            set.remove(index);
        }
        return true;
    }

    @Implementation
    protected static boolean setPlayingFlag(int win, boolean playing, long handle) {
        return flag(state(handle).playing, win, playing);
    }

    @Implementation
    protected static boolean isWinIndexPlaying(int win, long handle) {
        return state(handle).playing.contains(win);
    }

    @Implementation
    protected static boolean setPTZMode(int index, boolean enable, long handle) {
        return flag(state(handle).ptz, index, enable);
    }

    @Implementation
    protected static boolean isPTZEnable(int index, long handle) {
        return state(handle).ptz.contains(index);
    }

    @Implementation
    protected static boolean setEPTZMode(int index, boolean enable, long handle) {
        return flag(state(handle).eptz, index, enable);
    }

    @Implementation
    protected static boolean isEPTZEnable(int index, long handle) {
        return state(handle).eptz.contains(index);
    }

    @Implementation
    protected static boolean setFishEyeMode(int index, boolean enable, long handle) {
        return flag(state(handle).fishEye, index, enable);
    }

    @Implementation
    protected static boolean isFishEyeEnable(int index, long handle) {
        return state(handle).fishEye.contains(index);
    }
}
