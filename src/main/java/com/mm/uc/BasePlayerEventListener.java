/*
 * Supplies empty implementations of the player event callbacks from IPlayerEventListener. Each
 * takes the player index first, so one listener can serve several players, and a subclass
 * overrides only the events it cares about.
 */
package com.mm.uc;

import com.mm.Api.Time;

/**
 * Every override here has an empty body. Events delivered to a plain instance of this class are
 * dropped unless a subclass overrides that method.
 */
public class BasePlayerEventListener implements IPlayerEventListener {
	//通知停止回放或停止预览
	@Override
	public void notifyStop(int playerIndex) {
		
	}

	/**
	 * 开始建立连接事件回调
	 * */
	@Override
	public void onStreamStartRequest(int playerIndex) {
		
	}
	/** 
	 * 播放成功事件回调
	*/
	@Override
	public void onStreamPlayed(int playerIndex) {
		
	}
	/**
	 * 网络断开
	 * */
	@Override
	public void onNetworkDisconnected(int playerIndex) {
		
	}
	/**
	 * 码流数据
	 * */
	@Override
	public void onReceiveData(int playerIndex, int length) {
		
	}
	/**
	 * 画面丢失
	 * */
	@Override
	public void onFrameLost(int playerIndex) {
		
	}
	/**
	 * 播放失败
	 * */
	@Override
	public void onBadFile(int playerIndex) {
		
	}
	/**
	 * 播放完成
	 * */
	@Override
	public void onPlayFinished(int playerIndex) {
		
	}
	/**
	 * 文件时间改变
	 * */
	@Override
	public void onFileTime(int playerIndex, Time startTime, Time endTime) {
		
	}
	/**
	 * 分辨率改变
	 * */
	@Override
	public void onResolutionChanged(int playerIndex, int nWidth, int nHeight) {
		
	}
	/**
	 * 结果回调
	 * */
	@Override
	public void onPlayerResult(int playerIndex, int nMsgCode, int nErrorCode) {
		
	}
	/**
	 * 录像停止
	 * */
	@Override
	public void onRecordStop(int playerIndex, int nReason) {
		
	}
	/**
	 * 时间回调
	 * */
	@Override
	public void onPlayerTime(int playerIndex, Time time) {
		
	}

}
