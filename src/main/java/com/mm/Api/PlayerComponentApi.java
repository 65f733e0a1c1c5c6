/*
 * Java front end for a native player engine in the PlayerComponent library, which is loaded when
 * the class is first initialized. The constructor creates one native object and keeps its handle
 * in mHandle; each public method forwards to a private static native method of the same name with
 * mHandle appended, so each instance drives its own native object. Construction only creates that
 * object: init, uninit and destroyObject are separate explicit calls, and nothing in this class
 * releases the native object on its own. Windows are addressed by index, and the engine is told
 * about surfaces, paging, splitting, gestures and play strategies through these calls.
 */
package com.mm.Api;

import android.util.Log;

public class PlayerComponentApi
{
	/**
	 * Recorder formats passed as pRecorderType to startRecord.
	 */
	public static final int RECORDER_TYPE_DAV = 0;
	public static final int RECORDER_TYPE_MP4 = 1;
	
	/**
	 * Codes for the action a player result refers to: play, stop, pause, resume and seek, numbered
	 * 0 to 4.
	 */
	public static final int RESULT_SOURCE_PLAY = 0;
	public static final int RESULT_SOURCE_STOP = 1;
	public static final int RESULT_SOURCE_PAUSE = 2;
	public static final int RESULT_SOURCE_RESUME = 3;
	public static final int RESULT_SOURCE_SEEK = 4;
	
	/**
	 * Player status codes 0 to 4, plus -1, which is named for a failed window lookup by play
	 * handle.
	 */
	public static final int STATUS_GET_INDEX_BY_PLAYHANDLE_FAILED = -1;
    public static final int STATUS_PLAYING = 0;
    public static final int STATUS_STOPED = 1;
    public static final int STATUS_PAUSE = 2;
    public static final int STATUS_REQUESING = 3;
    public static final int STATUS_FAILED = 4;
    
    /**
     * Strategy ids start at 1000, sub-strategy ids at 0, and values at 100 or 0/1; the C ids and V
     * actions never overlap, but SUB_C and V_BOOL both use 0 and 1, so those are told apart only
     * by their argument position in addStrategy.
     */
    public static final int STRATEG_C_PAGE_CHAGE_LEAF_PAGE = 1000;
    public static final int STRATEG_C_PAGE_CHAGE_ENTER_PAGE = 1001;
    public static final int STRATEG_C_MAXIMINE_WINDOW = 1002;
    public static final int STRATEG_C_RESUME_WINDOW = 1003;
    public static final int STRATEG_C_SPLITE_LEAF_PLAYER = 1004;
    public static final int STRATEG_C_SPLITE_ENTER_PLAYER = 1005;

    public static final int STRATEG_SUB_C_DEFAULT = 0;
    public static final int STRATEG_SUB_C_PLAYER_IS_RECORDING = 1;
    
    public static final int STRATEG_V_ACTION_PLAY = 100;
    public static final int STRATEG_V_ACTION_STOP = 101;
    public static final int STRATEG_V_ACTION_PAUSE = 102;
    public static final int STRATEG_V_ACTION_RESUME = 103;
    public static final int STRATEG_V_ACTION_DISPLAY_NOT = 104;
    public static final int STRATEG_V_ACTION_DISPLAY_YES = 105;
    public static final int STRATEG_V_ACTION_PAUSE_AND_STOP_RECORDING = 106;
	
    public static final int STRATEG_V_BOOL_FALSE = 0;
    public static final int STRATEG_V_BOOL_TRUE = 1;
	
	
	static
	{
		// Runs once at class initialization; if the library cannot be loaded, UnsatisfiedLinkError
		// is thrown and no instance can be made.
		System.loadLibrary("PlayerComponent");
	}
	
	/**
	 * Opaque value from createObject that identifies this instance's native object; destroyObject
	 * does not change it.
	 */
	long mHandle;
	
	public PlayerComponentApi()
	{
		// Creates the native object eagerly; init is a separate step with its own int result.
		mHandle = createObject();
	}
	
