/*
 * Callbacks through which picture playback reports to the screen: progress by picture index and
 * time, the picture to show, play state, errors, disconnection and the end of the run.
 */
package com.mm.buss.picture;

import android.util.Pair;

import com.company.NetSDK.NET_TIME;
import com.mm.db.Device;

import java.util.ArrayList;

/**
 * 设备图片回放的界面回调
 */
public interface PlaybackPictureCallBack {
    /** 显示进度：当前图片序号及其时间 */
    void changeProgress(int index, NET_TIME time);

    /** 出错：1无图片，2下载失败，其他为登录错误码 */
    void notifyError(int errorCode);

    void onDisConnect(String ip, int port, int deviceId);

    /** 全部图片显示完毕 */
    void onFinish();

    void onplayStateChange(boolean isPlaying);

    /** 进度条的时间范围 */
    void setProgressTime(ArrayList<Pair<NET_TIME, NET_TIME>> times);

    /** 显示一张已下载的图片 */
    void showPicture(String path);

    void startShowPicture(Device device, int channel);
}
