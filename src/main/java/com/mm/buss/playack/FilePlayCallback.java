/*
 * Callback contract that adds a per-file time report to the playback callbacks.
 */
package com.mm.buss.playack;

import com.mm.Api.Time;

public interface FilePlayCallback extends PlaybackCallback {

    void onFileTime(int mCurrentIndex, Time importantStartTime, Time importantEndTime);

}