	/**
	 * Native entry points are static and take the instance handle as their last argument instead
	 * of reading it from the Java object.
	 */
	private static native long createObject();
	private static native void destroyObject(long handle);
	
	private static native int init(long handle);
	private static native void uninit(long handle);
	
	private static native boolean addBrotherCamera(int pPlayerIndex, int pBrotherWinIndex, String pJsonBrotherInfo, long handle);
	private static native void setIdentity(int pPlayerIndex, long handle);
	private static native void setNetworkParameter(int pPlayerIndex, long handle);
	
	private static native void removeBrotherCamera(int pPlayerIndex, long handle);
	private static native int play(int pPlayerIndex, long handle);
	private static native void playAsync(int pPlayerIndex, long handle);
	private static native void stopAsync(int pWinIndex, long handle);
	
	private static native int stop(int pPlayerIndex, long handle);
	private static native int pause(int pPlayerIndex, long handle);
	private static native void pauseAsync(int pWinIndex, long handle);
	private static native int resume(int pPlayerIndex, long handle);
	private static native void resumeAsync(int pWinIndex, long handle);
	private static native void playCurPageAsync(long handle);
	private static native void pauseCurPageAsync(long handle);
	private static native void resumeCurPageAsync(long handle);
	private static native void stopCurPageAsync(long handle);
	
	private static native int playNextFrame(int pPlayerIndex, long handle);
	private static native int seek(int pPlayerIndex, long pTime, long handle);
	private static native void seekAsync(int pPlayerIndex, long pTime, long handle);
	private static native int startRecord(int pPlayerIndex, String pFilePath, int pRecorderType, long handle);
	private static native int stopRecord(int pPlayerIndex, long handle);
	private static native boolean switchPlayer(int winIndex, boolean onOff, long handle);
	private static native boolean enableFishEye(int winIndex, long handle);
	private static native boolean disableFishEye(int winIndex, long handle);

	private static native int playAudio(int pPlayerIndex, long handle);
	private static native int stopAudio(int pPlayerIndex, long handle);
	private static native int snapShot(int pPlayerIndex, String pPhotoPath, long handle);
	private static native void closeAllAudio(long handle);
	private static native int playContinuousFrame(int pPlayerIndex, long handle);
	private static native boolean isRecording(int pPlayerIndex, long handle);
	
	private static native void translate(int pPlayerIndex, float pDeltaScaleX, float pDeltaScaleY, long handle);
	
	private static native void onTranslating(int pPlayerIndex, float pDeltaScaleX, float pDeltaScaleY, long handle);
	
	private static native void scale(int pPlayerIndex, int pDirection, long handle);
	
	private static native String getAllCameraIndex(long handle);
	private static native String getAllCamera(long handle);
	private static native void addCamera(int pWinIndex, String pJsonCamera, long handle);
	private static native void removeCamera(int pWinIndex, long handle);
	private static native boolean isCameraMapEmpty(long handle);
	private static native void clearCameras(long handle);
	private static native boolean isCameraExist(int pWinIndex, long handle);
	private static native String getCamera(int pWinIndex, long handle);
	private static native String getBrotherCamera(int pWinIndex, long handle);
	private static native float getPlaySpeed(int pWinIndex, long handle);
	private static native void setPlaySpeed(int pWinIndex, float pPlaySpeed, long handle);
	private static native float getTranslateX(int pWinIndex, long handle);
	private static native float getTranslateY(int pWinIndex, long handle);
	private static native float getScale(int pWinIndex, long handle);
	private static native int getPlayerStatus(int pWinIndex, long handle);
	private static native int getWinIndexByPlayHandle(long pPlayHandle, long handle);
	private static native long getCurTime(int pWinIndex, long handle);
	private static native boolean isStreamPlayed(int pWinIndex, long handle);
	
	private static native void cleanStrategy(long handle);
	private static native void addStrategy(int pStategyId, int pSubStrategyId, int pStrategyValue, long handle);
	
