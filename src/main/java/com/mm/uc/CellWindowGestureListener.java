/*
 * Turns GestureDetector callbacks for one cell window into calls on ICellWinow, choosing a
 * handling path from what the window has enabled. With no PTZ, EPTZ or fish-eye it moves the cell.
 * PTZ uses fling-style begin/continue/end calls, and EPTZ uses translate calls. Fish-eye uses
 * fish-eye calls, or the translate path while the image is scaled. onDown resets the per-gesture
 * begin and handled flags and detects double taps. onScroll latches the first recognised direction
 * into mDirction and drives the begin-then-continue calls. onFling calls doEndTask to close
 * whichever path was started, and multi-pointer scrolls and flings are ignored.
 */
package com.mm.uc;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.mm.uc.IWindowListener.Direction;

/**
 * 窗口监听器
 */
public class CellWindowGestureListener implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener {
    /**
     * 最小滑动距离
     */
    private static final int FLING_MIN_DISTANCE = 35;
    /**
     * 最小移动速度
     */
    private static final int FLING_MIN_VELOCITY = 15;
    /**
     * 关联的窗口实例
     */
    private ICellWinow mCellWindow;
    /**
     * 处理标识
     */
    boolean bDealFlag = false;
    /**
     * 揉
     */
    boolean bFlingBegin = false;
    /**
     * 揉处理
     */
    boolean bFlingDealFlag = false;
    /**
     * 移动
     */
    boolean bTranslateBegin = false;
    /**
     * 移动处理
     */
    boolean bTranslateDealFlag = false;
    /**
     * 鱼眼开始
     */
    boolean bFishEyeBegin = false;
    /**
     * 方向
     */
    IWindowListener.Direction mDirction = null;
    /**
     * 上次时间
     */
    long mLastTime = 0;

    /**
     * 构造方法
     * @param win ICellWinow
     */
    CellWindowGestureListener(ICellWinow win) {
        mCellWindow = win;
    }

    /**
     * 事件处理
     * @param e1        e1
     * @param e2        e2
     * @param velocityX velocityX
     * @param velocityY velocityY
     * @return false：父类可接收 true：父类不能接收
     */
    public boolean doEndTask(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // With nothing enabled the window gets a plain move end and true is returned. Otherwise,
        // if a direction was latched, a translate is active or fish-eye is on, the started path is
        // closed in the order fish-eye, fling, translate, and falls back to a plain move end.
        // bDealFlag is cleared just before that, so this branch returns false.
        if (!mCellWindow.isEnableEPTZ() && !mCellWindow.isEnablePTZ()
                && !mCellWindow.isEnableFishEye()) {// 如果没有启用任何PTZ，启用普通的窗口移动
            mCellWindow.onCellMoveEnd(e1, e2, velocityX, velocityY, mDirction, false);
            mDirction = null;
            return true;// 消息不给activity接受
        } else if (mDirction != null || bTranslateDealFlag || mCellWindow.isEnableFishEye()) {
            Log.d("apptest", "doEndTask:" + mDirction);
            bDealFlag = false;// 恢复状态

            if (mCellWindow.isEnableFishEye()) {
                mCellWindow.onFishEyeEnd();
                bFishEyeBegin = false;
            } else if (bFlingDealFlag)// 如果光学事件在处理就行光学事件终止处理
            {
                doFlingEnd(e1, e2, velocityX, velocityY, mDirction);
                bFlingDealFlag = false;
            } else if (bTranslateDealFlag)// 如果移动事件在处理则进行移动事件终止处理
            {
                doTranslateEnd(e1, e2, velocityX, velocityY, mDirction);
                bTranslateDealFlag = false;
            } else {
                mCellWindow.onCellMoveEnd(e1, e2, velocityX, velocityY, mDirction, false);
            }

            mDirction = null;
            return bDealFlag;
        } else {// 如果没有处理任何事件，启用普通窗口移动模式
            // Reached with PTZ or EPTZ on, no direction latched and no translate active, so the
            // plain move end receives a null direction.
            mCellWindow.onCellMoveEnd(e1, e2, velocityX, velocityY, mDirction, false);
            return false;
        }
    }

