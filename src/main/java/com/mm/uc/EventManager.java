/*
 * Routes cell gestures and component callbacks and keeps a little UI state of its own: the
 * maximised window, the current page, a drag in progress, and a max/resume notice still to be
 * sent. Most gesture handlers first let the IWindowListener consume the event, then ask the page
 * handle, and only then change the PlayWindow layout. The listeners are fetched from PlayWindow on
 * every call and checked for null; the page handle and the player are called without checks.
 * Strategy images and render views are changed through a main-looper handler.
 */
package com.mm.uc;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.AbsoluteLayout;

import com.mm.Api.IWindowCall;
import com.mm.Api.PlayerComponentApi;
import com.mm.Api.Time;
import com.mm.Api.WindowControlApi;
import com.mm.uc.IWindowListener.ControlType;
import com.mm.uc.IWindowListener.Direction;
import com.mm.uc.IWindowListener.EventType;
import com.mm.uc.IWindowListener.ZoomType;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放窗口的事件中心。
 * <p>
 * 单元窗口的手势（单击、双击、长按拖动、滑动、缩放、平移、鱼眼）经IMessage到达这里，
 * 先询问窗口控制组件（WindowControlApi，保存分割数、页码、位置、选中窗口、最大化等状态），
 * 再调整PlayWindow的布局并通知IWindowListener。
 * 窗口控制组件与播放组件的回调经IWindowCall到达这里：布局类回调（doMaxCell、doResumeCell、
 * doResetCellPosition、doPageChange、onSplitNumber...）调整界面，播放类回调转给IPlayerEventListener。
 * 最大化/恢复、拖动、翻页既可由底层同步回调完成，也可在底层只更新状态时由这里补做，二者不会重复。
 */
public class EventManager implements IMessage, IWindowCall {

    /**
     * What notifyMaxResume still has to report after the next layout.
     */
    private static final int PENDING_NONE = 0;
    private static final int PENDING_MAX = 1;
    private static final int PENDING_RESUME = 2;