	private static native void onSurfaceViewCreate(int pWinIndex, Object pPlayerWndObject, long handle);
	private static native void onSurfaceViewChange(int pWinIndex, Object pPlayerWndObject, int pWidth, int pHeight, long handle);
	
	private static native void onChangePage(int pNewPageIndex, int pOldPageIndex, int pPageSize, long handle);
	private static native void onChangeSplit(int pNewSplitNumber, int pOldSplitNumber, int pNewPageIndex, int pOldPageIndex, long handle);
	private static native void onMaxWindow(int pSelectIndex, int pCurSplitNumber, int pCurPageIndex, long handle);
	private static native void onResumeWindow(int pOldSplitNumber, int pCurPageIndex, int pOldSelectIndex, long handle);
	
	private static native void setWindowListener(Object windowListener, long handle);
	
	private static native void setPageHandle(long pageHandle, long handle);
	
	private static native boolean onTranslateBegin(int winIndex, long handle);
	private static native boolean onTranslateEnd(int winIndex, long handle);
	private static native void onEZoomBegin(int winIndex, long handle);
	private static native void onEZoomEnd(int winIndex, long handle);
	private static native void onEZooming(int winIndex, float scale, long handle);
	
	private static native boolean onFishEyeBegin(int winIndex, float localX, float localY, long handle);
	private static native void onFishEyeDoing(int winIndex, float localX, float localY, long handle);
	private static native boolean onFishEyeEnd(int winIndex, long handle);
	
	/**
	 * pageHandle is a separate native handle given to this player's native object; nothing in this
	 * class frees it.
	 */
	public void setPageHandle(long pageHandle)
	{
		setPageHandle(pageHandle, mHandle);
	}
	
	public boolean enableFishEye(int winIndex)
	{
		Log.d("fisheye", "enableFishEye");
		return enableFishEye(winIndex, mHandle);
	}
	
	// Turning fish-eye off also resets the view transform.
	public void disableFishEye(int winIndex)
	{
		// Fish-eye is switched off first, and only then is setIdentity applied to the same window
		// index.
		Log.d("fisheye", "disableFishEye");
		disableFishEye(winIndex, mHandle);
		setIdentity(winIndex, mHandle);
	}
	
	/**
	 * windowListener is passed as a plain Object, so Java does no type check; whatever methods the
	 * native code calls on it must exist on the object.
	 */
	public void setWindowListener(Object windowListener)
	{
		setWindowListener(windowListener, mHandle);
	}
	
	/**
	 * Forwards the player index, the brother window index and the JSON info unchanged;
	 * removeBrotherCamera takes only the player index, and getBrotherCamera reads back by window
	 * index.
	 */
	public boolean addBrotherCamera(int pPlayerIndex, int pBrotherWinIndex, String pJsonBrotherInfo)
	{
		return addBrotherCamera(pPlayerIndex, pBrotherWinIndex, pJsonBrotherInfo, mHandle);
	}
	
	/**
	 * id is passed through as the native player index.
	 */
	public void setIdentity(int id)
	{
		setIdentity(id, mHandle);
	}
	
	/**
	 * type goes into the native player-index slot, the only argument setNetworkParameter has
	 * besides the handle.
	 */
	public void setNetworkParameter(int type)
	{
		setNetworkParameter(type, mHandle);
	}
	
	public void removeBrotherCamera(int pPlayerIndex)
	{
		removeBrotherCamera(pPlayerIndex, mHandle);
	}
	/**
	 * The synchronous control calls return the native int result; the Async variants below return
	 * nothing, so their outcome is not visible from the call.
	 */
	public int play(int pPlayerIndex)
	{
		return play(pPlayerIndex, mHandle);
	}
	public int stop(int pPlayerIndex)
	{
		return stop(pPlayerIndex, mHandle);
	}
	public int pause(int pPlayerIndex)
	{
		return pause(pPlayerIndex, mHandle);
	}
	public int resume(int pPlayerIndex)
	{
		return resume(pPlayerIndex, mHandle);
	}
	/**
	 * pTime is forwarded unchanged as a long; seekAsync passes the same arguments without
	 * returning a result.
	 */
	public int seek(int pPlayerIndex, long pTime)
	{
		return seek(pPlayerIndex, pTime, mHandle);
	}
	
