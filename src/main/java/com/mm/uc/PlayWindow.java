/*
 * Builds a grid of up to sixteen video cells inside an AbsoluteLayout and forwards playback,
 * camera and window-control calls to a player component and a window control component. The cells
 * live in mCellWindow, indexed by slot, and each cell carries a position number. The window
 * control component, reached through getPageHandle, holds the split number, the selected window,
 * the page and the maximized state. setSplitMode builds or resizes the grid, CellWindowPosition
 * supplies each slot's rectangle, and setRelativeParam turns that rectangle into layout params.
 * Touches pass through dispatchTouchEvent and dealSelecedEvent, which either select a cell at once
 * or queue a delayed single click on mClickHandler.
 */
package com.mm.uc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.mm.Api.Camera;
import com.mm.Api.CameraFactory;
import com.mm.Api.PlayerComponentApi;
import com.mm.Api.Time;
import com.mm.Api.WindowControlApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The suppressed warnings cover the Integer-keyed HashMap in mFlagStore and the two anonymous
 * Handler instances bound to this view.
 */
@SuppressLint({"UseSparseArrays", "HandlerLeak"})
public class PlayWindow extends AbsoluteLayout implements IWindowComponent {

	/**
	 * 设置拼分个数
	 * 
	 * @param splitNumber
	 */
	@Override
	public boolean setSplitMode(int splitNumber) {
		// Returns true only when both the pre-split and post-split checks of the window control
		// component pass. The first successful call builds all sixteen cells through
		// initPageWindow. Later calls reuse those cells through resetSplitMode. A failed pre-check
		// leaves the layout untouched.
		boolean bRet = false;

		if (mWinComponent.onPreSetSpllitWindow(splitNumber) == false) {
			Log.d("apptest", "onPreSetSpllitWindow fail");
		} else {
			if (isPageWinInit == true) {
				resetSplitMode(splitNumber, mWinComponent.getCurrentPageIndex());
			} else {
				isPageWinInit = true;
				initPageWindow(mWinComponent.getCurrentPageIndex(), splitNumber);
			}

			if (mWinComponent.onAfterSetSpllitWindow(splitNumber) == false) {
				Log.d("apptest", "onAfterSetSpllitWindow fail");
				Test.time = System.currentTimeMillis();
			} else {
				// Cells are redrawn only after the control component has accepted the new split.
				refreshAllCellWindow();
				bRet = true;
			}
		}

		return bRet;
	}

	/**
	 * 布局所有单元窗口
	 */
	protected void layoutAllCell() {
		// Uses the measured size, so the result is only meaningful after a measure pass.
		layoutAllCell(getMeasuredWidth(), getMeasuredHeight());
	}

