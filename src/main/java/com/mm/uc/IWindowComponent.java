/*
 * Control interface of a paged multi-window player grid. It covers grid layout and split mode,
 * cameras and brother cameras per window, and playback with blocking int-returning calls plus
 * Async variants. It also covers recording, audio, snapshots, scale and translate, PTZ and
 * electronic-zoom toggles, toolbar text, images and flashing, selection and a per-window key/value
 * flag store. Most methods take a window index, and getWinPosition and getWinIndex convert between
 * that index and a grid position.
 */
package com.mm.uc;

import com.mm.Api.Camera;
import com.mm.Api.Time;
import com.mm.uc.IWindowListener.Direction;

import java.util.Map;

public interface IWindowComponent {
	/**
	 * Flash style passed to startToolbarBtnFlash and stopToolbarBtnFlash, and held by toolbar-mode
	 * ControlImageStrategy objects.
	 */
	public enum FlashMode {
		Normal, Shining;
	}
	void clearCellWindow();
	void removeCellWindow(int index);
	void insertCellWindow(int index);
	void clearCameras();
	void removeCamera(int index);
	void addCamera(int windIndex, Camera c);
	void setCameras(Map<Integer, Camera> cameras);
	Map<Integer, Camera> getAllCameras();
	Camera getCamera(int windIndex);
	boolean setSplitMode(int splitcount) ;	
	/**
	 * Sets the grid as rows by columns along with a total cell count.
	 */
	void init(int row, int col, int cellCount) ;
	void removeBrotherCamera(int windIndex);
	/**
	 * Attaches a second camera to windIndex under brothIndex. The boolean result reports whether
	 * it was added.
	 */
	boolean addBrotherCamera(int windIndex, int brothIndex,
			Camera c);
	Camera getBrotherCamera(int windIndex) ;
	int startRecord(int windIndex, String fileName, int streamtype);
	int stopRecord(int windIndex) ;
	boolean isRecording(int windIndex);
	void resumeWindow(int multiWindowIndex) ;
	int seek(int windIndex, Time position);
	void seekAsync(int windIndex, Time Position);
	float getPlaySpeed(int windIndex) ;
	int resume(int windIndex);
	void resumeAsync(int windIndex);
	int pause(int windIndex);
	void pauseAsync(int windIndex);
	void setPlaySpeed(int windIndex, float SpeedLevel);
	void maximizeWindow(int multiWindowIndex);
	boolean isWindowMaximized() ;
	int snapShot(int windIndex, String filePath);
	void showPlayRander(int index);
	void hidePlayRander(int index);
	int getPlayerStatus(int index);
	void scale(int windIndex, int ratioRate);
	float getScale(int windIndex);
	long getCurTime(int windIndex);
	void showToolbarImage(int imageId, int is_show, String path);
	void setToolbarImage(String label, int imageId) ;
	boolean isStreamPlayed(int windIndex);
	/**
	 * The window index and flag are final parameters, so an implementation may capture them in
	 * inner classes.
	 */
	boolean switchPlayer(final int multiWindowIndex, final boolean value);
	void resumeCurPageAsync();
	void pauseCurPageAsync();
	void playCurPageAsync();
	void stopCurPageAsync();
	int play(int windIndex);
	void playAsync(int windIndex);
	int stop(int windIndex) ;
	void stopAsync(int windIndex);
	int playAudio(int windIndex);
	int stopAudio(int windIndex);
	void closeAllAudio();
	void setIdentity(int multiWindowIndex);
	void setUIControlMode(int mode, int winIndex);
	void setFreezeMode(boolean isFreeze);
	void addStrategy( int index, int type, int strategy );
	void cleanStrategy();
	void setWindowListener(IWindowListener listenser);
	IWindow getWindow(int winIndex) ;
	void switchToPage(int i);
	int getCurrentPage() ;
	int getPageCellNumber() ;
	int getPageCount() ;
	void notifyPTZEvent(int winIndex, Direction direction);
	/**
	 * Attaches an Object value under a key for the window at idx, and getFlag reads it back by the
	 * same key.
	 */
	public boolean addFlag(int idx, Object key, Object value);
	public Object getFlag(int idx , Object key);
	int getSplitNumber() ;	
	int getWinPosition(int winIndex);
	int getWinIndex(int position);
	int getSelectedWindowIndex();
	boolean setCellSelected(int index);
	void setToolbarText(int winIndex, String i) ;
	void setToolbarImageVisible(int index, int visible, int winIndex);
	void disablePTZ(int winIndex);
	void enablePTZ(int winIndex);
	void enableEZoom(int winIndex);
	void disableEZoom(int winIndex);
	void translate(int winIndex, float tx, float ty);
	int getUIControlMode(int winIndex);
	void setNetworkParameter(int timeout) ;
	/**
	 * Start and stop take the same window, button index and FlashMode, so a flash is identified by
	 * all three.
	 */
	boolean startToolbarBtnFlash(int windIndex, int btnIndex, FlashMode mode);
    boolean stopToolbarBtnFlash(int windIndex, int btnIndex, FlashMode mode);
    float getTranslateX(int winIndex);
	float getTranslateY(int winIndex);
	void cleanToolbarText(int winIndex) ;
    
}