	public void seekAsync(int pPlayerInex, long pTime)
	{
		seekAsync(pPlayerInex, pTime, mHandle);
	}
	
	/**
	 * pRecorderType takes RECORDER_TYPE_DAV (0) or RECORDER_TYPE_MP4 (1); pFilePath goes to native
	 * code as is.
	 */
	public int startRecord(int pPlayerIndex, String pFilePath, int pRecorderType)
	{
		return startRecord(pPlayerIndex, pFilePath, pRecorderType, mHandle);
	}
	
	public int stopRecord(int pPlayerIndex)
	{
		return stopRecord(pPlayerIndex, mHandle);
	}
	/**
	 * onOff is forwarded with the window index, and the boolean result comes straight from native
	 * code.
	 */
	public boolean switchPlayer(int winIndex, boolean onOff)
	{
		return switchPlayer(winIndex, onOff, mHandle);
	}

	public int playAudio(int pPlayerIndex)
	{
		return playAudio(pPlayerIndex, mHandle);
	}
	public int stopAudio(int pPlayerIndex)
	{
		return stopAudio(pPlayerIndex, mHandle);
	}
	/**
	 * pPhotoPath is handed to native code unchanged; the int result is the native status.
	 */
	public int snapShot(int pPlayerIndex, String pPhotoPath)
	{
		return snapShot(pPlayerIndex, pPhotoPath, mHandle);
	}
	/**
	 * Takes only the handle, so it is not tied to any one window.
	 */
	public void closeAllAudio()
	{
		closeAllAudio(mHandle);
	}
	public int playContinuousFrame(int pPlayerIndex)
	{
		return playContinuousFrame(pPlayerIndex,mHandle);
	}
	public boolean isRecording(int pPlayerIndex)
	{
		return isRecording(pPlayerIndex, mHandle);
	}
	public void playAsync(int winIndex)
	{
		playAsync(winIndex, mHandle);
	}
	
	public void stopAsync(int winIndex)
	{
		stopAsync(winIndex, mHandle);
	}
	
	public void pauseAsync(int winIndex)
	{
		pauseAsync(winIndex, mHandle);
	}
	
	public void resumeAsync(int winIndex)
	{
		resumeAsync(winIndex, mHandle);
	}
	
	/**
	 * The CurPage calls take no window or page argument, so the page they act on is held by the
	 * native object.
	 */
	public void playCurPageAsync()
	{
		playCurPageAsync(mHandle);
	}
	
	public void pauseCurPageAsync()
	{
		pauseCurPageAsync(mHandle);
	}
	
	public void resumeCurPageAsync()
	{
		resumeCurPageAsync(mHandle);
	}
	
	public void stopCurPageAsync()
	{
		stopCurPageAsync(mHandle);
	}
	
	/**
	 * translate is a single call with X and Y deltas; onTranslateBegin, onTranslating and
	 * onTranslateEnd carry the same kind of deltas split into gesture stages.
	 */
	public void translate(int pPlayerIndex, float pDeltaScaleX, float pDeltaScaleY)
	{
		translate(pPlayerIndex, pDeltaScaleX, pDeltaScaleY, mHandle);
	}
	
	/**
	 * The fish-eye gesture methods log each call under the fisheye tag before forwarding;
	 * onFishEyeDoing logs its coordinates on every call.
	 */
	public boolean onFishEyeBegin(int winIndex, float localX, float localY)
	{
		Log.d("fisheye", "onFishEyeBegin: " + localX + ":" + localY);
		return onFishEyeBegin(winIndex, localX, localY, mHandle);
	}
	
