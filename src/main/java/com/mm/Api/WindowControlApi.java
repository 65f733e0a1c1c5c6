/*
 * Wraps a native window controller behind a Java object: the constructor passes an arbitrary
 * object to native initVideoWindow and keeps the returned long as mHandle. Every public method
 * other than the constructor and getPageHandle forwards its arguments to the private static native
 * method of the same name, with mHandle appended last, and returns that result unchanged. No
 * validation or state beyond mHandle lives on the Java side. The static initializer loads the
 * native libraries when the class is first initialized, before any native method can run.
 */
package com.mm.Api;

public class WindowControlApi {
	/**
	 * Holds the native handle. The 0 initializer runs before the constructor body, which
	 * overwrites it, so a constructed instance carries whatever initVideoWindow returned.
	 */
	long mHandle = 0;
	
	static { 
		 // The libraries load one after another in the listed order during class initialization.
		 // If any one cannot be loaded, UnsatisfiedLinkError is thrown, the class fails to
		 // initialize, and no instance can be created.
		 System.loadLibrary("gnustl_shared");
		 System.loadLibrary("aacdec");
		 System.loadLibrary("adpcmdec");
		 System.loadLibrary("amrdec");
		 System.loadLibrary("h264dec_ansic");
		 System.loadLibrary("h264dec_neon");
		 System.loadLibrary("hevcdec");
		 System.loadLibrary("mjpegdec");
		 System.loadLibrary("mp2dec");
		 System.loadLibrary("mp3dec");
		 System.loadLibrary("mpeg4dec");
		 System.loadLibrary("oggdec");
		 System.loadLibrary("postproc");
		 System.loadLibrary("play");
		 System.loadLibrary("fisheye");
		 System.loadLibrary("DHMobileApi");
		 System.loadLibrary("jniplay");
		 System.loadLibrary("PlayerComponent");
	 }
	
	
	/**
	 * The natives are static and take the handle as an explicit argument, so each public wrapper
	 * must pass mHandle itself.
	 */
	private static native long initVideoWindow(Object mDecAPI);
	
	private static native void destroy(long mHandle);
	
	/**
	 * The argument reaches native code typed only as Object, so nothing about its type is checked
	 * on the Java side.
	 */
	public WindowControlApi(Object obj) {
		mHandle = initVideoWindow(obj);
	}

	private static native void doNextPageTask(long mHandle);

	private static native void doPrePageTask(long mHandle);

	private static native boolean doSwapCell(int index1, int index2,long mHandle);

	private static native String getCellContent(int index, String strKey,long mHandle);

	private static native int getCurrentPageIndex(long mHandle);
	
	private static native int getMaxingCellWinIndex(long mHandle);
	public int getMaxingCellWinIndex() {
		return getMaxingCellWinIndex(mHandle);
	}
	
	private static native int getPageIndexByWinIndex(int index,long mHandle);
	
	private static native int getPositionByWinIndex(int index,long mHandle);
	
	private static native int getSelectWinIndex(long mHandle);
	
	private static native int getSplitNumber(long mHandle);
	
	private static native String getToolbarBtnText(int index, int btnIndex,long mHandle);
	
	private static native String getToolbarText(int index,long mHandle);
	
	private static native int getTotalPageNumber(long mHandle);
	
	private static native int getUIControlMode(int index,long mHandle);
	
	private static native int getWinIndexByPostion(int index,long mHandle);
	
	private static native boolean isCellEmpty(int index,long mHandle);
	
	private static native boolean isEPTZEnable(int index,long mHandle);
	
	private static native boolean isFishEyeEnable(int index,long mHandle);
	
	private static native boolean isFreezeMode(long mHandle);
	
	private static native boolean isMaxingCell(long mHandle);
	
	private static native boolean isNextPageExist(long mHandle);
	
	private static native boolean isPTZEnable(int index,long mHandle);
	
	private static native boolean isPrePageExist(long mHandle);
	
	private static native boolean isWinIndexPlaying(int index,long mHandle);
	
	private static native boolean onAfterSetSpllitWindow(int index,long mHandle);
	
	private static native boolean onClick(int index,long mHandle);
	
	private static native boolean onControlClick(long mHandle);
	
	private static native boolean onDBClick(int index,long mHandle);
	
	private static native boolean onEZoomBegin(int index, float scale,long mHandle);
	
	private static native boolean onEZoomEnd(int index, float scale,long mHandle);
	
	private static native boolean onEZooming(int index, float scale,long mHandle);
	
	private static native boolean onLongClickBegin(int index, float x,float y,long mHandle);
	
	private static native boolean onLongClickMoveEnd(int index, float x,float y,long mHandle);
	
