/*
 * A single video cell: a LinearLayout holding a CellPlayWindow for the picture and a CellWindowBar
 * toolbar. Nearly every gesture, surface callback and control click is forwarded to the IMessage
 * handler with this cell as the first argument. Touches go through dispatchTouchEvent, which lets
 * CellWindowZoomDeal claim each event first, then runs a delayed-message long-click timer and a
 * GestureDetector driven by CellWindowGestureListener. Playback and capability queries go to the
 * WindowControlApi of the parent, cast to PlayWindow, keyed by mPosition. An initCellWindow
 * overload must run before use, because it creates the views and helpers the other methods
 * dereference.
 */
package com.mm.uc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mm.Api.WindowControlApi;
import com.mm.uc.IWindowListener.ControlType;
import com.mm.uc.IWindowListener.Direction;
import com.mm.uc.IWindowListener.ZoomType;

/**
 * Suppresses the lint warning raised by the inner Handler mLongMsg, which holds a reference to
 * this cell.
 */
@SuppressLint("HandlerLeak")
public class CellWindow extends LinearLayout implements ICellWinow,IWindow {
	private CellPlayWindow mViewContain;
	private CellWindowBar mToolbar;
	/**
	 * Decides whether the toolbar is laid out on top or at the bottom.
	 */
	IWindowPolicy mPolicy;
	/**
	 * Changed only by showFocus and lostFocus, and only when both child views exist.
	 */
	boolean mShowFocus = false;
	/**
	 * Layout slot of this cell; the page handle converts it to and from a window index.
	 */
	int mPosition;
	int mViewType;
	CellWindowGestureListener mlistener;
	GestureDetector mGesture;
	CellWindowZoomDeal mZoomDeal;
	IMessage mMessage;
	IResource mResource;
	boolean mIsScaled = false;
	
	
	/**
	 * Fixed view id given to the toolbar when it is created.
	 */
	final int barID = 0x5f000010;

	/**
	 * Leaves every view and helper null, so initCellWindow(IResource, IMessage, IWindowPolicy) has
	 * to be called before the first touch reaches dispatchTouchEvent.
	 */
	public CellWindow(Context context) {
		super(context);
		
		
	}

	
	/**
	 * Builds the cell at once, using the package-private initializer, which adds the toolbar
	 * before the play view.
	 */
	public CellWindow(Context context, IResource mResource, IMessage message, IWindowPolicy policy)
	{
		super(context);		
		this.mResource = mResource;
		initCellWindow(context,message,policy);

	}
	
