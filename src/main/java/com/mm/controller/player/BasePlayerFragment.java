/*
 * Abstract base for player screens that implements the playback and window callback interfaces
 * with empty defaults, so subclasses override only the events they handle. The postHandle helpers
 * pack values into a Message and send it through the inherited mHandler, which delivers it on that
 * handler's thread for dispatch by its what code. Boolean callbacks return false, except
 * onTranslateBegin, which returns true.
 */
package com.mm.controller.player;

import android.os.Bundle;
import android.os.Message;

import com.mm.Api.Time;
import com.mm.buss.playack.PlaybackCallback;
import com.mm.common.baseClass.BaseFragment;
import com.mm.uc.CellWindow;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;

public abstract class BasePlayerFragment extends BaseFragment implements PlaybackCallback, IWindowListener {

    /**
     * This class never reads or assigns this field; it is left for subclasses.
     */
    protected PlayWindow mPlayWindow;

    /**
     * The value travels in arg1, so the receiver reads msg.arg1 under the given what code.
     * obtainMessage takes a pooled Message already targeted at mHandler.
     */
    protected void postHandle(int arg, int what) {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg;
        mHandler.sendMessage(msg);
    }

    /**
     * Values go in a Bundle under the keys "num" and "textName". The receiver must read them
     * through getData() with the same keys.
     */
    protected void postHandle(int num, String textName, int what) {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        Bundle bundle = new Bundle();
        bundle.putInt("num", num);
        bundle.putString("textName", textName);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * Adds the "error" key. The error string comes before textName in the parameters, so callers
     * passing two strings must keep that order.
     */
    protected void postHandle(int num, String error, String textName, int what) {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        Bundle bundle = new Bundle();
        bundle.putInt("num", num);
        bundle.putString("textName", textName);
        bundle.putString("error", error);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * From here on, every override is an empty or constant default, so nothing happens for an
     * event unless a subclass overrides its method.
     */
    @Override
    public void onResumeWindowSize(int windowIndex, int w, int h) {

    }

    @Override
    public void onControlClick(int windowIndex, ControlType type) {

    }

    @Override
    public void onMaximineWindowSize(int windowIndex, int w, int h) {

    }

    @Override
    public void onWindowSelected(int selectedWinIndex) {

    }

    @Override
    public boolean onDirectionEvent(Direction d) {
        return false;
    }

    @Override
    public void onPTZZoomBegin(int windowIndex) {

    }

    @Override
    public void onPTZZoomEnd(int windowIndex, ZoomType zoomType) {

    }

    @Override
    public void onPTZZooming(int windowIndex, float zoom) {

    }

    @Override
    public void onEZoomBegin(int windowIndex) {

    }

    @Override
    public void onEZoomEnd(int windowIndex) {

    }

    @Override
    public void onEZooming(int windowIndex, float zoom) {

    }

    @Override
    public void onMoveWindowBegin(int index) {

    }

    @Override
    public boolean onMoveWindowEnd(int index, float x, float y) {
        return false;
    }

    @Override
    public void onMovingWindow(int index, float x, float y) {

    }

    /**
     * Unlike every other boolean default here, this one returns true.
     */
    @Override
    public boolean onTranslateBegin(int index) {
        return true;
    }

    @Override
    public void onTranslate(int index, float dı, float dj) {

    }

    @Override
    public boolean onTranslateEnd(int index) {
        return false;
    }

    @Override
    public void onOpenDeviceList(int index) {

    }

    @Override
    public void onReflash(int index) {

    }

    @Override
    public boolean onWindowDBClick(int index, int windowSplitMode) {
        return false;
    }

    @Override
    public void onSelectWinIndexChange(int newWinIndex, int oldWinIndex) {

    }

    @Override
    public void onChangeSplit(int splitMode) {

    }

    @Override
    public void onBeforPlay(int windowIndex, boolean isMedia) {

    }

    @Override
    public void onNoMorePage(boolean isNext) {

    }

    @Override
    public void onPageChange(int currentPage, int pageSize, int tatalPage) {

    }

    @Override
    public void onAfterPlay(boolean succ) {

    }

    @Override
    public void notifyFishBtn(boolean isEls) {

    }

    /**
     * One of two onError overloads; overriding this one does not cover the Bundle form below, and
     * the reverse also holds.
     */
    @Override
    public void onError(int result) {

    }

    @Override
    public void onPlayStatusChanged(int windowIndex, int playStatus) {

    }

    @Override
    public void onRecordResult(int windowIndex, boolean result, String filePath) {

    }

    @Override
    public void onDisConnect(final String deviceName, int windowIndex, int ierrorcode) {

    }

    @Override
    public void onSplitNumber(int splitMode, int index, int ipWndID, int channelNum) {

    }

    @Override
    public void onSwapCell(int oCellIndex, int dCellIndex) {

    }

    @Override
    public void onCloseAll() {

    }

    @Override
    public void onAudioChange(boolean isOpen) {

    }

    @Override
    public void onQueryReordFaild(int index, int err) {

    }

    @Override
    public void onPlayerTime(int index, Time time) {

    }

    @Override
    public void onRecordStop(int index, int err) {

    }

    @Override
    public void onSnapResult(boolean result, String filePath) {

    }

    @Override
    public void onWindowUnSelected(int unSelectedIndex) {

    }

    @Override
    public boolean onWindowLongPressing(int index, Direction d) {
        return false;
    }

    @Override
    public boolean onWindowLongPressBegin(int index, Direction d) {
        return false;
    }

    @Override
    public boolean onWindowLongPressEnd(int index, Direction d) {
        return false;
    }

    @Override
    public boolean onWindowLongPressed(int index) {
        return false;
    }

    @Override
    public boolean onEvent(EventType eventType, String arg1, String arg2) {
        return false;
    }

    @Override
    public void onSurfaceCreated(CellWindow surfaceView, int channel) {

    }

    @Override
    public void onSurfaceChanged(CellWindow surfaceView, int channel) {

    }

    @Override
    public void onClearTimeBar(int windowId) {

    }

    @Override
    public void onSlippingBegin(Direction d) {

    }

    @Override
    public void onSlippingEnd(Direction d) {

    }

    @Override
    public void onError(int result, Bundle param) {

    }
}