	/**
	 * 布局所有单元窗口
	 * 
	 * @param w
	 * @param h
	 */
	public void layoutAllCell(int w, int h) {
		// Every child that is not GONE is cast to CellWindow, so only cell windows may be added to
		// this layout. When a cell is maximized, getCellRect gives that cell the whole area.
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View v = getChildAt(i);
			if (v.getVisibility() == View.GONE) {
				continue;
			}
			CellWindow win = (CellWindow) v;
			Rect r = getCellRect(win, w, h);
			win.layout(r.left, r.top, r.right, r.bottom);
		}
	}

	/** 刷新所有单元窗口 */
	protected void refreshAllCellWindow() {
		// When a cell is maximized, getRealPageCellNumber returns 1, so only the cell in slot 0 is
		// refreshed.
		int cellNumber = getRealPageCellNumber();
		for (int i = 0; i < cellNumber; i++) {
			mCellWindow[i].refreshCellWindow();
		}
	}

	/** 恢复到默认大小 */
	protected void resumeCellWin(CellWindow cellWin) {
		// With false, setSplitModeInside does no layout. All cells of the split are shown again
		// and the given cell is focused. The full relayout is posted as message 1, so it runs on a
		// later handler pass with the measured size.
		setSplitModeInside(false);
		int num = getPageHandle().getSplitNumber();
		for (int i = 0; i < num; i++) {
			mCellWindow[i].showCellWindow();
		}
		// 设置hide的焦点.
		setCellSelected(cellWin, false);

		handler.sendEmptyMessage(1);
		Log.d("apptest", "VideoWindow restore cell win");
	}

	/** 初始默认化资源 */
	private void initVideoWindow(Context context) {
		// The order matters here. The policy is bound to this view first, and the EventManager is
		// created before the WindowControlApi that receives it. The player component then shares
		// the same event manager as its window listener and the same page handle. Only after that
		// does setSplitMode(4) build the first four cells. mResource must already exist, which is
		// why the constructors call setAttribute first.
		mPolicy = new WindowPolicy();
		mPolicy.initWindowPolicy(this);
		mResource.setPlayWinBackground(this);
		mEventManager = new EventManager(this);
		mWinComponent = new WindowControlApi(mEventManager);
		mPlayComponent = new PlayerComponentApi();
		mPlayComponent.setWindowListener(mEventManager); // 注册播放状态监听
		mPlayComponent.setPageHandle(mWinComponent.getPageHandle());
		setSplitMode(4);

	}

	/** 最大化单元窗口 */
	protected void maxCellWin(CellWindow cellWin) {
		// Bringing the cell to the front makes it draw above the cells that are about to be
		// hidden.
		bringChildToFront(cellWin);
		doMaxCellWindow(cellWin);
		Log.d("apptest", "VideoWindow max cell win");
	}

	/** 最大化 */
	private void doMaxCellWindow(CellWindow cellWin) {
		// Hides every other cell in the split and stretches this one to the view's current size.
		// Before the first layout pass that size is still 0.
		int num = getPageHandle().getSplitNumber();

		for (int i = 0; i < num; i++) {
			if (mCellWindow[i] != cellWin) {
				mCellWindow[i].hideCellWindow();
			} else {
				mCellWindow[i].showCellWindow();
			}
		}
		setRelativeParam(cellWin, new Rect(0, 0, getWidth(), getHeight()));
	}

	/** 默认设置.初始化 */
	private void setAttribute(Context context, AttributeSet attrs) {
		mResource = new PlayWindowResource(context, attrs);
	}

	/**
	 * 布局单元窗口
	 * 
	 * @param window
	 * @param rect
	 */
	private void setRelativeParam(CellWindow window, Rect rect) {
		// The cast assumes the cell already holds AbsoluteLayout params, which is the case once it
		// has been added to this layout. For example, Rect(540,0,1080,480) becomes x=540, y=0,
		// width=540 and height=480.
		LayoutParams Params = (LayoutParams) window.getLayoutParams();
		Params.x = rect.left;
		Params.y = rect.top;
		Params.width = rect.right - rect.left;
		Params.height = rect.bottom - rect.top;
		window.setLayoutParams(Params);
	}

	/**
	 * 创建LayoutParams
	 * 
	 * @param window
	 * @param rect
	 * @return
	 */
	private LayoutParams getRelativeParam(CellWindow window, Rect rect) {
		// Builds fresh params from the rectangle. The window argument does not affect the result.
		return new LayoutParams(rect.right - rect.left, rect.bottom - rect.top, rect.left, rect.top);
	}

	// Hit-tests the cells of the split in slot order. The first visible cell that contains the
	// point wins, and the other cells lose focus. A hit on a cell that is not yet selected selects
	// it at once. A hit on the cell already selected shows its focus and queues a delayed single
	// click, unless this down arrives within 300 ms of the previous one.
	private void dealSelecedEvent(MotionEvent ev) {
		long nowTime = ev.getEventTime();
		// On the very first down, mLastDownTime becomes nowTime. The difference is then 0, which
		// falls into the double-tap branch below.
		if (mLastDownTime == 0) {
			mLastDownTime = nowTime;
		}
		boolean bFindSelect = false;
		for (int i = 0; i < getPageHandle().getSplitNumber(); i++) {
			Rect rect = new Rect();
			mCellWindow[i].getHitRect(rect);
			if (rect.contains((int) ev.getX(), (int) ev.getY()) == true && bFindSelect == false && mCellWindow[i].getVisibility() == View.VISIBLE) {

				// The selection is stored as a window index, so it is converted to a position
				// before being compared with the cells' positions.
				int selectPosition = getPageHandle().getPositionByWinIndex(getPageHandle().getSelectWinIndex());
				if (mCellWindow[i].getPosition() == selectPosition) {
					if (mCellWindow[i].isShowFocusState() == false) {
						mCellWindow[i].showFocus();
					}

					// 两次单击之间的时间差
					if (mClickHandler.hasMessages(5)) {
						mClickHandler.removeMessages(5);
					}

					// 双击
					if (nowTime - mLastDownTime < 300) {
						mLastDownTime = nowTime;
						return;
					} else {
						// 第一次单击
						android.os.Message msg = new android.os.Message();
						msg.what = 5;
						msg.obj = mCellWindow[i];
						msg.arg1 = selectPosition;
						// The 400 ms delay is longer than the 300 ms double-tap window, so a
						// second tap can still cancel this message.
						mClickHandler.sendMessageDelayed(msg, click_DelayTime);
					}
				} else {
					// The previously selected position is what is passed as the winIndex argument.
					onWindowUserClick(mCellWindow[i], selectPosition, true);
				}

				bFindSelect = true;
			} else {
				mCellWindow[i].lostFocusCell();
			}
		}
		// Every down that does not take the double-tap return updates the reference time.
		mLastDownTime = nowTime;
	}

	// This is the size of the cell array and the largest split that resetSplitMode accepts.
	final int MAX_NUMBER = 16;
	// Because the field is static, its value is shared by every PlayWindow instance.
	public static boolean isDoorMode = false;
	// Indexed by slot. swapWindowPosition reorders entries so that, within a page, slot = position
	// % splitNumber.
	CellWindow[] mCellWindow;
	IWindowPolicy mPolicy;
	IWindowListener mListener;
	PlayWindowResource mResource;
	EventManager mEventManager;
	WindowControlApi mWinComponent;
	PlayerComponentApi mPlayComponent;
	int mPageIndex; // 当前页码
	CellWindowPosition mPosition;
	// The split count last applied. resetSplitMode compares against it to find slots that must be
	// attached again.
	int mPageCellNumber;
	// Raw screen coordinates of the last single-pointer ACTION_DOWN, used by isMoving.
	float mDownX, mDownY;
	// Set on the first onLayout call so that initAddCellView runs only once.
	boolean bAddCellView = false;
	boolean mForcusLayout = false;
	// Maps a window index to its own map of flag to value. addFlag creates the inner maps lazily.
	Map<Integer, Map<Object, Object>> mFlagStore = new HashMap<Integer, Map<Object, Object>>();
	// Stays false until the first setSplitMode passes the pre-check. It decides between full
	// construction and a resize.
	private boolean isPageWinInit;
	IPlayerEventListener mPlayerEventListener;
	// This is the same message id as the literal 5 used in dealSelecedEvent, cancelNotifyClick and
	// dispatchTouchEvent.
	private final static int clickMSG_ID = 5;

	private final static int click_DelayTime = 400;

	// Drops a pending single click. dispatchTouchEvent calls it when more than one pointer is
	// down.
	public void cancelNotifyClick() {
		if (mClickHandler.hasMessages(5)) {
			mClickHandler.removeMessages(5);
		}
	}

	// Delivers a queued single click only once the finger is up. While bClickUp is false, the
	// click is posted again every 100 ms, so a long press postpones the selection until release. A
	// move or a second tap that removes message 5 cancels it entirely.
	final Handler mClickHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == clickMSG_ID) {
				if (bClickUp == true) {

					CellWindow cellWindow = (CellWindow) msg.obj;
					onWindowUserClick(cellWindow, msg.arg1, true);
				} else {
					// 手指未抬起，稍后再检查
					android.os.Message nmsg = new android.os.Message();
					nmsg.what = clickMSG_ID;
					nmsg.obj = msg.obj;
					nmsg.arg1 = msg.arg1;

					mClickHandler.sendMessageDelayed(nmsg, 100);
				}
			}
		}
	};
	// Set to false on ACTION_DOWN and to true on ACTION_UP or ACTION_CANCEL.
	boolean bClickUp = false;

	/**
	 * 拼分模式
	 * 
	 * @param isInit
	 * @return
	 */
	private boolean setSplitModeInside(boolean isInit) {
		// Lays out the grid only when called for initialisation and no cell is maximized.
		// Otherwise it just returns true.
		if (isInit == true && getPageHandle().isMaxingCell() == false) {
			layoutScreenByDefault(0, 0, getWidth(), getHeight());
		}
		return true;
	}

	/**
	 * 布局所有的屏幕，将单元窗口布局到默认位置
	 * 
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	private void layoutScreenByDefault(int left, int top, int right, int bottom) {

		// Slot i receives rectangle i of the CellWindowPosition within the given bounds. Only the
		// slots of the current split are updated.
		Rect rect = new Rect(left, top, right, bottom);
		for (int i = 0; i < getPageHandle().getSplitNumber(); i++) {
			setRelativeParam(mCellWindow[i], mPosition.getCellWindowRect(i, rect));
		}
	}

	private void refreshLayout(int w, int h) {
		// In maximized mode, only the cell for the selected window is resized to the full
		// rectangle. The other cells keep their params.
		if (getPageHandle().isMaxingCell() == false) {
			layoutScreenByDefault(0, 0, w, h);
		} else {
			Rect rect = new Rect(0, 0, w, h);
			CellWindow cellWin = (CellWindow) getWindowByPosition(getPageHandle().getPositionByWinIndex(getSelectedWindowIndex()));
			setRelativeParam(cellWin, rect);
		}
	}

	private void refreshView(int w, int h) {
		// Params are updated before the cells are refreshed, so each refresh sees its new size.
		refreshLayout(w, h);
		refreshAllCellWindow();
	}

	/**
	 * 获得当前页码
	 * 
	 * @return
	 */
	public int getPageIndex() {
		return mPageIndex;
	}

	public PlayWindow(Context context) {
		// setAttribute must run before initVideoWindow, because initVideoWindow uses mResource.
		super(context, null, 0);
		setAttribute(context, null);
		initVideoWindow(context);
	}

	public PlayWindow(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		setAttribute(context, attrs);
		initVideoWindow(context);
	}

	public PlayWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setAttribute(context, attrs);
		initVideoWindow(context);
	}

	/**
	 * 初始化窗口,设置窗口为多少个单元窗口
	 * 
	 * @param pageIndex
	 */
	public boolean initPageWindow(int pageIndex, int CellWinNumber) {

		// Discards the previous cell array and creates sixteen new cells. Only the first
		// CellWinNumber cells are attached, shown, and given focus on slot 0. The final layout
		// uses getWidth and getHeight, which are still 0 when this runs from the constructor. In
		// that case the real placement comes later, in onLayout through initAddCellView.
		mPageIndex = pageIndex;
		mPageCellNumber = CellWinNumber;
		// 每次都是从开始创建
		mCellWindow = getCellWindowArray(CellWinNumber);
		mPosition = new CellWindowPosition(CellWinNumber);

		for (int i = 0; i < CellWinNumber; i++) {
			mCellWindow[i].stopVideo();
			mCellWindow[i].reloadToolbarResource();
			mCellWindow[i].showCellWindow();

			if (i == 0) {
				mCellWindow[i].showFocus();
			} else {
				mCellWindow[i].lostFocus();
			}
		}

		// The remaining slots were never attached by getCellWindowArray. They are only kept
		// hidden.
		for (int i = CellWinNumber; i < MAX_NUMBER; i++) {
			if (mCellWindow[i] != null) {
				mCellWindow[i].hideCellWindow();
			}
		}
		setSplitModeInside(true);
		return true;
	}

	/**
	 * 重新设置
	 * 
	 * @param pageIndex
	 */
	public boolean resetSplitMode(int splitNumber, int pageIndex) {
		// Returns false only when splitNumber exceeds 16. Any other value rebuilds the position
		// table and reuses the existing cell objects.
		boolean bResult = true;

		if (splitNumber > MAX_NUMBER) {
			bResult = false;
		} else {
			int oldCellNumber = mPageCellNumber;
			mPageCellNumber = splitNumber;
			// 每次都是从开始创建
			mPosition = new CellWindowPosition(splitNumber);
			mPageIndex = pageIndex;
			// Positions are numbered across pages. For example, page 2 with a split of 4 gives
			// slots 0 to 3 the positions 8 to 11.
			int postion = getCurrentPage() * splitNumber;

			for (int i = 0; i < splitNumber; i++) {
				// Slots at or above the old count were removed from the layout by an earlier,
				// smaller split. They are attached and initialised again here, while lower slots
				// keep their state.
				if (i >= oldCellNumber) {
					if (mCellWindow[i].getParent() == null) {
						addView(mCellWindow[i]);
					}
					mCellWindow[i].initCellWindow(getCustomResource(), getEventHandle(), getPolicy());
					mCellWindow[i].reloadToolbarResource();
					
				}
				
				mCellWindow[i].setPosition(postion);
				mCellWindow[i].showCellWindow();
				postion++;
			}

			// Slots beyond the new split are hidden and removed from the layout, which is why a
			// later, larger split must re-add them.
			for (int i = splitNumber; i < MAX_NUMBER; i++) {

				if (mCellWindow[i] != null) {
					mCellWindow[i].hideCellWindow();
					removeView(mCellWindow[i]);
				}
			}

			// Focus always returns to slot 0 after a resize.
			for (int i = 0; i < splitNumber; i++) {

				if (i == 0) {
					mCellWindow[i].showFocus();
				} else {
					mCellWindow[i].lostFocus();
				}
				mCellWindow[i].refreshCellWindow();
			}

			// Placement uses the current view size. onLayout corrects it later if the size
			// changes.
			layoutScreenByDefault(0, 0, getWidth(), getHeight());
		}

		return bResult;
	}

	/** 清除摄像机,为移除摄像机提供支持 */
	@Override
	public void clearCameras() {
		// Camera data is cleared in the player component first. The cells and the control
		// component are reset afterwards by clearCellWindow.
		mPlayComponent.clearCameras();
		clearCellWindow();
	}

	// Finds a cell's slot by identity and returns -1 when it is absent. After paging or swaps, a
	// slot differs from the cell's position.
	public int getAbsolutePostion(CellWindow cellWin) {
		for (int i = 0; i < MAX_NUMBER; i++) {
			if (mCellWindow[i] == cellWin) {
				return i;
			}
		}
		return -1;
	}

	/** 新建全部单元窗口，并挂载前cellNumber个 */
	public CellWindow[] getCellWindowArray(int cellNumber) {
		// Every slot starts with a fresh GONE cell whose position equals its slot. All current
		// children are detached before the first cellNumber cells are initialised and added.
		CellWindow[] cellWindows = new CellWindow[MAX_NUMBER];
		for (int i = 0; i < MAX_NUMBER; i++) {
			if (cellWindows[i] == null) {
				cellWindows[i] = new CellWindow(getContext());
				cellWindows[i].setVisibility(GONE);
				cellWindows[i].setPosition(i);
			}
		}
		detachAllViewsFromParent();
		for (int i = 0; i < cellNumber; i++) {
			cellWindows[i].initCellWindow(getCustomResource(), getEventHandle(), getPolicy());
			if (cellWindows[i].getParent() == null) {
				addView(cellWindows[i]);
			}
		}
		return cellWindows;
	}

	protected IResource getCustomResource() {
		return mResource;
	}

	protected IMessage getEventHandle() {
		return mEventManager;
	}

	protected IWindowPolicy getPolicy() {
		return mPolicy;
	}

	// Stays null until setWindowListener is called.
	protected IWindowListener getListener() {
		return mListener;
	}

	public PlayWindow getPageWin() {
		return this;
	}

	protected CellWindow[] getCellWin() {
		return mCellWindow;
	}

	protected CellWindowPosition getCellPosition() {
		return mPosition;
	}

	public IPlayerEventListener getPlayerEventListener() {
		return mPlayerEventListener;
	}

	public void setPlayerEventListener(IPlayerEventListener mPlayerEventListener) {
		this.mPlayerEventListener = mPlayerEventListener;
	}

	public PlayerComponentApi getPlayerComponent() {
		return mPlayComponent;
	}

	// Assigns the consecutive positions postion to lastPosition-1 to slots 0 upward. For example,
	// (8, 12) gives slots 0 to 3 the positions 8 to 11.
	public boolean doResetCellPosition(int postion, int lastPosition) {
		int j = 0;
		for (int i = postion; i < lastPosition; i++, j++) {
			mCellWindow[j].setPosition(i);
		}
		return true;
	}

	/** 获得指定view的可移动范围 */
	public Rect getCellRect(CellWindow cellWin, int w, int h) {
		// Outside maximized mode, the rectangle is looked up by the cell's slot. A maximized cell
		// gets the whole w by h area.
		Rect rect = new Rect(0, 0, w, h);
		if (getPageHandle().isMaxingCell() == false) {
			return mPosition.getCellWindowRect(getAbsolutePostion(cellWin), rect);
		} else {
			return rect;
		}
	}

	boolean isMoving(MotionEvent ev) {
		// Compares the squared distance against 100, meaning more than 10 pixels from the down
		// point. A move of (6,8) gives 100 and is not moving. A move of (7,8) gives 113 and is.
		return (ev.getRawX() - mDownX) * (ev.getRawX() - mDownX) + (ev.getRawY() - mDownY) * (ev.getRawY() - mDownY) > 100 ? true : false;
	}

	/** 设置是否支持拖动交换窗口 */
	public void setCellMoveFlag(boolean enable) {
		mWinComponent.setMoveMode(enable);
	}

	/** 设置移动交换的策略 */
	public void setWindowPolicy(IWindowPolicy policy) {
		// A null policy is replaced by the default WindowPolicy. The policy is bound to this view,
		// and the event manager reloads it so that drag handling uses it.
		mPolicy = (policy != null ? policy : new WindowPolicy());

		mPolicy.initWindowPolicy(this);
		((EventManager) mEventManager).refreshMovePolicy(); // 刷新
	}

	protected int setCellSelected(CellWindow win, boolean notify) {

		// When maximized, only the given cell is focused. Otherwise it gains focus and every other
		// cell of the split loses it. Always returns 0.
		if (mWinComponent.isMaxingCell() == true) {
			win.setFocusCell();
		} else {
			int num = getRealPageCellNumber();
			for (int i = 0; i < num; i++) {
				if (mCellWindow[i] == win) {
					mCellWindow[i].setFocusCell();
				} else {
					mCellWindow[i].lostFocusCell();
				}
			}
		}

		return 0;
	}

	public void setCellSelected(CellWindow win) {
		setCellSelected(win, false);
	}

	protected void notifyPageChange(int postion) {
		// The argument is treated as a window index and mapped to a position. In maximized mode,
		// the cell found is brought to the front and maximized before it is selected.
		CellWindow cellWin = (CellWindow) getWindowByPosition(getPageHandle().getPositionByWinIndex(postion));
		if (cellWin != null) {

			if (mWinComponent.isMaxingCell() == true) {
				cellWin.bringToFront();
				doMaxCellWindow(cellWin);
			}

			setCellSelected(cellWin, false);
		}
	}

	protected void onWindowUserClick(CellWindow cellWindow, int winIndex, boolean notify) {
		// The selection is stored as the window index derived from the cell's own position. Only
		// then is the event manager told, with the winIndex that was passed in.
		int position = cellWindow.getPosition();
		int wIndex = getPageHandle().getWinIndexByPostion(position);
		getPageHandle().setSelectWinIndex(wIndex);

		setCellSelected(cellWindow, notify);

		getEventHandle().onCurrentSelecteChange(winIndex, position);
	}

	// Message 0 relays out at the measured size. Message 1 also refreshes the cells. Message 2
	// reads the size from the Intent extras "width" and "height", each defaulting to 0.
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				refreshLayout(getMeasuredWidth(), getMeasuredHeight());
			} else if (msg.what == 1) {
				refreshView(getMeasuredWidth(), getMeasuredHeight());
			}

			else if (msg.what == 2) {
				Intent intent = (Intent) msg.obj;

				int w = intent.getIntExtra("width", 0);
				int h = intent.getIntExtra("height", 0);
				refreshLayout(w, h);
			}
		};
	};

	// Holds an event time in the MotionEvent time base, not wall-clock time.
	long mLastDownTime = 0;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Only single-pointer gestures take part in click detection. A second pointer cancels any
		// pending click.
		if (ev.getPointerCount() == 1) {
			
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				mDownX = ev.getRawX();
				mDownY = ev.getRawY();

				bClickUp = false;

				dealSelecedEvent(ev);
			}
			// 移动
			else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				if (isMoving(ev) == true) {
					if (mClickHandler.hasMessages(5)) {
						mClickHandler.removeMessages(5);
					}
				}
			}
			// 抬起
			else if (ev.getAction() == MotionEvent.ACTION_UP) {
				bClickUp = true;
			}
			// 取消
			else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
				bClickUp = true;
			}

			// The event manager sees each single-pointer event after the click bookkeeping. If it
			// consumes the event, the child cells do not receive it.
			if (getEventHandle().dispatchTouchEvent(ev) == true) {
				return true;
			}
		} else {
			cancelNotifyClick();
		}

		// The result of the child dispatch is ignored. Returning true keeps this view receiving
		// the rest of the gesture.
		super.dispatchTouchEvent(ev);

		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AbsoluteLayout#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The first pass places the cells at the measured size and posts message 0 for a follow-up
		// relayout. The event manager is told about each layout pass, and a size change triggers a
		// full refresh at the new size.
		Log.d("apptest", "page win onLayout " + changed + " " + l + " " + t + " " + r + " " + b);
		super.onLayout(changed, l, t, r, b);

		if (bAddCellView == false) {
			bAddCellView = true;
			// one init 刷新
			initAddCellView();
			handler.sendEmptyMessage(0);
		}
		getEventHandle().notifyMaxResume();

		if (changed == true) {
			refreshView(r - l, b - t);
		}
	}

	/** 初始默认化界面 */
	public void initAddCellView() {
		// Split cells get params from the position table and become visible, and all other slots
		// become GONE. Each visible child is then laid out at once with the grid cell size, so it
		// has bounds before the next layout pass.
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		Rect rect = new Rect(0, 0, width, height);
		for (int i = 0; i < MAX_NUMBER; i++) {
			if (i < getPageHandle().getSplitNumber()) {
				mCellWindow[i].setLayoutParams(getRelativeParam(mCellWindow[i], mPosition.getCellWindowRect(i, rect)));
				mCellWindow[i].setVisibility(VISIBLE);
			} else {
				mCellWindow[i].setVisibility(GONE);
			}
		}

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View v = getChildAt(i);
			if (v.getVisibility() == View.GONE) {
				continue;
			}
			LayoutParams params = (LayoutParams) v.getLayoutParams();
			v.requestLayout();
			// For example, a 1080 by 960 view with a split of 4 gives each cell 540 by 480 at its
			// params origin.
			v.layout(params.x, params.y, params.x + getCellWidth(width), params.y + getCellHeight(height));
		}
	}

	// Maps the split count to a column width. Splits of 6 and 9 both use three columns. Any
	// unlisted split gives a width of 0.
	private int getCellWidth(int w) {

		int width = 0;
		switch (getPageHandle().getSplitNumber()) {

		case 1:
			width = w;
			break;
		case 4:
			width = w / 2;
			break;
		case 9:
			width = w / 3;
			break;
		case 6:
			width = w / 3;
			break;
		case 16:
			width = w / 4;
			break;

		default:
			width = 0;
			break;
		}

		return width;
	}

	// Row height follows the same table. A split of 6 uses three rows, the same as a split of 9.
	private int getCellHeight(int h) {

		int height = 0;
		switch (getPageHandle().getSplitNumber()) {

		case 1:
			height = h;
			break;
		case 4:
			height = h / 2;
			break;
		case 9:
			height = h / 3;
			break;
		case 6:
			height = h / 3;
			break;
		case 16:
			height = h / 4;
			break;

		default:
			height = 0;
			break;
		}

		return height;
	}

	protected PlayWindow getPreCellMovingWin(boolean bForce) {
		return null;
	}

	protected int getRealPageCellNumber() {
		// A maximized cell counts as the only cell on the page.
		if (getPageHandle().isMaxingCell() == false) {
			return getPageHandle().getSplitNumber();
		} else {
			return 1;
		}

	}

	/** 显示虚线框 */
	protected void showMovingFocus(CellWindow cellWindow, CellWindow focusCell) {
		// The drop target gains focus. Other cells lose focus, but the cell being dragged keeps
		// its current state.
		int num = getRealPageCellNumber();
		for (int i = 0; i < num; i++) {

			if (mCellWindow[i] == focusCell) {
				mCellWindow[i].setFocusCell();
			} else {
				if (mCellWindow[i] != cellWindow) {
					mCellWindow[i].lostFocusCell();
				}
			}

		}
	}

	/** 获取可与指定窗口交换的目标窗口 */
	protected CellWindow getDesSwapCell(CellWindow cellWindow) {
		// Returns the first visible cell, other than the dragged one, that the policy reports as a
		// swap target. Returns null if there is none.
		int num = getPageHandle().getSplitNumber();
		CellWindow[] cellWin = getCellWin();
		for (int i = 0; i < num; i++) {
			if (cellWin[i] != cellWindow && cellWin[i].getVisibility() == View.VISIBLE
					&& getPolicy().isWindowSwapEventHappen(cellWin[i], cellWindow)) {
				return cellWin[i];
			}
		}
		return null;
	}

	/** 尝试交换窗口 */
	protected int trySwapWindow(CellWindow cellWindow) {
		// The target's window index is read before the swap changes positions. Returns -1 when no
		// cell qualifies.
		CellWindow[] cellWin = getCellWin();
		for (int i = 0; i < getRealPageCellNumber(); i++) {
			if (cellWin[i] != cellWindow && cellWin[i].getVisibility() == View.VISIBLE) {
				if (getPolicy().isWindowSwapEventHappen(cellWin[i], cellWindow) == true) {
					int win = getPageHandle().getWinIndexByPostion(cellWin[i].getPosition());
					swapWindowPosition(cellWin[i].getPosition(), cellWindow);

					return win;
				}
			}
		}
		return -1;
	}

	protected void swapWindowPosition(int postion, CellWindow currentCellWindow) {
		// The control component swaps the two positions first. The target cell must be looked up
		// before any setPosition call, while positions are still unique. Slots are taken as
		// position % split: with a split of 4, positions 5 and 6 map to slots 1 and 2, whose
		// entries and positions are then exchanged. Message 0 relays out afterwards.
		getPageHandle().doSwapCell(currentCellWindow.getPosition(), postion);

		CellWindow cellWindow = (CellWindow) getWindowByPosition(postion);
		// 交换视频
		int p1 = currentCellWindow.getPosition() % getSplitNumber();
		mCellWindow[p1] = cellWindow;
		cellWindow.setPosition(currentCellWindow.getPosition());

		int p2 = postion % getSplitNumber();
		mCellWindow[p2] = currentCellWindow;
		currentCellWindow.setPosition(postion);

		handler.sendEmptyMessage(0);
	}

	@Override
	public int getSelectedWindowIndex() {
		return getPageHandle().getSelectWinIndex();
	}

	@Override
	public IWindow getWindow(int windowId) {
		// Maps the window id to a position and then to the cell holding it. Returns null when no
		// cell matches.
		return getWindowByPosition(getPageHandle().getPositionByWinIndex(windowId));
	}

	@Override
	public Map<Integer, Camera> getAllCameras() {
		// Expects a JSON object with an "indexs" integer array. Values can be null when a camera's
		// JSON is empty. A parse error is printed, and the map built so far is returned.
		Map<Integer, Camera> allCam = new HashMap<Integer, Camera>();
		String jsonStr = mPlayComponent.getAllCameraIndex();

		if (jsonStr != null && jsonStr.length() != 0) {
			try {
				JSONObject json = new JSONObject(jsonStr);
				JSONArray array = json.getJSONArray("indexs");

				for (int i = 0; i < array.length(); i++) {

					int index = array.getInt(i);
					Camera cam = getCamera(index);

					allCam.put(index, cam);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return allCam;
	}

	@Override
	public Camera getCamera(int index) {
		Camera camera = null;
		// A negative index returns null without querying the player.
		if (index >= 0) {
			String cameraJson = mPlayComponent.getCamera(index);

			if (cameraJson != null && cameraJson.length() != 0) {
				camera = CameraFactory.getCameraByJson(cameraJson);
			}
		}

		return camera;
	}

	public IWindow getWindowByPosition(int position) {

		// Scans all sixteen slots, including hidden ones, and returns the first cell whose
		// position matches.
		for (int i = 0; i < MAX_NUMBER; i++) {
			if (mCellWindow[i].getPosition() == position) {
				return mCellWindow[i];
			}
		}
		Log.d("apptest", "PageWindow getWindowByPosition Error!!!");
		return null;
	}

	@Override
	public void addCamera(int index, Camera camera) {
		// The camera is serialised to JSON for the player component, so it must not be null. The
		// window control component is updated afterwards.
		mPlayComponent.addCamera(index, camera.toJsonString());
		insertCellWindow(index);
	}

	@Override
	public void removeCamera(int index) {
		// Fisheye is switched off before the player drops the camera. The cell is then reset to
		// its default view.
		disableFishEye(index);
		mPlayComponent.removeCamera(index);
		removeCellWindow(index);
	}

	@Override
	public void setCameras(Map<Integer, Camera> cameras) {

	}
	
	@Override
	public void insertCellWindow(int index) {
		mWinComponent.addCamera(index);
	}

	@Override
	public void cleanStrategy() {
		mPlayComponent.clearCameras();
	}

	@Override
	public int getUIControlMode(int index) {
		return mWinComponent.getUIControlMode(index);
	}

	@Override
	public void setUIControlMode(int index, int mode) {
		mWinComponent.setUIControlMode(index, mode);
	}

	@Override
	public boolean addBrotherCamera(int winIndex, int id, Camera camera) {
		// The camera is passed as its JSON string, so it must not be null.
		return mPlayComponent.addBrotherCamera(winIndex, id, camera.toJsonString());
	}

	@Override
	public void removeBrotherCamera(int winIndex) {
		mPlayComponent.removeBrotherCamera(winIndex);
	}

	@Override
	public Camera getBrotherCamera(int winIndex) {
		// Returns null when the player reports no brother camera.
		Camera camera = null;
		String cameraJson = mPlayComponent.getBrotherCamera(winIndex);

		if (cameraJson != null && cameraJson.length() != 0) {
			camera = CameraFactory.getCameraByJson(cameraJson);
		}

		return camera;
	}

	@Override
	public int getWinPosition(int winIndex) {
		return mWinComponent.getPositionByWinIndex(winIndex);
	}

	@Override
	public int getWinIndex(int posotion) {
		return mWinComponent.getWinIndexByPostion(posotion);
	}
	
	@Override
	public boolean startToolbarBtnFlash(int winIndex, int id, FlashMode mode){
		
		// Returns false when the window has no cell or the cell has no toolbar.
		CellWindow cellWindow = (CellWindow)getWindow(winIndex);
		if(cellWindow == null || cellWindow.getToolBar() == null){
			return false;
		}
		return cellWindow.getToolBar().startShining(id, mode);
	}

	@Override
	public boolean stopToolbarBtnFlash(int winIndex, int id, FlashMode mode){
		
		CellWindow cellWindow = (CellWindow)getWindow(winIndex);
		if(cellWindow == null || cellWindow.getToolBar() == null){
			return false;
		}
		return cellWindow.getToolBar().stopShining(id, mode);
	}
	
	public void setToolbarBtnStrategy(int windowIndex, ControlImageStrategy ps) {

		// Each strategy setter accepts one type: toolbar 2, control 0, surface 1. A mismatch is
		// logged and ignored.
		if (ps.getStategyType() != 2) {
			Log.d("apptest", "setToolbarBtnStategy stategy fail");
		} else {
			mEventManager.setToolbarBtnStategy(windowIndex, ps);
		}
	}

	@Override
	public void setToolbarImage(String path, int type) {
		mResource.setToolbarImage(path, type);
	}

	@Override
	public void notifyPTZEvent(int winIndex, IWindowListener.Direction direction) {
		// Has no effect when the window has no cell.
		CellWindow cellWin = (CellWindow)getWindow(winIndex);
		if(cellWin != null){
			cellWin.showDictionPic(direction);
		}
	}
	
	@Override
	public void setIdentity(int index) {

		// The cell's scaled flag is cleared before the player resets its own transform.
		CellWindow cellWin = (CellWindow) getWindow(index);
		if (cellWin != null) {
			cellWin.setScaled(false);
		}
		mPlayComponent.setIdentity(index);
	}

	public void setViewStrategyFlag(boolean fixedMode) {
		mEventManager.setViewStrategyFlag(fixedMode);
	}

	public void setControlBtnStrategy(ControlImageStrategy ps) {

		if (ps.getStategyType() != 0) {
			Log.d("apptest", "setControlBtnStategy stategy fail");
		} else {
			mEventManager.setControlBtnStategy(ps);
		}
	}

	public void setSurfaceStrategy(ControlImageStrategy ps) {

		if (ps.getStategyType() != 1) {
			Log.d("apptest", "setSurfaceStategy stategy fail");
		} else {
			mEventManager.setSurfaceStategy(ps);
		}
	}

	@Override
	public void setFreezeMode(boolean enableFreeze) {

		mWinComponent.setFreezeMode(enableFreeze);
	}

	@Override
	public void addStrategy(int windowIndex, int strategyType, int strategyValue) {

		mPlayComponent.addStrategy(windowIndex, strategyType, strategyValue);
	}

	@Override
	public void showPlayRander(int windowId) {
		// The cell is looked up once for the null check and again for the call.
		if (getWindow(windowId) != null) {
			((CellWindow) getWindow(windowId)).showPlayRander();
		}

	}

	@Override
	public void hidePlayRander(int windowId) {
		if (getWindow(windowId) != null) {
			((CellWindow) getWindow(windowId)).hidePlayRander();
		}
	}

	public void refreshSurfaceViewSize(int windowId) {
		// Assumes getWindow returns a cell. The player is notified only when both dimensions are
		// non-zero, and a null surface is passed.
		int width = getWindow(windowId).getDispalyView().getWidth();
		int height = getWindow(windowId).getDispalyView().getHeight();
		if (width != 0 && height != 0) {
			mPlayComponent.onSurfaceViewChange(windowId, null, width, height);
		}
	}

	public void refreshAllSurfaceView() {
		// Toggles each visible surface view off and back on, across all sixteen slots.
		for (int i = 0; i < MAX_NUMBER; i++) {
			if (mCellWindow[i].getSurfaceView() != null && mCellWindow[i].getSurfaceView().getVisibility() == VISIBLE) {
				mCellWindow[i].getSurfaceView().setVisibility(INVISIBLE);
				mCellWindow[i].getSurfaceView().setVisibility(VISIBLE);
			}
		}
	}

	@Override
	public void init(int mode, int splitNumber, int windowIndex) {
		// Only splitNumber is used. The mode and windowIndex arguments are not read.
		setSplitMode(splitNumber);
	}

	/** 按默认布局好 */
	public void resetPostion() {
		// Updates params for the measured size and then lays out every visible cell immediately.
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		refreshLayout(width, height);
		layoutAllCell(width, height);
	}

	public WindowControlApi getPageHandle() {
		return mWinComponent;
	}

	@Override
	public void switchToPage(int windowId) {
		// Switches to the page that contains the window, then selects its cell with notify set to
		// true.
		int mPageIndex1 = mWinComponent.getPageIndexByWinIndex(windowId);
		mWinComponent.switchPage(mPageIndex1);
		setCellSelected(windowId);
	}

	@Override
	public void removeCellWindow(int windowId) {
		// The cell's UI is reset before the control component forgets the camera.
		CellWindow cellWindow = (CellWindow) getWindow(windowId);
		if (cellWindow != null) {
			cellWindow.showDefaultView();
			cellWindow.refreshCellWindow();
		}

		mWinComponent.removeCamera(windowId);
	}

	@Override
	public void clearCellWindow() {
		// After the control component is cleared, the cells in view are re-initialised and
		// positions 0 to split-1 are reassigned to slots in order. A remove-all event follows with
		// empty strings.
		getPageHandle().clearCamera();
		int cellWinNum = getRealPageCellNumber();
		for (int i = 0; i < cellWinNum; i++) {
			mCellWindow[i].initCellWindow(getCustomResource(), getEventHandle(), getPolicy());
		}
		doResetCellPosition(0, getSplitNumber());
		getEventHandle().onEvent(IWindowListener.EventType.Event_Remove_All_Camera, "", "");
	}

	@Override
	public int getSplitNumber() {
		return mWinComponent.getSplitNumber();
	}

	public boolean isWindowExist(int windowId) {
		return false;
	}

	/**
	 * 通过位置获取播放对象
	 * 
	 * @param position
	 */
	public SurfaceView getPositionView(int position) {
		// Returns the display view of the first slot holding that position, hidden slots included.
		for (int i = 0; i < MAX_NUMBER; i++) {
			if (mCellWindow[i].getPosition() == position) {
				return mCellWindow[i].getDispalyView();
			}
		}
		return null;
	}

	public boolean isPositionExist(int position) {

		boolean isExist = false;
		// Only the slots of the current split are checked.
		int number = getPageHandle().getSplitNumber();
		for (int i = 0; i < number; i++) {
			CellWindow cellWin = mCellWindow[i];
			int cellPosition = cellWin.getPosition();
			if (cellPosition == position) {
				isExist = true;
				break;
			}
		}

		return isExist;
	}

	public void showEmptyCellView() {
		// For each position the control component reports as empty, visible cells drop their
		// renderer, show the default view and redraw their focus. Hidden cells only refresh their
		// toolbar.
		int number = getPageHandle().getSplitNumber();
		for (int i = 0; i < number; i++) {
			if (getPageHandle().isCellEmpty(mCellWindow[i].getPosition())) {

				if(mCellWindow[i].getVisibility() == VISIBLE){
					mCellWindow[i].hidePlayRander();
					mCellWindow[i].showDefaultView();
					if (mCellWindow[i].isShowFocusState()) {
						mCellWindow[i].showFocus();
					}
				}else{
					mCellWindow[i].getToolBar().refreshToolbar();
				}
			}
		}
	}

	@Override
	public void disablePTZ(int windowId) {
		mWinComponent.setPTZMode(windowId, false);
	}

	@Override
	public void enablePTZ(int windowId) {
		// E-zoom is disabled first, so PTZ and e-zoom are not left on together by this call.
		disableEZoom(windowId);
		mWinComponent.setPTZMode(windowId, true);
	}

	@Override
	public void enableEZoom(int windowId) {
		mWinComponent.setEPTZMode(windowId, true);
	}

	@Override
	public void disableEZoom(int windowId) {
		mWinComponent.setEPTZMode(windowId, false);
	}

	public boolean enableFishEye(int windowId) {
		boolean ret = false;
		// The window's fisheye flag is set only when the player reports success.
		if (mPlayComponent.enableFishEye(windowId)) {
			mWinComponent.setFishEyeMode(windowId, true);
			ret = true;
		}
		return ret;
	}

	public void disableFishEye(int windowId) {
		// The player is told first. The window flag is cleared regardless of the player's result.
		mPlayComponent.disableFishEye(windowId);
		mWinComponent.setFishEyeMode(windowId, false);
	}

	/**
	 * Camera是否存在
	 * 
	 * @param windowIndex
	 * @return
	 */
	public boolean isCameraExist(int windowIndex) {

		return mPlayComponent.isCameraExist(windowIndex);
	}

	/**
	 * 重要判断是否是空camera的map
	 * 
	 * @return
	 */
	public boolean isCameraMapEmpty() {
		return mPlayComponent.isCameraMapEmpty();
	}

	@Override
	public int getCurrentPage() {
		return mWinComponent.getCurrentPageIndex();
	}

	@Override
	public int getPageCellNumber() {
		// Returns the same value as getRealPageCellNumber, through the control component.
		return mWinComponent.isMaxingCell() ? 1 : getSplitNumber();
	}

	@Override
	public boolean isWindowMaximized() {
		return getPageHandle().isMaxingCell();
	}

	public int getWinIndexByPlayHandle(long playHandle){
		return mPlayComponent.getWinIndexByPlayHandle(playHandle);
	}

	@Override
	public int getPageCount() {
		return mWinComponent.getTotalPageNumber();
	}

	@Override
	public float getTranslateX(int windowId) {
		return mPlayComponent.getTranslateX(windowId);
	}

	@Override
	public float getTranslateY(int windowId) {
		return mPlayComponent.getTranslateY(windowId);
	}

	@Override
	public float getScale(int windowId) {
		return mPlayComponent.getScale(windowId);
	}

	@Override
	public boolean isStreamPlayed(int windowId) {
		return mPlayComponent.isStreamPlayed(windowId);
	}

	public void setToolbarHeight(int height) {
		// Every cell is refreshed so the new toolbar height takes effect.
		mResource.setToolbarHeight(height);
		refreshAllCellWindow();
	}

	@Override
	public void setToolbarText(int windowId, String log) {
		// The text is stored in the control component, and the toolbar is redrawn if the window
		// has a cell. cleanToolbarText stores an empty string the same way.
		mWinComponent.setToolbarText(windowId, log);
		CellWindow cellWindow = (CellWindow)getWindow(windowId);
		if(cellWindow != null){
			cellWindow.getToolBar().refreshToolbar();
		}
	}
	
	@Override
	public void cleanToolbarText(int windowId) {
		mWinComponent.setToolbarText(windowId, "");
		CellWindow cellWindow = (CellWindow)getWindow(windowId);
		if(cellWindow != null){
			cellWindow.getToolBar().refreshToolbar();
		}
	}

	@Override
	public void setNetworkParameter(int windowId) {
		mPlayComponent.setNetworkParameter(windowId);
	}

	/** 设置事件监听 */
	@Override
	public void setWindowListener(IWindowListener windowListener) {

		mListener = windowListener;
	}

	@Override
	public int getPlayerStatus(int windowIndex) {
		return mPlayComponent.getPlayerStatus(windowIndex);
	}

	@Override
	public long getCurTime(int windowIndex) {
		return mPlayComponent.getCurTime(windowIndex);
	}

	@Override
	public Object getFlag(int windowIndex, Object flag) {
		// Returns null when the window index has no map or the flag is absent.
		return mFlagStore.containsKey(windowIndex) ? mFlagStore.get(windowIndex).get(flag) : null;
	}

	@Override
	public boolean addFlag(int windowIndex, Object flag, Object value) {

		// An existing value for the same flag is overwritten. Always returns true.
		if (mFlagStore.containsKey(windowIndex)) {
			mFlagStore.get(windowIndex).put(flag, value);
		} else {
			Map<Object, Object> value2 = new HashMap<Object, Object>();
			value2.put(flag, value);
			mFlagStore.put(windowIndex, value2);
		}

		return true;
	}

	@Override
	public int pause(int index) {
		// The playing flag in the control component is updated before the player call, for both
		// pause variants.
		getPageHandle().setPlayingFlag(index, false);
		return mPlayComponent.pause(index);
	}

	@Override
	public void pauseAsync(int index) {
		getPageHandle().setPlayingFlag(index, false);
		mPlayComponent.pauseAsync(index);
	}

	@Override
	public void pauseCurPageAsync() {
		mPlayComponent.pauseCurPageAsync();
	}

	@Override
	public int play(int index) {
		// The renderer is shown before the stream starts. resume shows it after the player call
		// instead.
		getPageHandle().setPlayingFlag(index, true);
		showPlayRander(index);
		return mPlayComponent.play(index);
	}

	@Override
	public void playAsync(int index) {
		getPageHandle().setPlayingFlag(index, true);
		showPlayRander(index);
		mPlayComponent.playAsync(index);
	}

	@Override
	public void playCurPageAsync() {
		mPlayComponent.playCurPageAsync();
	}

	@Override
	public int stop(int index) {
		getPageHandle().setPlayingFlag(index, false);
		// Fisheye is switched off and the renderer hidden before the player stops. stopAsync
		// follows the same order.
		disableFishEye(index);
		hidePlayRander(index);
		int ret = mPlayComponent.stop(index);

		return ret;
	}

	@Override
	public void stopAsync(int index) {
		getPageHandle().setPlayingFlag(index, false);
		disableFishEye(index);
		hidePlayRander(index);
		mPlayComponent.stopAsync(index);
	}

	@Override
	public void stopCurPageAsync() {
		mPlayComponent.stopCurPageAsync();
	}

	@Override
	public int resume(int index) {
		getPageHandle().setPlayingFlag(index, true);
		int ret = mPlayComponent.resume(index);
		showPlayRander(index);
		return ret;
	}

	@Override
	public void resumeAsync(int index) {
		getPageHandle().setPlayingFlag(index, true);
		mPlayComponent.resumeAsync(index);
		showPlayRander(index);
	}

	@Override
	public void resumeCurPageAsync() {
		mPlayComponent.resumeCurPageAsync();
	}

	@Override
	public int seek(int index, Time time) {
		// Time is converted to seconds for the player.
		return mPlayComponent.seek(index, time.toSeconds());
	}

	@Override
	public void seekAsync(int index, Time time) {
		mPlayComponent.seekAsync(index, time.toSeconds());
	}

	@Override
	public int playAudio(int index) {
		return mPlayComponent.playAudio(index);
	}

	@Override
	public int stopAudio(int index) {
		return mPlayComponent.stopAudio(index);
	}

	@Override
	public void closeAllAudio() {
		mPlayComponent.closeAllAudio();
	}
	
	@Override
	public boolean setCellSelected(int windowId) {
		CellWindow win = (CellWindow) getWindow(windowId);
			if (win == null){
				return false;
			}
			setCellSelected(win, true);
			return true;
	}
	
	@Override
	public void maximizeWindow(int windowId) {
		CellWindow cellWin = (CellWindow)getWindow(windowId);
		if (mWinComponent.isMaxingCell() == false) {
			mEventManager.doMaxResumeCellWin(cellWin);
		}
	}

	@Override
	public void resumeWindow(int windowId) {

		CellWindow cellWin = (CellWindow)getWindow(windowId);
		if (mWinComponent.isMaxingCell() && cellWin != null) {
			mEventManager.doMaxResumeCellWin(cellWin);
		}
	}

	@Override
	public float getPlaySpeed(int windowId) {
		return mPlayComponent.getPlaySpeed(windowId);
	}

	@Override
	public void scale(int windowId, int flag) {
		// The flag is forwarded unchanged to the player component.
		mPlayComponent.scale(windowId, flag);

	}

	@Override
	public void translate(int windowId, float distanceX, float distanceY) {

		mPlayComponent.translate(windowId, distanceX, distanceY);
	}

	@Override
	public void setPlaySpeed(int windowId, float speed) {
		mPlayComponent.setPlaySpeed(windowId, speed);
	}


	@Override
	public void setToolbarImageVisible(int windowId,int index, int visible) {
		CellWindow cellWin = (CellWindow)getWindow(windowId);
		if(cellWin != null){
			cellWin.setToolbarImageVisible(index, visible);
		}
	}

	@Override
	public void showToolbarImage(int windowId, int index, String imagePath) {
		CellWindow cellWindow = (CellWindow)getWindow(windowId);
		if(cellWindow != null){
			// The cell is refreshed so the new image is shown.
			cellWindow.setToolbarImage(index, imagePath);
			cellWindow.refreshCellWindow();
		}
	}

	@Override
	public int snapShot(int windowId, String filePath) {
		return mPlayComponent.snapShot(windowId, filePath);
	}

	@Override
	public int startRecord(int windowId, String filePath, int flag) {
		return mPlayComponent.startRecord(windowId, filePath, flag);
	}

	@Override
	public int stopRecord(int windowId) {
		return mPlayComponent.stopRecord(windowId);
	}

	@Override
	public boolean isRecording(int windowId) {
		return mPlayComponent.isRecording(windowId);
	}

	@Override
	public boolean switchPlayer(int windowIndex, boolean isNetSDK) {
		return mPlayComponent.switchPlayer(windowIndex,isNetSDK);
	}

	public int playContinuousFrame(int windowId) {
		return mPlayComponent.playContinuousFrame(windowId);
	}

	public int playNextFrame(int windowId) {
		return mPlayComponent.playNextFrame(windowId);
	}
	
	public void uninit(){
		
		// Both components are null-checked. The window control component is destroyed before the
		// player component is uninitialised.
		if(mWinComponent != null){
			mWinComponent.destroy();
		}
		
		if(mPlayComponent != null){
			mPlayComponent.uninit();
		}
	};
}