	private static native boolean onLongClickMoving(int index, float x,float y,long mHandle);
	
	private static native boolean onMaxWindow(int index,long mHandle);
	
	private static native boolean onPreSetSpllitWindow(int index,long mHandle);
	
	private static native boolean onResumeWindow(int index,long mHandle);
	
	private static native boolean setCellContent(int index, String strKey, String strValue,long mHandle);
	
	private static native boolean setEPTZMode(int index, boolean isEnable,long mHandle);
	
	private static native boolean setFishEyeMode(int index, boolean isEnable,long mHandle);
	
	private static native boolean setFreezeMode(boolean isFreeze,long mHandle);
	
	private static native boolean setMoveMode(boolean isMove,long mHandle);
	
	private static native boolean setPTZMode(int index, boolean isEnable,long mHandle);
	
	private static native boolean setPlayingFlag(int index, boolean isPlaying,long mHandle);
	
	private static native boolean setSelectWinIndex(int index,long mHandle);
	
	private static native boolean setToolbarBtnText(int index,int btnIndex, String strText,long mHandle);
	
	private static native boolean setToolbarText(int index, String strText,long mHandle);
	
	private static native void setUIControlMode(int index, int param,long mHandle);
	
	private static native boolean switchPage(int index,long mHandle);
	
	
	private static native void clearCamera(long mHandle);
	
	private static native void addCamera(int cameraId,long mHandle);
	
	private static native void removeCamera(int cameraId,long mHandle);
	
	/**
	 * The camera calls forward cameraId unchanged; clearCamera takes no id, only the handle.
	 */
	public void clearCamera(){
		clearCamera(mHandle);
	}
	
	public void addCamera(int cameraId){
		addCamera(cameraId, mHandle);
	}
	
	public void removeCamera(int cameraId){
		removeCamera(cameraId, mHandle);
	}
	
	/**
	 * Passes mHandle to native destroy without changing the field, so getPageHandle still returns
	 * the same value afterwards.
	 */
	public void destroy() {
		destroy(mHandle);
	}
	

	public void doNextPageTask() {
		doNextPageTask(mHandle);
	}

	public void doPrePageTask() {
		doPrePageTask(mHandle);
	}

	/**
	 * Both indices reach native code unchecked, and the boolean comes straight from the native
	 * side, so native code decides what false means.
	 */
	public boolean doSwapCell(int index1, int index2) {
		return doSwapCell(index1, index2,mHandle);
	}

	/**
	 * Reads a string stored under strKey for one cell index; any null comes from native code,
	 * because this wrapper supplies no default.
	 */
	public String getCellContent(int index, String strKey) {
		return getCellContent(index, strKey,mHandle);
	}

	public int getCurrentPageIndex() {
		return getCurrentPageIndex(mHandle);
	}

	
	
	/**
	 * getPageIndexByWinIndex, getPositionByWinIndex and getWinIndexByPostion each map one int to
	 * one int in native code. Java keeps no mapping of its own, so results reflect native state at
	 * the time of the call.
	 */
	public int getPageIndexByWinIndex(int index) {
		return getPageIndexByWinIndex(index,mHandle);
	}
	
	public int getPositionByWinIndex(int index) {
		return getPositionByWinIndex(index,mHandle);
	}
	
	public int getSelectWinIndex() {
		return getSelectWinIndex(mHandle);
	}
	public int getSplitNumber() {
		return getSplitNumber(mHandle);
	}
	
	/**
	 * Button text is addressed by a cell index plus a button index, and both ints are forwarded
	 * without range checks.
	 */
	public String getToolbarBtnText(int index, int btnIndex) {
		return getToolbarBtnText(index, btnIndex,mHandle);
	}
	
	public String getToolbarText(int index) {
		return getToolbarText(index,mHandle);
	}
	
	public int getTotalPageNumber() {
		return getTotalPageNumber(mHandle);
	}
	
	/**
	 * Returns the int native code holds for this index. The matching setUIControlMode returns
	 * void, so a write cannot be confirmed from its result; read it back with this getter instead.
	 */
	public int getUIControlMode(int index) {
		return getUIControlMode(index,mHandle);
	}
	
	public int getWinIndexByPostion(int index) {
		return getWinIndexByPostion(index,mHandle);
	}
	
	public boolean isCellEmpty(int index) {
		return isCellEmpty(index,mHandle);
	}
	
	public boolean isEPTZEnable(int index) {
		return isEPTZEnable(index,mHandle);
	}
	
	public boolean isFishEyeEnable(int index) {
		return isFishEyeEnable(index,mHandle);
	}
	
	public boolean isFreezeMode() {
		return isFreezeMode(mHandle);
	}
	