	/**
	 * Layout-inflation path: the resource is read from the XML attributes, the message handler is
	 * null and the policy is a fresh WindowPolicy.
	 */
	public CellWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mResource = new PlayWindowResource(context, attrs);
		initCellWindow(context,null, new WindowPolicy());
	}

	/**
	 * Maps mPosition to a window index and starts or stops the play view depending on whether the
	 * page reports that index as playing. Does nothing when the cell has no page handle. playVideo
	 * and stopVideo both end up here, so the outcome follows page state rather than which method
	 * was called.
	 */
	private void doNotifyVideoChange()
	{
		if(this.getPageHandle()!= null)
		{
			int winIndex = this.getPageHandle().getWinIndexByPostion(mPosition);
			if(this.getPageHandle().isWinIndexPlaying(winIndex) == true)
			{
				this.mViewContain.playVideo();//开始获取
			}
			else
			{
				this.mViewContain.stopVideo();  //停止获取
			}
		}
	}

	private CellWindowBar getBarNewInstance(Context context)
	{

		return new CellWindowBar(context,this);
	}

	/**
	 * Receives the delayed long-click message and reports it with the raw coordinates recorded at
	 * the down event.
	 */
	final Handler mLongMsg = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == longClickMSG_ID)
			{
				CellWindow.this.onLongClick(mDownX, mDownY);
			}
		};
	};
	private static final int longClickMSG_ID = 6;
	float mDownX;
	float mDownY;

	/**
	 * Down schedules the long click 450 ms ahead, and records the coordinates, only if none is
	 * already pending. Up cancels it. Move cancels it once the finger has left the small radius
	 * checked by isMoving.
	 */
	public void hitLongClick(MotionEvent ev)
	{
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if(mLongMsg.hasMessages(longClickMSG_ID) == false){
				Message msg = new Message();
				msg.what = longClickMSG_ID;
				mLongMsg.sendMessageDelayed(msg,450);
				mDownX = ev.getRawX();
				mDownY = ev.getRawY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if(mLongMsg.hasMessages(longClickMSG_ID)){
				mLongMsg.removeMessages(longClickMSG_ID);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(isMoving(ev)){
				if(mLongMsg.hasMessages(longClickMSG_ID)){
					mLongMsg.removeMessages(longClickMSG_ID);
				}
			}
			break;
		}
	}


	/**
	 * Compares squared distance to avoid a square root. For example, a move of 12 px in x and 13
	 * px in y gives 144 + 169 = 313, which exceeds 300 and cancels the long click; about 17 px is
	 * the threshold.
	 */
	boolean isMoving(MotionEvent ev)
	{
		float offsetX = ev.getRawX() - mDownX;
		float offsetY = ev.getRawY() - mDownY;		
		return offsetX * offsetX + offsetY * offsetY > 300 ;
	}

	/**
	 * A second finger cancels the pending long click, so a pinch never fires it.
	 */
	public void removeLongClickMsgInMorePoint(MotionEvent ev)
	{
		if(ev.getPointerCount() > 1)
		{
			if(mLongMsg.hasMessages(longClickMSG_ID)){
				mLongMsg.removeMessages(longClickMSG_ID);
			}
		}
	}
	// touches are swallowed from a down handled by zoom mode until the matching up
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// The zoom helper sees every event, including ones swallowed below.
		boolean isDoneMode = this.mZoomDeal.dealZoomMode(ev);

		removeLongClickMsgInMorePoint(ev);
		
		switch (ev.getAction() & MotionEvent.ACTION_MASK ) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			// Once set, the flag makes every following event return early, skipping the long-click
			// timer, the gesture detector and the children. The final up clears the flag and is
			// itself swallowed.
			if(isDoneMode)
			{
				this.bFilerTouch = true;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			break;
		case MotionEvent.ACTION_UP:
			if(bFilerTouch)
			{
				bFilerTouch = false;
				return true;
			}
			break;
		}

		if(this.bFilerTouch)
		{
			return true;
		}

		this.hitLongClick(ev);
		if(this.mGesture != null)
		{
			mGesture.onTouchEvent(ev);			
		}
		// Comparing the full action (not masked) means only a primary-finger up with one pointer
		// ends the gesture; zero is passed as both velocities.
		if(ev.getAction() == MotionEvent.ACTION_UP && ev.getPointerCount() == 1)
		{
			this.mlistener.doEndTask(ev,ev,0,0);
		}
		// Children still get the event, but their result is ignored. Returning true keeps this
		// cell receiving the rest of the gesture stream.
		super.dispatchTouchEvent(ev);
		return true;
	}

	boolean bFilerTouch = false;
	public CellPlayWindow getCellPlayWin() {
		return this.mViewContain;
	}

	public IResource getCusResource() {
		return mResource;
	}

	@Override
	public SurfaceView getDispalyView() {
		return this.getCellPlayWin().getSurfaceView();
	}

	protected IMessage getEventHandle() {
		return this.mMessage;
	}

	public int getPosition() {
		return this.mPosition;
	}


	/**
	 * Null-safe, unlike getDispalyView, which dereferences the play view directly.
	 */
	public SurfaceView getSurfaceView()
	{
		return ((this.mViewContain == null) ? null:
				mViewContain.getSurfaceView());
	}

	@Override
	public CellWindowBar getToolBar() {
		return this.mToolbar;
	}

	@Override
	public int getViewType() {
		return this.mViewType;
	}

	public void hideAllBtn()
	{
		this.getCellPlayWin().hideWaitProgress();
		this.getCellPlayWin().hideReplayBtn();
		this.getCellPlayWin().hideRefreshBtn();
		this.getCellPlayWin().hideOpenBtn();
	}

	protected void hideCellWindow() {
		this.setVisibility(View.GONE);
		if(this.mViewContain != null)
		{
			this.mViewContain.hidPlayWindow();
		}
	}

	@Override
	public void hideOpenBtn() {
		this.getCellPlayWin().hideOpenBtn();
	}

	public void hidePlayRander() {
		if(this.mViewContain != null)
		{
			this.mViewContain.stopVideo();  //停止获取
		}

	}

	@Override
	public void hideRefreshBtn() {
		this.getCellPlayWin().hideRefreshBtn();

	}

	@Override
	public void hideReplayBtn() {
		this.getCellPlayWin().hideReplayBtn();

	}

	@Override
	public void hideWaitProgress() {
		this.getCellPlayWin().hideWaitProgress();
	}
	
	/**
	 * addView creates the LinearLayout params, so they can only be read after it. Weight 1 lets
	 * the play area take the space left beside the fixed-height toolbar.
	 */
	void initCellPlayWin(Context context)
	{
		this.addView(mViewContain);
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)mViewContain.getLayoutParams();
		param.weight  =1.0f;
		mViewContain.initCellPlayWindow();
	}
	
	/**
	 * Bottom placement gives the toolbar explicit params. setToolbarPosOnTop sets none, so top
	 * placement keeps the defaults addView generates.
	 */
	void initCellToolbarLayout(Context context)
	{	
		mToolbar = getBarNewInstance(context);
		mToolbar.setId(this.barID);
			
		if(!mPolicy.isToolbarOnTop())
		{
			setToolbarPosOnButtom();
		}
		else
		{
			setToolbarPosOnTop();
		}
		this.addView(mToolbar);
	}

	void initCellWindow(Context context,IMessage message, IWindowPolicy policy)
	{
		mMessage = message;
		mPolicy = policy;
		Log.d("apptest", "initCellWindow win: "+ this+ " msg:" + mMessage);
		this.setBackgroundColor(Color.GRAY);
		
		mViewContain = new CellPlayWindow(this.getContext(),this.mResource,this);
		
		initCellToolbarLayout(context);

		initCellPlayWin(context);
		
		//逻辑辅助
		mZoomDeal = new CellWindowZoomDeal(this);
		mlistener = new CellWindowGestureListener(this);
		mGesture = new GestureDetector(mlistener);
	}

	/**
	 * On the first call this builds the views with vertical orientation, adding the toolbar first
	 * when the policy puts it on top. Later calls keep the existing children and only reInit them
	 * with the new resource and message, so a changed policy does not reorder them.
	 */
	public void initCellWindow(IResource resource,IMessage message, IWindowPolicy policy)
	{
		this.mResource = resource;
		this.mMessage = message;
		this.mPolicy = policy;
		this.setBackgroundColor(Color.GRAY);
		this.setOrientation(LinearLayout.VERTICAL);
		if(this.mViewContain == null)
		{
			mViewContain = new CellPlayWindow(this.getContext(),this.mResource,this);
			if(mPolicy.isToolbarOnTop())
			{
				initCellToolbarLayout(this.getContext());
				initCellPlayWin(this.getContext());
			}
			else
			{
				initCellPlayWin(this.getContext());
				initCellToolbarLayout(this.getContext());
			}
			
			//逻辑辅助
			mZoomDeal = new CellWindowZoomDeal(this);
			mlistener = new CellWindowGestureListener(this);
			mGesture = new GestureDetector(mlistener);
		}
		else
		{
			this.mViewContain.reInit(this.mResource, this.mMessage);
			this.mToolbar.reInit(this.getContext(),this.mResource);
			this.invalidate();
		}
	}
	
	/**
	 * Returns null when the cell is not attached to a parent.
	 */
	public WindowControlApi getPageHandle(){
		PlayWindow playContain = (PlayWindow)this.getParent();
		return playContain ==null ? null : playContain.getPageHandle();
	}
	
	@Override
	public boolean isEnableEPTZ()
	{
		PlayWindow playContain = (PlayWindow)this.getParent();
		if(playContain == null)
		{
			return false;
		}
		else
		{
			return (playContain.getPageHandle()==null)?false:
				playContain.getPageHandle().isEPTZEnable(this.mPosition);
		}
		
	}
	
	@Override
	public boolean isEnableFishEye() {
		return (this.getPageHandle()==null)?false:
			this.getPageHandle().isFishEyeEnable(this.mPosition);
	}

	@Override
	public boolean isEnablePTZ() {
		return (this.getPageHandle()==null)?false:
			this.getPageHandle().isPTZEnable(this.mPosition);
	}
	
	@Override
	public boolean isScaled() {
		return this.mIsScaled;
	}

	protected boolean isShowFocusState()
	{
		return this.mShowFocus;

	}

	/**
	 * Returns early, leaving mShowFocus unchanged, if either child view is missing.
	 */
	protected void lostFocus()
	{
		CellWindowBar toolbar = this.mToolbar;
		if(this.mViewContain == null)
		{
			return;
		}
		if(toolbar == null)
		{
			return;
		}

		this.mShowFocus = false;
		this.mViewContain.lostFocus();
		this.mToolbar.lostFocus();
	}

	public void lostFocusCell()
	{
		this.lostFocus();

	}

	@Override
	public boolean onCellMoveDown(MotionEvent ev)
	{
		return this.mMessage.onCellMoveDown(this, ev);
	}

	@Override
	public boolean onCellMoveEnd(MotionEvent ev1, MotionEvent ev2, float marginX, float marginY,Direction direction,boolean isVertical)
	{
		return this.mMessage.onCellMoveEnd(this,ev1,ev2,marginX,marginY,direction,isVertical);
	}

	@Override
	public boolean onCellMoving(MotionEvent ev1, MotionEvent ev2, float marginX, float marginY,Direction direction)
	{
		return this.mMessage.onCellMoving(this, ev1, ev2, marginX, marginY, direction);
	}

	public void onControlClick(ControlType type) {
		this.mMessage.onControlClick(this, type);
	}

	@Override
	public void onDoingZoom(float scale) {
		this.mMessage.onDoingZoom(this, scale);
	}

	@Override
	public void onDoubleClick() {
		this.mMessage.onDBCLick(this);

	}

	@Override
	public boolean onFishEyeBegin(float x, float y) {
		return this.mMessage.onFishEyeBegin(this,x,y);
	}

	@Override
	public void onFishEyeDoing(float x, float y) {
		this.mMessage.onFishEyeDoing(this,x,y);
	}

	@Override
	public boolean onFishEyeEnd() {
		return this.mMessage.onFishEyeEnd(this);
	}

	@Override
	public boolean onFlingBegin(Direction direction) {
		return this.mMessage.onFlingBegin(this, direction);
	}

	@Override
	public boolean onFlingEnd(Direction direction) {
		return this.mMessage.onFlingEnd(this, direction);

	}

	/**
	 * Always reports the fling as handled, whatever the handler does.
	 */
	@Override
	public boolean onFlinging(Direction direction) {
		this.mMessage.onFlinging(this, direction);
		return true;
	}
	@Override
	public void onLongClick(float x, float y) {
		this.mMessage.onLongCLick(this,x,y);
	}


	public void onSurfaceChanged(SurfaceHolder arg0, int arg1,int arg2) {
		Log.d("surface", "index:"+this.mPosition+" onSurfaceChanged, " + arg1 + ":" + arg2);
		this.mMessage.onSurfaceChanged(this, arg0, arg1, arg2);
	}


	public void onSurfaceCreated(SurfaceHolder arg0) {
		Log.d("surface", "index:"+this.mPosition+" onSurfaceCreated");
		this.mMessage.onSurfaceCreated(this, arg0);
	}


	public void onSurfaceDestroyed(SurfaceHolder arg0) {
		Log.d("surface", "index:"+this.mPosition+" onSurfaceDestroyed");
		this.mMessage.onSurfaceDestroyed(this, arg0);
	}
	
	float preX = 0;
	float preY = 0;
	/**
	 * The first call after onTranslateBegin only records a baseline. Each later call sends the
	 * move doubled and divided by the view size, with y inverted, then advances the baseline.
	 * Example: width 400, x moving 100 to 150 gives dx = 50*2/400 = 0.25; height 300, y moving 200
	 * to 180 gives dy = 20*2/300 ≈ 0.133. A baseline of exactly (0,0) counts as unset.
	 */
	@Override
	public boolean onTranslate(float x, float y) {
		boolean bRet = false;
		if(preX == 0 && preY == 0)
		{
			preX = x;
			preY = y;
		}
		else
		{
			float dx = (x - preX) * 2f;
			float dy = -(y - preY) *2f;
			dx = (float) (dx/this.getWidth());
			dy = (float) (dy/this.getHeight());
			bRet = this.mMessage.onTranslate(this, dx, dy);
			preX = x;
			preY = y;
		}
		return bRet;
	}
	
	/**
	 * Clearing the baseline makes the next onTranslate record a starting point instead of a delta.
	 */
	@Override
	public boolean onTranslateBegin() {
		preX = 0;
		preY = 0;
		return this.mMessage.onTranslateBegin(this);
	}

	@Override
	public boolean onTranslateEnd(Direction direction) {
		return this.mMessage.onTranslateEnd(this);
	}

	public void onZoom(ZoomType type) {
		this.mViewContain.onZoom(type);
	}
	
	@Override
	public void onZoomBegin() {
		this.mMessage.onZoomBegin(this);

	}


	@Override
	public void onZoomEnd(int position) {
		this.mMessage.onZoomEnd(this,position);

	}


	@Override
	public void playVideo() {
		this.doNotifyVideoChange();
	}


	/**
	 * Converts the page's selected window index to a position and shows focus only when it equals
	 * this cell's position. It then refreshes the toolbar and reapplies its placement. Does
	 * nothing without a page handle.
	 */
	public void refreshCellWindow()
	{
		if(this.getPageHandle()!= null)
		{
			int position = this.getPageHandle().getSelectWinIndex();
			
			if(this.getPageHandle().getPositionByWinIndex(position) == this.mPosition )
			{
				this.showFocus();
			}
			else
			{
				this.lostFocus();
			}
			if(this.mToolbar != null)
			{
				this.mToolbar.refreshToolbar();
				if(!this.mPolicy.isToolbarOnTop())
				{
					setToolbarPosOnButtom();
				}
				else
				{
					setToolbarPosOnTop();
				}
			}
		}
	}

	public void reloadToolbarResource() {
		if(this.mToolbar != null)
		{
			this.mToolbar.reLoadResource();
		}
	}

	/**
	 * Focus is shown only when the toolbar exists; showFocus also needs the play view.
	 */
	public void setFocusCell()
	{
		if(this.mToolbar!= null)
		{
			this.mToolbar.requestFocus();
			this.showFocus();
		}

	}

	public void setPosition(int position) {
		this.mPosition = position;
	}

	public void setScaled(boolean isScaled) {
		this.mIsScaled = isScaled;
	}

	@Override
	public void setToolBar(RelativeLayout bar) {
	}
	
	public void setToolbarImage(int index,String pathUrl)
	{
		this.mToolbar.setToolbarImage(index, pathUrl);
	}

	public void setToolbarImageVisible(int index, int visible)
	{
		this.mToolbar.setToolbarImageVisible(index, visible);
	}
	/**
	 * The toolbar spans the full width, with its height taken from the resource.
	 */
	public void setToolbarPosOnButtom()
	{
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				mResource.getToolbarHeight()); 
		
		mToolbar.setLayoutParams(param);
		mToolbar.requestLayout();

	}

	public void setToolbarPosOnTop()
	{

	}

	/**
	 * Replaces the params with MATCH_PARENT on both axes, which drops the weight set in
	 * initCellPlayWin.
	 */
	public void setViewContainOnTop()
	{
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT); 
		
		mViewContain.setLayoutParams(param);
	}

	@Override
	public void setViewType(int type) {
		this.mViewType = type;
	}

	protected void showCellWindow()
	{
		this.setVisibility(View.VISIBLE);
		this.mViewContain.showCellWindow();
	}
	public void showDefaultView()
	{
		if(this.mViewContain != null)
		{
			this.mViewContain.showDefaultView();
		}
		if(this.mToolbar != null)
		{
			this.mToolbar.showDefaultView();
		}
	}
	protected void showDictionPic(Direction direction)
	{
		this.mViewContain.onFling(direction);
	}

	protected void showFocus() {

		CellWindowBar toolbar = this.mToolbar;
		if(this.mViewContain == null)
		{
			return;
		}
		if(toolbar == null)
		{
			return;
		}

		this.mShowFocus = true;
		this.mViewContain.showFocus();
		this.mToolbar.showFocus();

	}

	/**
	 * Each of the four show methods shows its own overlay and hides the other three of the open,
	 * replay, refresh and wait set.
	 */
	@Override
	public void showOpenBtn() {
		this.getCellPlayWin().showOpenBtn();
		this.getCellPlayWin().hideReplayBtn();
		this.getCellPlayWin().hideRefreshBtn();
		this.getCellPlayWin().hideWaitProgress();
	}
	/**
	 * Starts the play view directly, without checking page state as playVideo does.
	 */
	public void showPlayRander() {
		if(this.mViewContain != null)
		{
			this.mViewContain.playVideo();//开始获取
		}
	}



	@Override
	public void showRefreshBtn() {
		this.getCellPlayWin().showRefreshBtn();
		this.getCellPlayWin().hideReplayBtn();
		this.getCellPlayWin().hideOpenBtn();
		this.getCellPlayWin().hideWaitProgress();
	}

	@Override
	public void showReplayBtn() {
		this.getCellPlayWin().showReplayBtn();
		this.getCellPlayWin().hideWaitProgress();
		this.getCellPlayWin().hideRefreshBtn();
		this.getCellPlayWin().hideOpenBtn();
	}

	@Override
	public void showWaitProgress() {
		this.getCellPlayWin().showWaitProgress();
		this.getCellPlayWin().hideReplayBtn();
		this.getCellPlayWin().hideRefreshBtn();
		this.getCellPlayWin().hideOpenBtn();
	}
	
	/**
	 * Delegates to doNotifyVideoChange, so if the page still reports this window as playing, video
	 * is started rather than stopped.
	 */
	@Override
	public void stopVideo() {
		doNotifyVideoChange();  //停止获取
	}

}
