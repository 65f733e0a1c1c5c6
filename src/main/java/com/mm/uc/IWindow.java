/*
 * Operations on one cell window: show or hide the open, replay and refresh buttons and the wait
 * progress, start or stop video, and reach its SurfaceView and toolbar.
 */
package com.mm.uc;

import android.view.SurfaceView;
import android.widget.RelativeLayout;

public interface IWindow {
	public void setViewType(int type);
	public int getViewType();
	void hideOpenBtn();
	void playVideo();
	void showReplayBtn();
	void showOpenBtn();
	void hideWaitProgress();
	void showWaitProgress();
	void stopVideo();
	void hideReplayBtn();
	SurfaceView getDispalyView();
	public void setToolBar(RelativeLayout toobar);
	public CellWindowBar getToolBar();
    void hideRefreshBtn();
    void showRefreshBtn();
}
