package com.mm.buss.playcontrol;

import android.os.Bundle;

/**
 * description: 播放的回调接口
 */

public interface PlayCallback {
    /**
     * Implementers must provide every method here, including both onError overloads.
     */
    public void onOpenDeviceList(int index);

    public void onChangeSplit(int split);

    public void onPageChange(int newIndex, int count, int sigleWindows);

    public void onCloseAll();

    public void onDisConnect(String deviceid, int channel, int windowindex);

    public void onSelectWinIndexChange(int newWinIndex, int oldWinIndex);

    public void onReflash(int currentIndex);

    /**
     * PlaybackCallback repeats this declaration, so one method satisfies both interfaces.
     */
    public void notifyFishBtn(boolean brefreshFish);

    /**
     * 播放之前回调
     *
     * @param windowidx 窗口索引
     * @param bret      窗口是否被占用
     */
    public void onBeforPlay(int windowidx, boolean bret);

    /**
     * 播放之后回调
     *
     * @param bret 播放结果
     */
    public void onAfterPlay(boolean bret);

    public void onSnapResult(boolean bRet, String filename);

    public void onRecordResult(int windowindex, boolean bret, String filename);

    /**
     * 切换音频回调
     *
     * @param bret 操作结果 true,成功
     */
    public void onAudioChange(boolean bret);

    /**
     * 错误回调
     *
     * @param type  错误类型
     * @param extra 附加信息
     */
    public void onError(int type, Bundle extra);

    /**
     * A separate overload that takes only an error code, with no type or extras.
     */
    public void onError(int errCode);

    /**
     * 录像停止回调
     */
    public void onRecordStop(int index, int result);
}
