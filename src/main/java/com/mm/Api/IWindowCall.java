/*
 * Declares the callbacks of a multi-window player grid, each addressed by window index. One group
 * covers layout and gesture events: selection changes, maximizing, restoring or focusing a cell,
 * long-press moves, page and split changes, toolbar text, PTZ pictures and the lookup of a
 * window's view; most of these return a boolean to the caller. The other group reports stream
 * events of a window: start request, first play, player action results, end, disconnect, received
 * data, file and play times, resolution change, frame loss, bad file and recording stop.
 */
package com.mm.Api;

public interface IWindowCall
{
    public boolean onSelectWinIndexChange(int pOldIndex, int pNewWinIndex);
    public boolean doMaxCell(int pWinIndex);
    public boolean doResetCellPosition(int pWinIndex, int byWinId);
    public boolean onLongClickMoveBegin(int pOldIndex, float pX, float pY);
    public boolean onLongClickMoving(int pOldIndex, float pX, float pY);
    public void onStreamStartRequest(int pWinIndex);
    public void onStreamPlayed(int pWinIndex);
    public void onPlayerResult(int pWinIndex, int pPlayerAction, int pPlayerResult);
    public void onPlayFinished(int pWinIndex);
    public void onNetworkDisconnected(int pWinIndex);
    public void onReceiveData(int pWinIndex, int pDataSize);
    public void onFileTime(int pWinIndex, long pStartTime, long pEndTime);
    public void onPlayerTime(int pWinIndex, long pTime);
    public void onResolutionChanged(int pWinIndex, int pWidth, int pHeight);
    public void onFrameLost(int pWinIndex);
    public void notifyPlay(int pWinIndex);
    public void notifyStop(int pWinIndex);
	public void onBadFile(int pWinIndex);
	public boolean doPageChange(int type,int pageSum,int currentPage,int cellSum);
	public boolean doShowFocusCell(int pWinIndex);
	public boolean doHideFocusCell(int pWinIndex);
	public boolean doResumeCell(int pWinIndex);
    public void onRecordStop(int pWinIndex, int pRecordReason);
    public boolean onNomorePage(boolean pNextOrLast);
    public boolean onMoveWindowBegin(int pWinIndex);
    public boolean doSetToolbarText(int pWinIndex,String pText);
    public Object getWinIndexView(int pWinIndex);
    public boolean onLongClickMoveEnd(int pOldIndex, float pX, float pY);
    public boolean onSplitNumber(int pOldSplitNumber, int pOldPageIndex,int pNewSplitNumber, int pNewPageIndex);
    public boolean doShowPTZPic(int pPlayerWnd,int pPTZType);
}