	public void onFishEyeDoing(int winIndex, float localX, float localY)
	{
		Log.d("fisheye", "onFishEyeDoing: " + localX + ":" + localY);
		onFishEyeDoing(winIndex, localX, localY, mHandle);
	}
	
	public boolean onFishEyeEnd(int winIndex)
	{
		Log.d("fisheye", "onFishEyeEnd");
		return onFishEyeEnd(winIndex, mHandle);
	}
	
	/**
	 * The EZoom calls forward the window index and, for onEZooming, a float scale, with no checks
	 * on the Java side.
	 */
	public void onEZoomBegin(int winIndex)
	{
		onEZoomBegin(winIndex, mHandle);
	}
	
	public void onEZoomEnd(int winIndex)
	{
		onEZoomEnd(winIndex, mHandle);
	}
	
	public void onEZooming(int winIndex, float scale)
	{
		onEZooming(winIndex, scale, mHandle);
	}
	
	public boolean onTranslateBegin(int winIndex)
	{
		return onTranslateBegin(winIndex, mHandle);
	}
	
	public boolean onTranslateEnd(int winIndex)
	{
		return onTranslateEnd(winIndex, mHandle);
	}
	
	public void onTranslating(int pPlayerIndex, float pDeltaScaleX, float pDeltaScaleY)
	{
		onTranslating(pPlayerIndex, pDeltaScaleX, pDeltaScaleY, mHandle);
	}
	
	/**
	 * pDirection is an int passed as is; its meaning lies in native code.
	 */
	public void scale(int pPlayerIndex, int pDirection)
	{
		scale(pPlayerIndex, pDirection, mHandle);
	}
	
	/**
	 * Only forwards the handle; mHandle keeps its value afterwards.
	 */
	public void destroyObject()
	{
		destroyObject(mHandle);
	}
	
	/**
	 * Returns the native init result as is; the constructor does not call it.
	 */
	public int init()
	{
		return init(mHandle);
	}
	public void uninit()
	{
		uninit(mHandle);
	}
	public int playNextFrame(int pPlayerIndex)
	{
		return playNextFrame(pPlayerIndex, mHandle);
	}
	
	/**
	 * getAllCamera and getAllCameraIndex return strings built in native code; this class does not
	 * parse them.
	 */
	public String getAllCamera()
	{
		return getAllCamera(mHandle);
	}

	/**
	 * pJsonCamera is passed through unchanged; a string from Camera.toJsonString carries the
	 * className tag that CameraFactory.getCameraByJson relies on.
	 */
	public void addCamera(int pWinIndex, String pJsonCamera)
	{
		addCamera(pWinIndex, pJsonCamera, mHandle);
	}
	
	public void removeCamera(int pWinIndex)
	{
		removeCamera(pWinIndex, mHandle);
	}
	
	/**
	 * isCameraMapEmpty, isCameraExist and clearCameras act on the camera entries held by the
	 * native object, keyed by the same window index addCamera and removeCamera use.
	 */
	public boolean isCameraMapEmpty()
	{
		return isCameraMapEmpty(mHandle);
	}
	
	public void clearCameras()
	{
		clearCameras(mHandle);
	}
	
	public boolean isCameraExist(int pWinIndex)
	{
		return isCameraExist(pWinIndex, mHandle);
	}
	
	/**
	 * Returns the native string for the window's camera; if it carries a className tag,
	 * CameraFactory.getCameraByJson can turn it back into a Camera.
	 */
	public String getCamera(int pWinIndex)
	{
		return getCamera(pWinIndex, mHandle);
	}
	public String getBrotherCamera(int pWinIndex)
	{
		return getBrotherCamera(pWinIndex, mHandle);
	}
	
	/**
	 * Play speed is a float per window; setPlaySpeed passes the value unchanged.
	 */
	public float getPlaySpeed(int pWinIndex)
	{
		return getPlaySpeed(pWinIndex, mHandle);
	}
	
