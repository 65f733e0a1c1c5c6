/*
 * Holds the state of one playback window: current position, record file list, time bar start date
 * and scales, and record type. Each field has a plain getter and setter with no checks.
 */
package com.mm.buss.playack;

import com.company.NetSDK.NET_RECORDFILE_INFO;

import java.util.Date;
import java.util.List;

/**
 * 窗口状态记录对象类
 * 
 */
public class PlaybackWinCell {

	private float mCurPos;// 当前回放的时间
	private List<NET_RECORDFILE_INFO> mRecordfiles;// RecordFiles列表
	private Date mStartDate;// 时间轴长度更新时记录的开始时间
	private int mTimeBarScale;
	private float mCurScale;
	private int mRecordType;// 录像类型

	/**
	 * Defaults are position 0, both scales 1 and record type -1. The file list and start date stay
	 * null until set, so readers of those getters must handle null.
	 */
	public PlaybackWinCell() {
		mCurPos = 0;
		mTimeBarScale = 1;
		mCurScale = 1f;
		mRecordType = -1;
	}

	// 获取当前回放的时间
	public float getCurPos() {
		return mCurPos;
	}

	// 获取当前回放的录像类型
	public int getRecordType() {
		return mRecordType;
	}

	// 获取当前回放的RecordFile列表
	public List<NET_RECORDFILE_INFO> getRecordfiles() {
		return mRecordfiles;
	}

	// 获取时间轴长度更新时记录的开始时间
	public Date getStartDate() {
		return mStartDate;
	}

	// 获取窗口缩放比例
	public float getmCurScale() {
		return mCurScale;
	}

	// 获取时间轴缩放
	public int getmTimeBarScale() {
		return mTimeBarScale;
	}

	// 设置当前回放的时间
	public void setCurPos(float pos) {
		mCurPos = pos;
	}

	// 设置当前回放的录像类型
	public void setRecordType(int type) {
		mRecordType = type;
	}

	// 设置当前窗口播放的RecordFile列表
	public void setRecordfiles(List<NET_RECORDFILE_INFO> files) {
		// The list reference is stored as given, so later changes the caller makes to it show up
		// here.
		this.mRecordfiles = files;
	}

	// 设置时间轴长度更新时记录的开始时间
	public void setStartDate(Date date) {
		this.mStartDate = date;
	}

	// 设置窗口缩放比例
	public void setmCurScale(float mCurScale) {
		this.mCurScale = mCurScale;
	}

	// 设置时间轴缩放
	public void setmTimeBarScale(int mTimeBarScale) {
		this.mTimeBarScale = mTimeBarScale;
	}

}
