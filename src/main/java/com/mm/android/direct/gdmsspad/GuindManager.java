/*
 * Keeps three flags in a private preferences file that say whether the list, live and playback
 * guide pages should be shown, through a lazily created singleton. Each flag reads true until a
 * setter saves a value, and every setter writes synchronously with commit.
 */
package com.mm.android.direct.gdmsspad;

import android.content.Context;
import android.content.SharedPreferences;

public class GuindManager {
	private static final String DMSS_GUIDE = "dmss_guide";
	private Context mContext;
	private SharedPreferences mGuideSharedPreferences;
	private static final String GUIDE_LIVE = "guideLive";
	private static final String GUIDE_LIST = "guideList";
	private static final String GUIDE_PLAYBACK = "guidePlayback";
	private static GuindManager mManager;

	private GuindManager(Context context) {
		mContext = context;
		mGuideSharedPreferences = mContext.getSharedPreferences(DMSS_GUIDE,
				Context.MODE_PRIVATE);
	}

	/**
	 * The first caller's context is kept for the singleton's whole life; context arguments on
	 * later calls are ignored.
	 */
	public static GuindManager instance(Context context) {
		if (mManager == null) {
			mManager = new GuindManager(context);
		}
		return mManager;
	}

	/**
	 *  获取配置。直播界面，列表引导页 是否显示
	 * @return 直播界面，列表引导页 是否显示
	 */
	public boolean getListGuideEnable() {
		// Defaults to true, so the guide shows until setListGideEnable(false) has been saved.
		return mGuideSharedPreferences.getBoolean(GUIDE_LIST, true);
	}

	/**
	 * 获取配置。直播界面，直播引导页 是否显示
	 * @return 直播界面，直播引导页 是否显示
	 */
	public boolean getLiveGuideEnable() {
		return mGuideSharedPreferences.getBoolean(GUIDE_LIVE, true);
	}

	/**
	 *  获取配置。回放界面，引导页 是否显示
	 * @return 回放界面，引导页 是否显示
	 */
	public boolean getPlaybackGuideEnable() {
		return mGuideSharedPreferences.getBoolean(GUIDE_PLAYBACK, true);
	}

	/**
	 * 设置。直播界面，列表引导页 是否显示
	 * @param enable
	 */
	public void setListGideEnable(boolean enable) {
		// commit writes the change on the calling thread before returning.
		SharedPreferences.Editor editor = mGuideSharedPreferences.edit();
		editor.putBoolean(GUIDE_LIST, enable);
		editor.commit();
	}

	/**
	 * 设置。直播界面，直播引导页 是否显示
	 * @param enable
	 */
	public void setLiveGideEnable(boolean enable) {
		SharedPreferences.Editor editor = mGuideSharedPreferences.edit();
		editor.putBoolean(GUIDE_LIVE, enable);
		editor.commit();
	}

	/**
	 * 设置。回放界面，引导页 是否显示
	 * @param enable
	 */
	public void setPlaybackGideEnable(boolean enable) {
		SharedPreferences.Editor editor = mGuideSharedPreferences.edit();
		editor.putBoolean(GUIDE_PLAYBACK, enable);
		editor.commit();
	}

}
