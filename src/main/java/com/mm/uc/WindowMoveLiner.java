/*
 * Drags the current page of a PlayWindow sideways with the finger and moves neighbour pages along
 * with it. On release it animates either to a neighbour page or back to the current one.
 * onCellDown clears the state and removes every child except the page window. onCellMoving records
 * the start x, picks a neighbour, and then shifts the page and both neighbours by each incremental
 * delta. onCellMoveEnd picks the target from the page's x and the fling speed, and then drops the
 * neighbours it no longer needs.
 */
package com.mm.uc;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.mm.Common.CommonAnimation;

import java.util.ArrayList;

/**
 * <pre>
 * Title: 多页滑动的具体实现
 * Description: 处理PlayWindow中多页滑动的功能处理
 * </pre>
 */

public class WindowMoveLiner implements IWindowMove {

    PlayWindow mPlayWin;

    /**
     * Raw x of the last handled move event, or -1 when none has been recorded since onCellDown.
     */
    float dx1 = -1;
    int nWidth = -1;
    int nLastdelta = 0;
    boolean bCellMove = false;

    CommonAnimation animatior;

    PlayWindow mBeforeWin = null;
    PlayWindow mNextWin = null;
    /**
     * The neighbour chosen by the direction of the latest drag step; it is null until a second
     * move event arrives.
     */
    PlayWindow mPrepareWin = null;

    /**
     * True when the prepared neighbour is the before page, so a rightward step (delta > 0) was the
     * latest one.
     */
    boolean bHead = false;
    boolean bInit = false;

    /**
     * Fetches the before neighbour (true) and the next neighbour (false) only when they are not
     * cached. Returns the before neighbour for a positive delta and the next one otherwise,
     * including for 0.
     */
    private PlayWindow getWin(int delta) {

        if (mBeforeWin == null)
            mBeforeWin = mPlayWin.getPreCellMovingWin(true);
        if (mNextWin == null)
            mNextWin = mPlayWin.getPreCellMovingWin(false);

        if (delta > 0) {
            return mBeforeWin;
        }
        return mNextWin;
    }

    private void setHead() {
        if (mBeforeWin == mPrepareWin)
            bHead = true;
        else
            bHead = false;
    }

    /**
     * With a neighbour, slides the page off to the right by the container width, brings the
     * neighbour to 0 and runs the previous-page task. Without one, it only snaps the page back and
     * removes both neighbours.
     */
    public void doMoveToBeforePage(PlayWindow page, PlayWindow preview) {
        if (mPrepareWin != null) {
            animatior.moveWindow(page, mPlayWin.getWidth(), 0, true);
            animatior.moveWindow(mPrepareWin, 0, 0, false);
            mPlayWin.getPageHandle().doPrePageTask();
            removePrePage(mPrepareWin);
        } else {
            animatior.moveWindow(page, 0, 0, false);
            removePrePage(null);
        }
    }

    /**
     * Returns the page to 0 and pushes the neighbour back off the left edge, where the before page
     * sits.
     */
    public void doMoveToCurPageByBeforePage(PlayWindow page, PlayWindow preview) {
        animatior.moveWindow(page, 0, 0, false);
        if (mPrepareWin != null) {
            animatior.moveWindow(preview, -mPlayWin.getWidth(), 0, true);
        }
        removePrePage(preview);
    }

    public void doMoveToCurPageByNextPage(PlayWindow page, PlayWindow preview) {
        animatior.moveWindow(page, 0, 0, false);
        if (mPrepareWin != null) {
            animatior.moveWindow(preview, mPlayWin.getWidth(), 0, true);
        }
        removePrePage(preview);
    }

    /**
     * Mirrors doMoveToBeforePage: the page leaves to the left, and the next-page task runs only
     * when a neighbour exists.
     */
    public void doMoveToNextPage(PlayWindow page, PlayWindow preview) {
        if (mPrepareWin != null) {
            animatior.moveWindow(page, -mPlayWin.getWidth(), 0, true);
            animatior.moveWindow(preview, 0, 0, false);
            mPlayWin.getPageHandle().doNextPageTask();
            removePrePage(preview);
        } else {
            animatior.moveWindow(page, 0, 0, false);
            removePrePage(null);
        }
    }

    @Override
    public void initWindowMove(PlayWindow win) {
        mPlayWin = win;
        animatior = new CommonAnimation();
    }

    @Override
    public boolean isMoving() {
        return bCellMove;
    }

    @Override
    public boolean onCellDown(CellWindow cell, MotionEvent ev) {
        if (mNextWin != null) {
            mNextWin.clearAnimation();
            mPlayWin.removeView(mNextWin);
            mNextWin = null;
        }
        if (mBeforeWin != null) {
            mBeforeWin.clearAnimation();
            mPlayWin.removeView(mBeforeWin);
            mBeforeWin = null;
        }
        mPrepareWin = null;
        bCellMove = false;
        dx1 = -1;
        nWidth = -1;
        nLastdelta = 0;
        bHead = false;

        removeUnusePage();
        Log.d("apptest", "onCellDown");
        return false;
    }