	public boolean isMaxingCell() {
		return isMaxingCell(mHandle);
	}
	
	public boolean isNextPageExist() {
		return isNextPageExist(mHandle);
	}
	
	public boolean isPTZEnable(int index) {
		return isPTZEnable(index,mHandle);
	}
	
	public boolean isPrePageExist() {
		return isPrePageExist(mHandle);
	}
	
	public boolean isWinIndexPlaying(int index) {
		return isWinIndexPlaying(index,mHandle);
	}
	
	public boolean onAfterSetSpllitWindow(int index) {
		return onAfterSetSpllitWindow(index,mHandle);
	}
	
	/**
	 * The click handlers forward only an index (onControlClick not even that) and return the
	 * native boolean as is, with no Java-side handling.
	 */
	public boolean onClick(int index) {
		return onClick(index,mHandle);
	}
	
	public boolean onControlClick() {
		return onControlClick(mHandle);
	}
	
	public boolean onDBClick(int index) {
		return onDBClick(index,mHandle);
	}
	
	/**
	 * onEZoomBegin, onEZooming and onEZoomEnd share the (index, scale) signature and pass scale
	 * through as a float unchanged.
	 */
	public boolean onEZoomBegin(int index, float scale) {
		return onEZoomBegin(index, scale,mHandle);
	}
	
	public boolean onEZoomEnd(int index, float scale) {
		return onEZoomEnd(index, scale,mHandle);
	}
	
	public boolean onEZooming(int index, float scale) {
		return onEZooming(index, scale,mHandle);
	}
	
	/**
	 * The three long-click calls pass raw float x and y through unchanged; no coordinate
	 * conversion happens in Java.
	 */
	public boolean onLongClickBegin(int index, float x,float y) {
		return onLongClickBegin(index, x,y,mHandle);
	}
	
	public boolean onLongClickMoveEnd(int index, float x,float y) {
		return onLongClickMoveEnd(index, x,y,mHandle);
	}
	
	public boolean onLongClickMoving(int index, float x,float y) {
		return onLongClickMoving(index, x,y,mHandle);
	}
	
	public boolean onMaxWindow(int index) {
		return onMaxWindow(index,mHandle);
	}
	
	public boolean onPreSetSpllitWindow(int index) {
		return onPreSetSpllitWindow(index,mHandle);
	}
	
	public boolean onResumeWindow(int index) {
		return onResumeWindow(index,mHandle);
	}
	
	/**
	 * Stores strValue under strKey for the cell at index; getCellContent reads back through the
	 * same handle using the same index and key.
	 */
	public boolean setCellContent(int index, String strKey, String strValue) {
		return setCellContent(index, strKey, strValue,mHandle);
	}
	
	public boolean setEPTZMode(int index, boolean isEnable) {
		return setEPTZMode(index, isEnable,mHandle);
	}
	
	public boolean setFishEyeMode(int index, boolean isEnable) {
		return setFishEyeMode(index, isEnable,mHandle);
	}
	
	/**
	 * setFreezeMode and setMoveMode take only a flag and the handle, unlike the PTZ, EPTZ and
	 * fish-eye setters, which also take a cell index.
	 */
	public boolean setFreezeMode(boolean isFreeze) {
		return setFreezeMode(isFreeze,mHandle);
	}
	
	public boolean setMoveMode(boolean isMove) {
		return setMoveMode(isMove,mHandle);
	}
	
	public boolean setPTZMode(int index, boolean isEnable) {
		return setPTZMode(index, isEnable,mHandle);
	}
	
	public boolean setPlayingFlag(int index, boolean isPlaying) {
		return setPlayingFlag(index, isPlaying,mHandle);
	}
	
	public boolean setSelectWinIndex(int index) {
		return setSelectWinIndex(index,mHandle);
	}
	
	public boolean setToolbarBtnText(int index,int btnIndex, String strText) {
		return setToolbarBtnText(index, btnIndex,strText,mHandle);
	}
	
	public boolean setToolbarText(int index, String strText) {
		return setToolbarText(index, strText,mHandle);
	}
	
	public void setUIControlMode(int index, int param) {
		setUIControlMode(index, param,mHandle);
	}
	
	public boolean switchPage(int index) {
		return switchPage(index,mHandle);
	}
	
	public static final int Key_Freeze = 0;
	public static final int Key_BanMoving = 1;
	public static final int Key_BanDragging = 2;
	public static final int Key_BanPageChange = 3;
	
	/**
	 * Exposes the raw handle that every wrapper passes to native code; destroy leaves this value
	 * unchanged.
	 */
	public long getPageHandle(){
		return mHandle;
	}

}