    private PlayWindow mPlayWin;
    /**
     * Null unless the window resource asks for linear moving; when set, swipes go to it instead of
     * turnPage.
     */
    private IWindowMove mWindowMove;
    /**
     * Main-looper handler, so view changes triggered by player callbacks run on the UI thread.
     */
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());

    /** 拖动交换 */
    private boolean mIsDraging = false;
    /**
     * The cell being dragged; set only while mIsDraging is true.
     */
    private CellWindow mDragCell;
    /**
     * Last applied pointer position in raw screen coordinates, advanced by whole pixels only.
     */
    private float mLastDragX;
    private float mLastDragY;

    /** 当前页码 */
    private int mCurrentPage = 0;
    /** 最大化的窗口，-1表示未最大化 */
    private int mMaxWinIndex = -1;
    /** 布局完成后再通知的最大化/恢复 */
    private int mPendingMaxResume = PENDING_NONE;
    /**
     * Window index for the pending notice.
     */
    private int mPendingWinIndex = -1;

    /** 固定模式：按播放状态自动显示控制按钮与视频层 */
    private boolean mIsFixedMode = false;
    /**
     * Control-button and video-layer strategies, applied only in fixed mode.
     */
    private ControlImageStrategy mControlStrategy = new ControlImageStrategy(
            ControlImageStrategy.Control_Image_Strategy);
    private ControlImageStrategy mSurfaceStrategy = new ControlImageStrategy(
            ControlImageStrategy.Surface_Image_Strategy);
    private Map<Integer, ControlImageStrategy> mToolbarStrategies = new HashMap<Integer, ControlImageStrategy>();

    public EventManager(PlayWindow playWindow) {
        mPlayWin = playWindow;
        // Needs mPlayWin set first, because it reads the window's resource.
        refreshMovePolicy();
    }

    private WindowControlApi getPageHandle() {
        return mPlayWin.getPageHandle();
    }

    private PlayerComponentApi getPlayer() {
        return mPlayWin.getPlayerComponent();
    }

    private IWindowListener getListener() {
        return mPlayWin.getListener();
    }

    private int getWinIndex(CellWindow win) {
        // The window index comes from the cell's position, looked up through the page handle.
        return getPageHandle().getWinIndexByPostion(win.getPosition());
    }

    private CellWindow getCell(int winIndex) {
        // The cast assumes every window in PlayWindow is a CellWindow.
        return (CellWindow) mPlayWin.getWindow(winIndex);
    }

    /************************* 策略设置 *************************/

    /** 按窗口资源选择滑动方式：1使用WindowMoveLiner整页滑动，否则由手势方向翻页 */
    public void refreshMovePolicy() {
        // The flag is read again on each call, and a new WindowMoveLiner is made each time it is
        // 1.
        if (mPlayWin.getCustomResource().getWindowMoveFlag() == 1) {
            mWindowMove = new WindowMoveLiner();
            mWindowMove.initWindowMove(mPlayWin);
        } else {
            mWindowMove = null;
        }
    }

    public void setControlBtnStategy(ControlImageStrategy ps) {
        mControlStrategy = ps;
    }

    public void setSurfaceStategy(ControlImageStrategy ps) {
        mSurfaceStrategy = ps;
    }

    public void setToolbarBtnStategy(int windowIndex, ControlImageStrategy ps) {
        mToolbarStrategies.put(windowIndex, ps);
    }

    public void setViewStrategyFlag(boolean fixedMode) {
        // Only later player callbacks are affected.
        mIsFixedMode = fixedMode;
    }

    /** 固定模式下按状态显示（播放组件的回调可能不在主线程） */
    private void showStrategyImage(final int winIndex, final int state) {
        // Outside fixed mode, player states change nothing on screen.
        if (!mIsFixedMode) {
            return;
        }
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // The cell is looked up again on the UI thread and may be gone by then.
                CellWindow win = getCell(winIndex);
                if (win != null) {
                    mControlStrategy.showPlayViewImage(win, state);
                    mSurfaceStrategy.showPlayViewImage(win, state);
                }
            }
        });
    }

    /************************* 最大化/恢复 *************************/

    /** 最大化或恢复单元窗口（取决于当前是否已最大化） */
    public void doMaxResumeCellWin(CellWindow cellWin) {
        if (cellWin == null) {
            return;
        }
        int winIndex = getWinIndex(cellWin);
        // The page handle decides whether a cell is maximised and whether the change is allowed;
        // the layout changes here only when it agrees, and if it already called doMaxCell or
        // doResumeCell itself, the second call returns early.
        if (getPageHandle().isMaxingCell()) {
            if (getPageHandle().onResumeWindow(winIndex)) {
                doResumeCell(winIndex);
            }
        } else {
            if (getPageHandle().onMaxWindow(winIndex)) {
                doMaxCell(winIndex);
            }
        }
    }

    @Override
    public boolean doMaxCell(int pWinIndex) {
        // Already maximised at this index, for instance when the page handle called back first, so
        // nothing runs twice.
        if (mMaxWinIndex == pWinIndex) {
            return true;
        }
        CellWindow cell = getCell(pWinIndex);
        if (cell == null) {
            return false;
        }
        mMaxWinIndex = pWinIndex;
        mPlayWin.maxCellWin(cell);
        // The player is told with the current split and page.
        getPlayer().onMaxWindow(pWinIndex, getPageHandle().getSplitNumber(), getPageHandle().getCurrentPageIndex());
        // The listener is told later, in notifyMaxResume, once layout has given the cell its new
        // size.
        mPendingMaxResume = PENDING_MAX;
        mPendingWinIndex = pWinIndex;
        return true;
    }

    @Override
    public boolean doResumeCell(int pWinIndex) {
        // Nothing is maximised, so a second resume does nothing.
        if (mMaxWinIndex == -1) {
            return true;
        }
        CellWindow cell = getCell(pWinIndex);
        if (cell == null) {
            // Falls back to the maximised cell when the given index has no cell.
            cell = getCell(mMaxWinIndex);
        }
        if (cell == null) {
            return false;
        }
        mMaxWinIndex = -1;
        mPlayWin.resumeCellWin(cell);
        // The argument order differs from onMaxWindow: split, page, then window.
        getPlayer().onResumeWindow(getPageHandle().getSplitNumber(), getPageHandle().getCurrentPageIndex(), pWinIndex);
        mPendingMaxResume = PENDING_RESUME;
        mPendingWinIndex = pWinIndex;
        return true;
    }

    /** PlayWindow每次布局后调用：最大化/恢复后的新尺寸此时才确定 */
    @Override
    public void notifyMaxResume() {
        // Runs after every layout, but only the first layout after a max or resume reports
        // anything.
        if (mPendingMaxResume == PENDING_NONE) {
            return;
        }
        int type = mPendingMaxResume;
        // Cleared before notifying, so a layout triggered by the listener does not report again.
        mPendingMaxResume = PENDING_NONE;
        CellWindow cell = getCell(mPendingWinIndex);
        // Without a cell, the whole play window's size is reported.
        int width = (cell != null) ? cell.getWidth() : mPlayWin.getWidth();
        int height = (cell != null) ? cell.getHeight() : mPlayWin.getHeight();
        IWindowListener listener = getListener();
        if (listener != null) {
            if (type == PENDING_MAX) {
                listener.onMaximineWindowSize(width, height, mPendingWinIndex);
            } else {
                listener.onResumeWindowSize(width, height, mPendingWinIndex);
            }
        }
    }

    @Override
    public boolean onDBCLick(CellWindow win) {
        int winIndex = getWinIndex(win);
        IWindowListener listener = getListener();
        // A listener returning true takes over the double tap; otherwise it toggles max and
        // resume.
        if (listener != null && listener.onWindowDBClick(winIndex, mPlayWin.getSplitNumber())) {
            return true;
        }
        doMaxResumeCellWin(win);
        return true;
    }

    /************************* 选中 *************************/

    @Override
    public void onWindowSelected(int index) {
        IWindowListener listener = getListener();
        if (listener != null) {
            listener.onWindowSelected(index);
        }
    }

    @Override
    public void onWindowUnSelected(int index) {
        IWindowListener listener = getListener();
        if (listener != null) {
            listener.onWindowUnSelected(index);
        }
    }

    private void notifySelectChange(int newWinIndex, int oldWinIndex) {
        // Unselect and select fire only on a real change, while onSelectWinIndexChange is reported
        // even when the selected cell is tapped again.
        if (newWinIndex != oldWinIndex) {
            onWindowUnSelected(oldWinIndex);
            onWindowSelected(newWinIndex);
        }
        IWindowListener listener = getListener();
        if (listener != null) {
            listener.onSelectWinIndexChange(newWinIndex, oldWinIndex);
        }
    }

    /**
     * 用户单击了单元窗口（PlayWindow已设置新的选中窗口）
     * @param oldPosition 原选中窗口的位置
     * @param newPosition 单击窗口的位置（与原位置相同表示单击了已选中的窗口）
     */
    @Override
    public void onCurrentSelecteChange(int oldPosition, int newPosition) {
        // Positions become window indices first; notifySelectChange takes the new index, then the
        // old.
        notifySelectChange(getPageHandle().getWinIndexByPostion(newPosition),
                getPageHandle().getWinIndexByPostion(oldPosition));
    }

    @Override
    public boolean onSelectWinIndexChange(int pOldIndex, int pNewWinIndex) {
        // The interface gives old then new, and notifySelectChange takes new then old; the view's
        // selection is set before any listener hears of it.
        mPlayWin.setCellSelected(pNewWinIndex);
        notifySelectChange(pNewWinIndex, pOldIndex);
        return true;
    }

    @Override
    public boolean doShowFocusCell(int pWinIndex) {
        CellWindow cell = getCell(pWinIndex);
        if (cell == null) {
            return false;
        }
        cell.showFocus();
        return true;
    }

    @Override
    public boolean doHideFocusCell(int pWinIndex) {
        CellWindow cell = getCell(pWinIndex);
        if (cell == null) {
            return false;
        }
        cell.lostFocus();
        return true;
    }

    /************************* 长按拖动交换 *************************/

    @Override
    public boolean isDraging() {
        return mIsDraging;
    }

    @Override
    public boolean onLongCLick(CellWindow win, float x, float y) {
        int winIndex = getWinIndex(win);
        IWindowListener listener = getListener();
        // A listener returning true takes over the long press, and no drag starts.
        if (listener != null && listener.onWindowLongPressed(winIndex)) {
            return true;
        }
        // The page handle may start the drag itself through onLongClickMoveBegin; the second
        // mIsDraging check then skips starting it again here.
        if (!mIsDraging && getPageHandle().onLongClickBegin(winIndex, x, y) && !mIsDraging) {
            if (onLongClickMoveBegin(winIndex, x, y)) {
                onMoveWindowBegin(winIndex);
            }
        }
        return true;
    }

    @Override
    public boolean onLongClickMoveBegin(int pOldIndex, float pX, float pY) {
        // A drag that is already running counts as success.
        if (mIsDraging) {
            return true;
        }
        CellWindow cell = getCell(pOldIndex);
        if (cell == null) {
            return false;
        }
        mIsDraging = true;
        mDragCell = cell;
        mLastDragX = pX;
        mLastDragY = pY;
        // Brought to the front, so the dragged cell draws over the others.
        mPlayWin.bringChildToFront(cell);
        return true;
    }

    @Override
    public boolean onMoveWindowBegin(int pWinIndex) {
        IWindowListener listener = getListener();
        if (listener != null) {
            listener.onMoveWindowBegin(pWinIndex);
        }
        return true;
    }

    @Override
    public boolean onLongClickMoving(int pOldIndex, float pX, float pY) {
        if (!mIsDraging || mDragCell == null) {
            return false;
        }
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) mDragCell.getLayoutParams();
        // Only whole-pixel steps are applied, and the last position advances by the same amount,
        // so fractions carry over; pointer positions of 0.6 and then 1.2 move the cell by 0 and
        // then 1.
        int dx = (int) (pX - mLastDragX);
        int dy = (int) (pY - mLastDragY);
        mLastDragX += dx;
        mLastDragY += dy;
        // The layout params move by the same deltas as the raw pointer.
        params.x += dx;
        params.y += dy;
        mDragCell.setLayoutParams(params);

        CellWindow desCell = mPlayWin.getDesSwapCell(mDragCell);
        // The cell under the dragged one is highlighted only if the policy asks for it.
        if (mPlayWin.getPolicy().isShowSwapWindowColor()) {
            mPlayWin.showMovingFocus(mDragCell, desCell);
        }

        IWindowListener listener = getListener();
        if (listener != null) {
            listener.onMovingWindow(pOldIndex, pX, pY);
        }
        return true;
    }

    @Override
    public boolean onLongClickMoveEnd(int pOldIndex, float pX, float pY) {
        if (!mIsDraging) {
            return false;
        }
        CellWindow cell = mDragCell;
        // State is cleared before calling out, so later touch events are no longer taken as part
        // of the drag.
        mIsDraging = false;
        mDragCell = null;

        IWindowListener listener = getListener();
        // A listener returning true handles the drop; otherwise PlayWindow tries a swap, and a
        // non-negative index means the swap happened.
        boolean handled = listener != null && listener.onMoveWindowEnd(pOldIndex, pX, pY);
        if (!handled && cell != null) {
            int desWinIndex = mPlayWin.trySwapWindow(cell);
            if (desWinIndex >= 0) {
                onSwapCell(pOldIndex, desWinIndex);
            }
        }
        // Positions and content are reset in every case, putting the dragged cell back or into its
        // new slot.
        mPlayWin.resetPostion();
        mPlayWin.refreshAllCellWindow();
        return true;
    }

    /** 拖动开始后，后续的移动与抬起由这里处理（不再分发给单元窗口） */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Returns false when no drag is running, so normal dispatch goes on.
        if (!mIsDraging || mDragCell == null) {
            return false;
        }
        int winIndex = getWinIndex(mDragCell);
        switch (e.getAction()) {
        case MotionEvent.ACTION_MOVE:
            // Raw screen coordinates, the same kind used for the layout deltas; the page handle
            // hears first, then the local drag.
            getPageHandle().onLongClickMoving(winIndex, e.getRawX(), e.getRawY());
            onLongClickMoving(winIndex, e.getRawX(), e.getRawY());
            break;
        case MotionEvent.ACTION_UP:
        // Cancel ends the drag the same way as lifting the finger.
        case MotionEvent.ACTION_CANCEL:
            getPageHandle().onLongClickMoveEnd(winIndex, e.getRawX(), e.getRawY());
            onLongClickMoveEnd(winIndex, e.getRawX(), e.getRawY());
            break;
        default:
            break;
        }
        return true;
    }

    @Override
    public void onSwapCell(int winIndex1, int winIndex2) {
        IWindowListener listener = getListener();
        if (listener != null) {
            listener.onSwapCell(winIndex1, winIndex2);
        }
    }

    /************************* 滑动翻页 *************************/

    @Override
    public boolean onCellMoveDown(CellWindow win, MotionEvent e) {
        if (mWindowMove != null) {
            // Touch-down matters only for linear moving.
            return mWindowMove.onCellDown(win, e);
        }
        return false;
    }

    @Override
    public boolean onCellMoving(CellWindow win, MotionEvent e1, MotionEvent e2, float x, float y,
            Direction direction) {
        // Swipes are swallowed while a cell is being dragged.
        if (mIsDraging) {
            return true;
        }
        if (mWindowMove != null) {
            return mWindowMove.onCellMoving(win, e1, e2, x, y, direction);
        }
        return false;
    }

    @Override
    public boolean onCellMoveEnd(CellWindow win, MotionEvent e1, MotionEvent e2, float x, float y,
            Direction direction, boolean onDraging) {
        if (mIsDraging) {
            return true;
        }
        if (mWindowMove != null) {
            return mWindowMove.onCellMoveEnd(win, e1, e2, x, y, direction, onDraging);
        }
        // Without linear moving, a left swipe goes to the next page and a right swipe to the
        // previous one.
        if (direction == Direction.Left) {
            turnPage(true);
            return true;
        } else if (direction == Direction.Right) {
            turnPage(false);
            return true;
        }
        return false;
    }

    /** 向左滑动到下一页，向右滑动到上一页 */
    private void turnPage(boolean next) {
        WindowControlApi page = getPageHandle();
        // At the first or last page only the no-more-page notice is sent.
        if (!(next ? page.isNextPageExist() : page.isPrePageExist())) {
            onNoMorePage(next);
            return;
        }
        Direction direction = next ? Direction.Left : Direction.Right;
        IWindowListener listener = getListener();
        if (listener != null) {
            listener.onSlippingBegin(direction);
        }
        // If the page handle calls doPageChange back during these tasks, onPageChange has already
        // set mCurrentPage to the new page, and the block below is skipped.
        if (next) {
            page.doNextPageTask();
        } else {
            page.doPrePageTask();
        }
        int curPage = page.getCurrentPageIndex();
        // Skipped while a cell is maximised.
        if (curPage != mCurrentPage && !page.isMaxingCell()) {
            // 底层没有回调时，按新页码重置单元窗口位置
            int split = page.getSplitNumber();
            // Passes the first window of the new page and the one after its last; page 2 with
            // split 4 passes 8 and 12.
            mPlayWin.doResetCellPosition(curPage * split, curPage * split + split);
            onPageChange(curPage, split, page.getTotalPageNumber(), split);
        }
        if (listener != null) {
            listener.onSlippingEnd(direction);
        }
    }

    @Override
    public boolean doResetCellPosition(int pWinIndex, int byWinId) {
        return mPlayWin.doResetCellPosition(pWinIndex, byWinId);
    }

    @Override
    public boolean doPageChange(int type, int pageSum, int currentPage, int cellSum) {
        // The number of cells per page comes from PlayWindow, not from the callback.
        onPageChange(currentPage, mPlayWin.getPageCellNumber(), pageSum, cellSum);
        return true;
    }

    /**
     * 已切换到新的一页：刷新单元窗口并通知
     * @param pageIndex 新页码
     * @param pageCellCount 每页窗口数
     * @param winCount 总页数
     * @param cellCount 窗口总数
     */
    @Override
    public void onPageChange(int pageIndex, int pageCellCount, int winCount, int cellCount) {
        int oldPage = mCurrentPage;
        // Updated first, so turnPage sees the page change as done.
        mCurrentPage = pageIndex;

        CellWindow[] cells = mPlayWin.getCellWin();
        int num = getPageHandle().getSplitNumber();
        // Loops up to the split number or the array length, whichever is smaller, skipping empty
        // slots.
        for (int i = 0; i < num && i < cells.length; i++) {
            if (cells[i] != null) {
                cells[i].playVideo();
            }
        }
        // Cells are refreshed, empty cells shown, and PlayWindow told of the page change along
        // with the selected window.
        mPlayWin.refreshAllCellWindow();
        mPlayWin.showEmptyCellView();
        mPlayWin.notifyPageChange(mPlayWin.getSelectedWindowIndex());

        // Both the player and the listener also get the old page.
        getPlayer().onChangePage(pageIndex, oldPage, pageCellCount);
        IWindowListener listener = getListener();
        if (listener != null) {
            listener.onPageChange(pageIndex, oldPage, cellCount);
        }
    }

    @Override
    public boolean onNomorePage(boolean pNextOrLast) {
        onNoMorePage(pNextOrLast);
        return true;
    }

    @Override
    public void onNoMorePage(boolean next) {
        IWindowListener listener = getListener();
        if (listener != null) {
            listener.onNoMorePage(next);
        }
    }

    @Override
    public boolean onSplitNumber(int pOldSplitNumber, int pOldPageIndex, int pNewSplitNumber, int pNewPageIndex) {
        // A new split sets the page and clears any maximised window.
        mCurrentPage = pNewPageIndex;
        mMaxWinIndex = -1;
        // The player gets new split, old split, new page, old page; the listener gets new split,
        // new page, old split, old page.
        getPlayer().onChangeSplit(pNewSplitNumber, pOldSplitNumber, pNewPageIndex, pOldPageIndex);
        IWindowListener listener = getListener();
        if (listener != null) {
            listener.onSplitNumber(pNewSplitNumber, pNewPageIndex, pOldSplitNumber, pOldPageIndex);
        }
        return true;
    }

    /************************* 控制按钮、工具栏 *************************/

    @Override
    public void onControlClick(CellWindow win, ControlType type) {
        IWindowListener listener = getListener();
        if (listener != null) {
            listener.onControlClick(getWinIndex(win), type);
        }
    }

    @Override
    public boolean doSetToolbarText(int pWinIndex, String pText) {
        CellWindow cell = getCell(pWinIndex);
        // Fails when the cell or its toolbar is missing.
        if (cell == null || cell.getToolBar() == null) {
            return false;
        }
        cell.getToolBar().refreshToolbar();
        return true;
    }

    @Override
    public Object getWinIndexView(int pWinIndex) {
        CellWindow cell = getCell(pWinIndex);
        return cell == null ? null : cell.getDispalyView();
    }

    @Override
    public boolean onEvent(EventType type, String sender, String data) {
        IWindowListener listener = getListener();
        return listener != null && listener.onEvent(type, sender, data);
    }

    @Override
    public boolean onDirectionEvent(Direction direction) {
        IWindowListener listener = getListener();
        return listener != null && listener.onDirectionEvent(direction);
    }

    /************************* 视频层 *************************/

    @Override
    public void onSurfaceCreated(CellWindow win, SurfaceHolder surface) {
        int winIndex = getWinIndex(win);
        // The player is given the surface for this window index.
        getPlayer().onSurfaceViewCreate(winIndex, surface.getSurface());
        IWindowListener listener = getListener();
        if (listener != null) {
            listener.onSurfaceCreated(win, winIndex);
        }
    }

    @Override
    public void onSurfaceChanged(CellWindow win, SurfaceHolder surface, int width, int height) {
        int winIndex = getWinIndex(win);
        getPlayer().onSurfaceViewChange(winIndex, surface.getSurface(), width, height);
        IWindowListener listener = getListener();
        if (listener != null) {
            listener.onSurfaceChanged(win, winIndex);
        }
    }

    @Override
    public void onSurfaceDestroyed(CellWindow win, SurfaceHolder surface) {
        // 播放组件在下次onSurfaceViewCreate时重新绑定
    }

    /************************* 缩放：云台变倍或电子放大 *************************/

    @Override
    public void onZoomBegin(CellWindow win) {
        int winIndex = getWinIndex(win);
        IWindowListener listener = getListener();
        // PTZ zoom takes precedence when both kinds are enabled; with neither, nothing happens.
        if (win.isEnablePTZ()) {
            if (listener != null) {
                listener.onPTZZoomBegin(winIndex);
            }
        } else if (win.isEnableEPTZ()) {
            // Electronic zoom is done by the player itself, while PTZ zoom is left to the
            // listener.
            getPlayer().onEZoomBegin(winIndex);
            if (listener != null) {
                listener.onEZoomBegin(winIndex);
            }
        }
    }

    @Override
    public void onDoingZoom(CellWindow win, float p) {
        int winIndex = getWinIndex(win);
        IWindowListener listener = getListener();
        if (win.isEnablePTZ()) {
            if (listener != null) {
                listener.onPTZZooming(winIndex, p);
            }
        } else if (win.isEnableEPTZ()) {
            getPlayer().onEZooming(winIndex, p);
            // The scale is read back from the player after each step, and the cell counts as
            // scaled above 1.
            float scale = getPlayer().getScale(winIndex);
            win.setScaled(scale > 1);
            if (listener != null) {
                listener.onEZooming(winIndex, scale);
            }
        }
    }

    @Override
    public void onZoomEnd(CellWindow win, int index) {
        int winIndex = getWinIndex(win);
        IWindowListener listener = getListener();
        if (win.isEnablePTZ()) {
            // ZOOM means zoom in; any other index means zoom out.
            ZoomType type = (index == CellWindowZoomDeal.ZOOM) ? ZoomType.ZOOM_IN : ZoomType.ZOOM_OUT;
            win.onZoom(type);
            if (listener != null) {
                listener.onPTZZoomEnd(winIndex, type);
            }
        } else if (win.isEnableEPTZ()) {
            getPlayer().onEZoomEnd(winIndex);
            win.setScaled(getPlayer().getScale(winIndex) > 1);
            if (listener != null) {
                listener.onEZoomEnd(winIndex);
            }
        }
    }

    /************************* 平移、鱼眼 *************************/

    @Override
    public boolean onTranslateBegin(CellWindow win) {
        int winIndex = getWinIndex(win);
        IWindowListener listener = getListener();
        // A listener returning false vetoes the translate; without a listener the player decides
        // alone.
        if (listener != null && !listener.onTranslateBegin(winIndex)) {
            return false;
        }
        return getPlayer().onTranslateBegin(winIndex);
    }

    @Override
    public boolean onTranslate(CellWindow win, float x, float y) {
        int winIndex = getWinIndex(win);
        getPlayer().onTranslating(winIndex, x, y);
        IWindowListener listener = getListener();
        if (listener != null) {
            listener.onTranslate(winIndex, x, y);
        }
        return true;
    }

    @Override
    public boolean onTranslateEnd(CellWindow win) {
        int winIndex = getWinIndex(win);
        // The player's result is returned, and the listener is told either way.
        boolean ret = getPlayer().onTranslateEnd(winIndex);
        IWindowListener listener = getListener();
        if (listener != null) {
            listener.onTranslateEnd(winIndex);
        }
        return ret;
    }

    @Override
    public boolean onFishEyeBegin(CellWindow win, float x, float y) {
        return getPlayer().onFishEyeBegin(getWinIndex(win), x, y);
    }

    @Override
    public void onFishEyeDoing(CellWindow win, float size, float scale) {
        getPlayer().onFishEyeDoing(getWinIndex(win), size, scale);
    }

    @Override
    public boolean onFishEyeEnd(CellWindow win) {
        return getPlayer().onFishEyeEnd(getWinIndex(win));
    }

    /************************* 云台方向（长按滑动） *************************/

    @Override
    public boolean onFlingBegin(CellWindow win, Direction direction) {
        IWindowListener listener = getListener();
        // Without a listener the fling does nothing.
        return listener != null && listener.onWindowLongPressBegin(getWinIndex(win), direction);
    }

    @Override
    public void onFlinging(CellWindow win, Direction direction) {
        int winIndex = getWinIndex(win);
        // The PTZ direction is shown on the play window at every step.
        mPlayWin.notifyPTZEvent(winIndex, direction);
        IWindowListener listener = getListener();
        if (listener != null) {
            listener.onWindowLongPressing(winIndex, direction);
        }
    }

    @Override
    public boolean onFlingEnd(CellWindow win, Direction direction) {
        IWindowListener listener = getListener();
        return listener != null && listener.onWindowLongPressEnd(getWinIndex(win), direction);
    }

    @Override
    public boolean doShowPTZPic(int pPlayerWnd, int pPTZType) {
        Direction[] directions = Direction.values();
        // pPTZType is taken as a Direction ordinal; out of range returns false.
        if (pPTZType < 0 || pPTZType >= directions.length) {
            return false;
        }
        mPlayWin.notifyPTZEvent(pPlayerWnd, directions[pPTZType]);
        return true;
    }

    /************************* 播放组件回调 *************************/

    @Override
    public void onStreamStartRequest(int pWinIndex) {
        // The pre-play state shows while a stream is being requested.
        showStrategyImage(pWinIndex, ControlImageStrategy.state_prePlay);
        IPlayerEventListener listener = mPlayWin.getPlayerEventListener();
        if (listener != null) {
            listener.onStreamStartRequest(pWinIndex);
        }
    }

    @Override
    public void onStreamPlayed(int pWinIndex) {
        showStrategyImage(pWinIndex, ControlImageStrategy.state_playing);
        IPlayerEventListener listener = mPlayWin.getPlayerEventListener();
        if (listener != null) {
            listener.onStreamPlayed(pWinIndex);
        }
    }

    @Override
    public void onPlayerResult(int pWinIndex, int pPlayerAction, int pPlayerResult) {
        IPlayerEventListener listener = mPlayWin.getPlayerEventListener();
        if (listener != null) {
            listener.onPlayerResult(pWinIndex, pPlayerAction, pPlayerResult);
        }
    }

    @Override
    public void onPlayFinished(int pWinIndex) {
        showStrategyImage(pWinIndex, ControlImageStrategy.state_stop);
        IPlayerEventListener listener = mPlayWin.getPlayerEventListener();
        if (listener != null) {
            listener.onPlayFinished(pWinIndex);
        }
    }

    @Override
    public void onNetworkDisconnected(int pWinIndex) {
        showStrategyImage(pWinIndex, ControlImageStrategy.state_error);
        IPlayerEventListener listener = mPlayWin.getPlayerEventListener();
        if (listener != null) {
            listener.onNetworkDisconnected(pWinIndex);
        }
    }

    @Override
    public void onReceiveData(int pWinIndex, int pDataSize) {
        IPlayerEventListener listener = mPlayWin.getPlayerEventListener();
        if (listener != null) {
            listener.onReceiveData(pWinIndex, pDataSize);
        }
    }

    @Override
    public void onFileTime(int pWinIndex, long pStartTime, long pEndTime) {
        IPlayerEventListener listener = mPlayWin.getPlayerEventListener();
        if (listener != null) {
            // Raw times are wrapped in Time objects.
            listener.onFileTime(pWinIndex, new Time(pStartTime), new Time(pEndTime));
        }
    }

    @Override
    public void onPlayerTime(int pWinIndex, long pTime) {
        IPlayerEventListener listener = mPlayWin.getPlayerEventListener();
        if (listener != null) {
            listener.onPlayerTime(pWinIndex, new Time(pTime));
        }
    }

    @Override
    public void onResolutionChanged(int pWinIndex, int pWidth, int pHeight) {
        IPlayerEventListener listener = mPlayWin.getPlayerEventListener();
        if (listener != null) {
            listener.onResolutionChanged(pWinIndex, pWidth, pHeight);
        }
    }

    @Override
    public void onFrameLost(int pWinIndex) {
        IPlayerEventListener listener = mPlayWin.getPlayerEventListener();
        if (listener != null) {
            listener.onFrameLost(pWinIndex);
        }
    }

    @Override
    public void notifyPlay(final int pWinIndex) {
        // Posted, so the render view is shown on the UI thread whichever thread calls this.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mPlayWin.showPlayRander(pWinIndex);
            }
        });
    }

    @Override
    public void notifyStop(int pWinIndex) {
        // Shows the stop state, as onPlayFinished does.
        showStrategyImage(pWinIndex, ControlImageStrategy.state_stop);
        IPlayerEventListener listener = mPlayWin.getPlayerEventListener();
        if (listener != null) {
            listener.notifyStop(pWinIndex);
        }
    }

    @Override
    public void onBadFile(int pWinIndex) {
        showStrategyImage(pWinIndex, ControlImageStrategy.state_error);
        IPlayerEventListener listener = mPlayWin.getPlayerEventListener();
        if (listener != null) {
            listener.onBadFile(pWinIndex);
        }
    }

    @Override
    public void onRecordStop(int pWinIndex, int pRecordReason) {
        IPlayerEventListener listener = mPlayWin.getPlayerEventListener();
        if (listener != null) {
            listener.onRecordStop(pWinIndex, pRecordReason);
        }
    }
}