	public void setPlaySpeed(int pWinIndex, float pPlaySpeed)
	{
		setPlaySpeed(pWinIndex, pPlaySpeed, mHandle);
	}
	
	/**
	 * The transform getters return floats computed in native code for the given window.
	 */
	public float getTranslateX(int pWinIndex)
	{
		return getTranslateX(pWinIndex, mHandle);
	}

	public float getTranslateY(int pWinIndex)
	{
		return getTranslateY(pWinIndex, mHandle);
	}
	
	public float getScale(int pWinIndex)
	{
		return getScale(pWinIndex, mHandle);
	}
	
	/**
	 * The returned int comes straight from native code; the STATUS_ constants above name the
	 * values 0 to 4.
	 */
	public int getPlayerStatus(int pWinIndex)
	{
		return getPlayerStatus(pWinIndex, mHandle);
	}
	
	/**
	 * pPlayHandle is a different handle from mHandle; the value -1 has the name
	 * STATUS_GET_INDEX_BY_PLAYHANDLE_FAILED above.
	 */
	public int getWinIndexByPlayHandle(long pPlayHandle)
	{
		return getWinIndexByPlayHandle(pPlayHandle, mHandle);
	}
	
	public long getCurTime(int pWinIndex)
	{
		return getCurTime(pWinIndex, mHandle);
	}
	
	public boolean isStreamPlayed(int pWinIndex)
	{
		return isStreamPlayed(pWinIndex, mHandle);
	}
	
	public void cleanStrategy()
	{
		cleanStrategy(mHandle);
	}
	
	/**
	 * pParam1 to pParam3 reach native code as strategy id, sub-strategy id and strategy value, in
	 * that order; addStrategy(STRATEG_C_MAXIMINE_WINDOW, STRATEG_SUB_C_DEFAULT,
	 * STRATEG_V_ACTION_PLAY) passes 1002, 0, 100.
	 */
	public void addStrategy(int pParam1, int pParam2, int pParam3)
	{
		addStrategy(pParam1, pParam2, pParam3, mHandle);
	}
	
	/**
	 * Surface windows are passed as plain Objects with their window index; onSurfaceViewChange
	 * also passes the new width and height.
	 */
	public void onSurfaceViewCreate(int pWinIndex, Object pPlayerWndObject)
	{
		onSurfaceViewCreate(pWinIndex, pPlayerWndObject, mHandle);
	}
	
	public void onSurfaceViewChange(int pWinIndex, Object pPlayerWndObject, int pWidth, int pHeight)
	{
		onSurfaceViewChange(pWinIndex, pPlayerWndObject, pWidth, pHeight, mHandle);
	}
	
	/**
	 * Page and split changes send both the new and the old values; going from page 0 to page 1
	 * with pPageSize 4 is onChangePage(1, 0, 4).
	 */
	public void onChangePage(int pNewPageIndex, int pOldPageIndex, int pPageSize)
	{
		onChangePage(pNewPageIndex, pOldPageIndex, pPageSize, mHandle);
	}
	
	public void onChangeSplit(int pNewSplitNumber, int pOldSplitNumber, int pNewPageIndex, int pOldPageIndex)
	{
		onChangeSplit(pNewSplitNumber, pOldSplitNumber, pNewPageIndex, pOldPageIndex, mHandle);
	}
	
	public void onMaxWindow(int pSelectIndex, int pCurSplitNumber, int pCurPageIndex)
	{
		onMaxWindow(pSelectIndex, pCurSplitNumber, pCurPageIndex, mHandle);
	}
	
	/**
	 * onResumeWindow takes the old split number and old selected index, in a different argument
	 * order from onMaxWindow.
	 */
	public void onResumeWindow(int pOldSplitNumber, int pCurPageIndex, int pOldSelectIndex)
	{
		onResumeWindow(pOldSplitNumber, pCurPageIndex, pOldSelectIndex, mHandle);
	}
	
	public String getAllCameraIndex()
	{
		return getAllCameraIndex(mHandle);
	}
	
}
