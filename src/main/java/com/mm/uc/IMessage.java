/*
 * Events that cell windows pass up to their container, most carrying the CellWindow or window
 * index involved. They cover selection and swaps, surface lifecycle, control clicks, paging, raw
 * touch, direction and named events with sender and data strings. Its gesture methods match
 * ICellWinow's but add the window argument.
 */
package com.mm.uc;

import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.mm.uc.IWindowListener.ControlType;
import com.mm.uc.IWindowListener.Direction;
import com.mm.uc.IWindowListener.EventType;

public interface IMessage {
    public boolean isDraging();
    public void onWindowSelected(int index);
    public void onWindowUnSelected(int index);
    /**
     * Passes the newly selected index first and the previous one second.
     */
    public void onCurrentSelecteChange(int newValue, int oldValue);
    public void onSwapCell(int winIndex1, int winIndex2);
    /**
     * The three surface callbacks pass the same window with its SurfaceHolder. Only the changed
     * call adds width and height.
     */
    public void onSurfaceCreated(CellWindow win, SurfaceHolder surface);
    public void onSurfaceChanged(CellWindow win, SurfaceHolder surface, int width, int height);
    public void onSurfaceDestroyed(CellWindow win, SurfaceHolder surface);
    public void onControlClick(CellWindow win, ControlType type);
    public void onZoomBegin(CellWindow win);
    public void onDoingZoom(CellWindow win, float p);
    public void onZoomEnd(CellWindow win, int index);
    public boolean onFishEyeBegin(CellWindow win, float x, float y);
    public void onFishEyeDoing(CellWindow win, float size, float scale);
    public boolean onFishEyeEnd(CellWindow win);
    public void notifyMaxResume();
    public void onFlinging(CellWindow win, Direction direction);
    public boolean onFlingBegin(CellWindow win, Direction direction);
    public boolean onFlingEnd(CellWindow win, Direction direction);
    public boolean onCellMoveDown(CellWindow win, MotionEvent e);
    public boolean onCellMoving(CellWindow win, MotionEvent e1, MotionEvent e2, 
            float x, float y, Direction direction);
    public boolean onCellMoveEnd(CellWindow win, MotionEvent e1, MotionEvent e2, 
            float x, float y, Direction direction, boolean onDraging);
	/**
	 * Reports a page index together with cells per page, total windows and total cells.
	 * onNoMorePage signals when no further page exists.
	 */
	void onPageChange(int i, int pageCellCount, int winCount, int cellCount);
	void onNoMorePage(boolean no);
	boolean onTranslateBegin(CellWindow win);
	boolean onTranslateEnd(CellWindow win);
	boolean onTranslate(CellWindow win, float x, float y);
	boolean onDBCLick(CellWindow win);
	
	boolean dispatchTouchEvent(MotionEvent e);	
	boolean onDirectionEvent(Direction direction);    
	boolean onEvent(EventType type, String sender, String data);
	boolean onLongCLick(CellWindow win, float x, float y);

}
