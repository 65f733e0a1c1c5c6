/*
 * Shows the app's version name under a title taken from the "helpTitle" argument, and lets a burst
 * of fast taps on the log button flip the "openLog" flag in the "dss_config" preferences. The same
 * stored flag is read when the view is built, so the version text starts out matching the saved
 * log state. Each toggle writes the flag, rewrites the text and sets the Logger and LogHelper
 * levels together. Tap counting lives in mClickCount and mIsEnabelLog, and both reset whenever
 * UIUtility does not report a tap as fast.
 */
package com.mm.android.direct.gdmsspad.help;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.Component.Log.Logger;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.widget.devTitle.CommonTitle;
import com.mm.common.baseClass.BaseFragment;
import com.mm.android.direct.gdmsspad.utility.UIUtility;

/**
 * 类说明:
 * 关于页面，显示版本号，连续快速点击可打开或关闭日志
 */
public class HelpAboutFragment extends BaseFragment{
	private Activity mActivity;
	private View mLogBtn;
	private int mTitleId;
	/**
	 * Fast taps counted since the last slow tap or toggle; the count reaching 4 triggers a toggle.
	 */
	private int mClickCount;
	private TextView mVersionCode;
	/**
	 * Set in initViewElement; setVersionText reads its versionName, so it must be filled before
	 * any call there.
	 */
	private PackageInfo mPackageInfo;
	/**
	 * Set after a toggle so further fast taps are ignored until a slow tap clears it, which keeps
	 * one long burst from toggling twice.
	 */
	private boolean mIsEnabelLog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateChildView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.help_about_fragment, container, false);
		// Must run before initViewElement, because initTitle needs mTitleId and the preference
		// read needs mActivity.
		initDatas();
		initViewElement(v);
		return v;
	}
	
	/**
	 * @Description: 初始化数据
	 */
	private void initDatas() {
		this.mActivity = this.getActivity();
		// getArguments() must be non-null; HelpFragment.switchContent puts a string resource id
		// here, which initTitle passes to getString.
		this.mTitleId = this.getArguments().getInt("helpTitle");
		this.mClickCount = 0;
	}
	
	/**
	 * @Description: 初始化标题栏
	 */
	private void initTitle(View view) {
		CommonTitle title = (CommonTitle)view.findViewById(R.id.common_title);
		title.setTheme(1);
		title.setLeftVisibility(View.INVISIBLE);
		title.setRightVisibility(View.INVISIBLE);
		title.setTitleText(this.getString(this.mTitleId));
	}
	
	/**
	 * @Description: 初始化控件
	 */
	private void initViewElement(View view) {
		this.initTitle(view);
		this.mLogBtn = view.findViewById(R.id.log_enter);
		this.mLogBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logEntrance();
			}
		});
		this.mVersionCode = (TextView)view.findViewById(R.id.version);
		//获取程序信息，如版本号
		try {
			SharedPreferences shared = this.mActivity.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
			boolean isOpenLog = shared.getBoolean("openLog", false);
			// If this lookup throws, the exception is only printed, mPackageInfo stays null and no
			// version text is set.
			this.mPackageInfo = this.mActivity.getPackageManager().getPackageInfo(this.mActivity.getPackageName(), 0);
			this.setVersionText(isOpenLog);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @Description: 打开或关闭日志
	 */
	private void logEntrance() {
		SharedPreferences shared = this.getActivity().getSharedPreferences("dss_config", Context.MODE_PRIVATE);
		boolean isOpen = shared.getBoolean("openLog", false);
		// Trace: starting from 0, four taps reported as fast raise mClickCount to 1, 2, 3, 4, and
		// the fourth flips the stored flag; any tap not reported as fast resets the count.
		boolean isFastClick = UIUtility.isFastDoubleClick();
		if (isFastClick) {
			if(this.mIsEnabelLog){
				return;
			}
			else{
				this.mClickCount++;
				if(this.mClickCount >= 4){
					SharedPreferences.Editor editor = shared.edit();
					// The direction comes from the stored preference read above, not from any
					// field, so it follows what was last committed.
					if (isOpen) {
						editor.putBoolean("openLog", false);
						this.setVersionText(false);
						// Off means Logger level 0 with all three LogHelper modes false; on means
						// level 5 with all three true.
						Logger.setLogLevel(0, "");
						LogHelper.setLogMode(false, false, false);
					} else {
						editor.putBoolean("openLog", true);
						this.setVersionText(true);
						Logger.setLogLevel(5, "");
						LogHelper.setLogMode(true, true, true);
						
					}
					// commit writes synchronously, so the new flag is stored before the method
					// returns.
					editor.commit();
					this.mIsEnabelLog = true;
					// Resetting the count means a later burst after a slow tap again needs four
					// fast taps.
					this.mClickCount = 0;
				}
			}
		}
		else{
			this.mClickCount = 0;
			this.mIsEnabelLog = false;
		}
	}
	
	/**
	 * @Description: 根据日志标识符与版本信息配置显示信息
	 */
	private void setVersionText(boolean isEnabelLog) {
		// The two forms differ only by a "V" between label and version, e.g. label + "V3.1.0" when
		// logging is on versus label + "3.1.0" when off.
		if (isEnabelLog) {
			this.mVersionCode.setText(this.getString(R.string.help_version_code) + "V" + this.mPackageInfo.versionName);
		} else {
			this.mVersionCode.setText(this.getString(R.string.help_version_code) + this.mPackageInfo.versionName);
		}
	}
	
	@Override
	public void handleMessege(Message msg) {
		
	}
}