    /**
     * @param e1        e1
     * @param e2        e2
     * @param velocityX velocityX
     * @param velocityY velocityY
     * @param dir       dir
     */
    public void doFlingEnd(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY, Direction dir) {
        // Only a fling that onFlingBegin accepted is closed here. If onFlingEnd returns false, the
        // window falls back to a plain move end with the last argument true.
        if (bFlingBegin && bFlingDealFlag) {
            Log.d("apptest", "translate:onFlingEnd");
            if (!mCellWindow.onFlingEnd(dir)) {
                mCellWindow.onCellMoveEnd(e1, e2, velocityX, velocityY, dir, true);
            }

            bFlingBegin = false;
            bFlingDealFlag = false;
        }
    }

    /**
     * @param dir       dir
     * @param e1        e1
     * @param e2        e2
     * @param velocityX velocityX
     * @param velocityY velocityY
     * @return false：继续执行父类处理
     */
    public boolean doFlinging(Direction dir, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // No direction recognised yet means there is nothing to send, so false lets the caller
        // carry on.
        if (dir == null) {
            return false;
        }

        // The first directional scroll asks the window to begin. If it declines, the scroll is
        // handled as a plain cell move, and bFlingBegin stays false, so the next scroll asks
        // onFlingBegin again.
        if (!bFlingBegin) {
            bFlingDealFlag = mCellWindow.onFlingBegin(dir);
            if (bFlingDealFlag) {
                Log.d("apptest", "translate:onFlingBegin:" + dir);
                bFlingBegin = true;
            } else {
                mCellWindow.onCellMoving(e1, e2, velocityX, velocityY, mDirction);
            }
        } else {
            if (bFlingBegin && bFlingDealFlag) {
                Log.i("apptest", "onFlinging:" + dir);
                mCellWindow.onFlinging(dir);
            }
        }
        return bFlingDealFlag;
    }

    /**
     * @param e1        e1
     * @param e2        e2
     * @param velocityX velocityX
     * @param velocityY velocityY
     * @param dir       dir
     */
    public void doTranslateEnd(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY, Direction dir) {
        if (bTranslateBegin && bTranslateDealFlag) {// 初始化了移动 且进入了处理模式则启用移动结束
            // 消息可以继续向下执行
            Log.d("apptest", "onTranslateEnd");
            // The fallback move end passes mDirction, which at the doEndTask call site holds the
            // same value as dir.
            if (!mCellWindow.onTranslateEnd(dir)) {
                mCellWindow.onCellMoveEnd(e1, e2, velocityX, velocityY, mDirction, true);
            }

            bTranslateDealFlag = false;
            bTranslateBegin = false;
        }
    }

    /**
     * @param dir       dir
     * @param e1        e1
     * @param e2        e2
     * @param velocityX velocityX
     * @param velocityY velocityY
     * @return false：继续执行父类处理
     */
    public boolean doTranslating(Direction dir, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // As in doFlinging, a declined begin leaves bTranslateBegin false, so every later scroll
        // retries onTranslateBegin and moves the cell meanwhile. Once accepted, each scroll passes
        // the raw screen coordinates of the current point. Unlike doFlinging, a null direction
        // does not stop this path.
        if (!bTranslateBegin)// 如果没有启用移动，则启用
        {
            bTranslateDealFlag = mCellWindow.onTranslateBegin();
            if (bTranslateDealFlag) {
                Log.d("apptest", "translate:onTranslateBegin");
                bTranslateBegin = true;
            } else {// 如果移动没有启用，则处理窗口移动
                mCellWindow.onCellMoving(e1, e2, velocityX, velocityY, mDirction);
            }
        } else {// 如果启用移动，则直接通知回调进行移动
            if (bTranslateBegin && bTranslateDealFlag) {
                mCellWindow.onTranslate(e2.getRawX(), e2.getRawY());
            }
        }
        return bTranslateDealFlag;
    }

