/*
 * Player notifications keyed by the index of the window whose player raised them. They cover
 * playback end, resolution and stream start, data size, network loss, record stop, result codes,
 * frame loss and time reports using com.mm.Api.Time.
 */
package com.mm.uc;

import com.mm.Api.Time;

public interface IPlayerEventListener {
    public void onPlayFinished(int winInex);
    public void onResolutionChanged(int windIndex, int videoWidth, int videoHeight);
    public void onStreamPlayed(int windIndex);
    public void onBadFile(int windIndex);
    public void onReceiveData(int windIndex, int size);
    public void onNetworkDisconnected(int windIndex);
    public void onStreamStartRequest(int windIndex);
    public void onRecordStop(int windIndex, int msg);
    public void onPlayerResult(int windIndex, int originMsg, int msg);
    public void onPlayerTime(int windIndex, Time time);
    public void onFrameLost(int windIndex);
    public void onFileTime(int windIndex, Time startTime, Time endTime);
    public void notifyStop(int windIndex);
}