    @Override
	public boolean onCellMoveEnd(CellWindow cell, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY, IWindowListener.Direction direction, boolean bcheck) {
        // Only a drag in which onCellMoving recorded a start x is finished here; anything else
        // returns false.
        if (bCellMove == true && dx1 != -1) {
            bCellMove = false;
            Log.d("apptest", "onCellMoveEnd");

            // A horizontal speed above 1000 in either direction counts as a fling.
            boolean fast = Math.abs(velocityX) > 1000;

            PlayWindow page = (PlayWindow) cell.getParent();
            float x = page.getX();
            float width = mPlayWin.getWidth();

            PlayWindow preview = null;
            animatior = new CommonAnimation();
            // Example with a width of 1080: x = -600 passes -540 and goes to the next page. x =
            // 300 with a fling goes by bHead. x = -200 with no fling returns to the current page.
            if (x < 0 && x < -width / 2) {// 下一个
                Log.d("apptest", "path 1");
                preview = mPrepareWin;
                doMoveToNextPage(page, preview);
            } else if (x > 0 && x > width / 2) {// 上一个
                Log.d("apptest", "path 2");
                preview = mPrepareWin;
                doMoveToBeforePage(page, preview);
            } else if (fast) {
                preview = mPrepareWin;
                if (bHead)
                    doMoveToBeforePage(page, preview);
                else
                    doMoveToNextPage(page, preview);
            } else {// 当前
                if (x < 0) {
                    Log.d("apptest", "path 3");
                    preview = mPrepareWin;
                    doMoveToCurPageByNextPage(page, preview);
                } else if (x >= 0) {
                    Log.d("apptest", "path 4");
                    preview = mPrepareWin;
                    doMoveToCurPageByBeforePage(page, preview);
                }
            }

            // One neighbour was removed by removePrePage. The one that was animated stays attached
            // but is no longer tracked.
            mNextWin = null;
            mBeforeWin = null;

            return true;
        }
        return false;
    }

    @Override
	public boolean onCellMoving(CellWindow cell, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, IWindowListener.Direction direction) {
        bCellMove = true;

        // The first move event only records the start x.
        if (dx1 == -1) {
            RelativeLayout.LayoutParams ml = (RelativeLayout.LayoutParams) cell.getLayoutParams();
            nWidth = ml.rightMargin - ml.leftMargin;
            dx1 = e2.getRawX();
        } else {

            // Incremental delta: a previous x of 400 and a current x of 385 give -15, so the next
            // neighbour is prepared and every window shifts 15 pixels left.
            int delta = (int) ((int) e2.getRawX() - dx1);

            // bInit is never cleared by this code, so only the first gesture spends its second
            // event just picking a neighbour.
            if (!bInit) {
                mPrepareWin = getWin(delta);
                bInit = true;
            } else {
                mPrepareWin = getWin(delta);

                PlayWindow pageWin = (PlayWindow) cell.getParent();
                WindowMoveHelper.setWinPostion(pageWin, delta);
                setHead();
                WindowMoveHelper.setPreWinPostion(mBeforeWin, delta, mPlayWin);
                WindowMoveHelper.setPreWinPostion(mNextWin, delta, mPlayWin);
                // Updated after the shift so that the next delta is measured from this event.
                dx1 = (int) e2.getRawX();
            }
        }

        return true;
    }

    /**
     * A null preview removes both neighbours. Otherwise, bHead keeps the before window and removes
     * the next one, and the reverse holds when bHead is false.
     */
    public void removePrePage(PlayWindow vPreview) {
        if (vPreview == null) {
            mPlayWin.removeView(mNextWin);
            mPlayWin.removeView(mBeforeWin);
            mNextWin = null;
            mBeforeWin = null;
        } else {
            if (bHead) {
                mPlayWin.removeView(mNextWin);
                mNextWin = null;
            } else {
                mPlayWin.removeView(mBeforeWin);
                mBeforeWin = null;
            }
        }
    }

    public void removeUnusePage() {
        // Children are collected first because removing them by index inside the loop would shift
        // the later children and skip some.
        ArrayList<View> listDestory = new ArrayList<View>();
        PlayWindow win = mPlayWin.getPageWin();

        for (int i = 0; i < mPlayWin.getChildCount(); i++) {
            if (win != mPlayWin.getChildAt(i))
                listDestory.add(mPlayWin.getChildAt(i));
        }

        for (int i = 0; i < listDestory.size(); i++) {
            mPlayWin.removeView(listDestory.get(i));
        }
    }
}