    /**
     * 获取屏幕上的移动方向
     * @param e1        e1
     * @param e2        e2
     * @param velocityX velocityX
     * @param velocityY velocityY
     * @return 移动方向，无法判断时为null
     */
    protected Direction getDirection(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Diagonals are tested first: both axes must have moved more than 35 from the start, with
        // both speed values above 15 in magnitude. Straight directions need one axis past 35 and
        // the other axis within 70. Example: start (100,100), now (40,90), x speed 20. X moved 60
        // left and y only 10, so the diagonals fail and Left is returned. Anything else yields
        // null.
        Direction result = null;
        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY
                && e1.getY() - e2.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY)// 左上
        {
            result = Direction.Left_up;
        } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY
                && e1.getY() - e2.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY)// 右上
        {
            result = Direction.Right_up;
        } else if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY
                && e2.getY() - e1.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY)// 左下
        {
            result = Direction.Left_down;
        } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY
                && e2.getY() - e1.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY)// 右下
        {
            result = Direction.Right_down;
        } else if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY
                && Math.abs(e1.getY() - e2.getY()) < FLING_MIN_DISTANCE * 2)// 左向
        {
            result = Direction.Left;
        } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY
                && Math.abs(e1.getY() - e2.getY()) < FLING_MIN_DISTANCE * 2)// 右向
        {
            result = Direction.Right;
        } else if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY
                && Math.abs(e1.getX() - e2.getX()) < FLING_MIN_DISTANCE * 2)// 上向
        {
            result = Direction.Up;
        } else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY
                && Math.abs(e1.getX() - e2.getX()) < FLING_MIN_DISTANCE * 2)// 下向
        {
            result = Direction.Down;
        }
        return result;
    }

    /**
     * 双击事件
     * @param e 事件
     * @return false
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    /**
     * 双击事件中的具体事件
     * @param e 事件
     * @return false
     */
    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    /**
     * 按下事件
     * @param event 事件
     * @return 识别为双击时为true
     */
    @Override
    public boolean onDown(MotionEvent event) {
        // All four begin/handled flags are cleared on every touch-down, so each gesture starts its
        // path afresh. The window is told about the down before double-tap detection runs.
        bFlingBegin = false;// 初始化光学事件
        bTranslateBegin = false;// 初始化移动事件
        bFlingDealFlag = false;
        bTranslateDealFlag = false;
        mCellWindow.onCellMoveDown(event);
        if (mLastTime == 0) {// 第一次
            mLastTime = System.currentTimeMillis();
        } else {// 第二次
            long mLast2Time = System.currentTimeMillis();
            // A down less than 300 ms after the recorded one, with a single pointer, is a double
            // click. mLastTime is then zeroed so that a third quick tap starts a new pair instead
            // of firing again. A slower down becomes the new reference time.
            if (mLast2Time - mLastTime < 300
                    && event.getPointerCount() == 1) {
                mCellWindow.onDoubleClick();
                mLastTime = 0;
                mDirction = null;
                return true;
            } else {
                mLastTime = mLast2Time;
            }
        }

        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1)// 如果是多点触摸，就不处理
        {
            return false;
        }

        Log.d("apptest", "onFling:" + mDirction);
        // GestureDetector calls onFling only when the release speed exceeds its minimum fling
        // velocity. A slow release never reaches doEndTask, and the flags are reset by the next
        // onDown instead.
        doEndTask(e1, e2, velocityX, velocityY);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1)// 如果是多点触摸，就不处理
        {
            return false;
        }

        // Any scroll clears the double-tap reference, so a drag followed by a quick tap is not
        // taken as a double click.
        mLastTime = 0;// 恢复双击事件的处理
        // The scroll step distances are passed in the velocity slots here, so the speed test
        // inside means the last step moved more than 15 on that axis.
        Direction d = getDirection(e1, e2, distanceX, distanceY);
        // 记录本次手势首次识别出的移动方向
        if (mDirction == null && d != null) {
            mDirction = d;
        }

        if (!mCellWindow.isEnableEPTZ() && !mCellWindow.isEnablePTZ()
                && !mCellWindow.isEnableFishEye()) {// 如果没有启用任何PTZ，启用普通的窗口移动
            mCellWindow.onCellMoving(e1, e2, distanceX, distanceY, mDirction);
        } else if (mCellWindow.isEnableFishEye()) {

            // While zoomed in, fish-eye mode pans through the translate path. Otherwise the first
            // scroll starts the fish-eye drag at the current view point and later scrolls continue
            // it, until doEndTask clears bFishEyeBegin.
            if (mCellWindow.isScaled()) {
                doTranslating(mDirction, e1, e2, distanceX, distanceY);
            } else {
                if (!bFishEyeBegin) {
                    mCellWindow.onFishEyeBegin(e2.getX(), e2.getY());
                    bFishEyeBegin = true;
                } else {
                    mCellWindow.onFishEyeDoing(e2.getX(), e2.getY());
                }
            }
        } else if (mCellWindow.isEnablePTZ()) {
            // PTZ is checked before EPTZ, so when both are enabled the fling path is used.
            doFlinging(mDirction, e1, e2, distanceX, distanceY);

        } else if (mCellWindow.isEnableEPTZ()) {
            doTranslating(mDirction, e1, e2, distanceX, distanceY);
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

}
