package com.mm.android.direct.gdmsspad.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.localSetting.LocalSettingManager;
import com.mm.android.direct.gdmsspad.playback.PlaybackFragment;
import com.mm.android.direct.gdmsspad.playback.PlaybackImageFragment;
import com.mm.android.direct.gdmsspad.preview.LivePreviewFragment;
import com.mm.logic.utility.TimeUtils;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.common.baseClass.BaseFragment;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PushEventsTabFragment extends BaseFragment implements BaseFragment.onKeyDownLister  {
	
	
	private RelativeLayout titleLayout;
	private ImageView back;
	private Button videoTag,photoTag,liveTag;
	private Activity mActivity;
	private String msg;
	private int pushType;
	private View currentTag;
	private boolean isRequest;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mActivity = getActivity();
	}
	
	@Override
	public View onCreateChildView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.push_events_tab_layout, container, false);
		
		boolean temp_pushMode = getArguments().getBoolean("is_port");
		boolean orientation = getActivity().getResources().getConfiguration().orientation ==Configuration.ORIENTATION_PORTRAIT ? true : false;
		temp_pushMode = orientation ? true : temp_pushMode;
		sendMsgToActivity(temp_pushMode);
		
		initTitle(view);
		
		showFragmentByType();
		
		setOnBackKeyLister(this);
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	private int getPeriodTime() {
		final int _timeLen = 15;
		LocalSettingManager lm = LocalSettingManager.instance(mActivity.getSharedPreferences("dss_config", Context.MODE_PRIVATE), mActivity.getSharedPreferences("dss_password", Context.MODE_PRIVATE));
		switch(lm.getPushDuration()) {
			case 0:
				return 15;
			case 1:
				return 30;
			case 2:
				return 60;
			case 3:
				return 120;
			case 4:
				return 300;
		}
		return _timeLen;
	}
	
	private void initTitle(View view) {
		
		titleLayout = (RelativeLayout) view.findViewById(R.id.push_top);
		back = (ImageView) view.findViewById(R.id.title_back);
		videoTag = (Button) view.findViewById(R.id.tag_video);
		photoTag = (Button) view.findViewById(R.id.tag_photo);
		liveTag = (Button) view.findViewById(R.id.tag_live);
		
		back.setOnClickListener(onClickListener);
		videoTag.setOnClickListener(onClickListener);
		photoTag.setOnClickListener(onClickListener);
		liveTag.setOnClickListener(onClickListener);
	}
	
	View.OnClickListener onClickListener= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!UIUtility.isFastDoubleClick(v.getId())){
				System.gc();
				if (currentTag == v)
					return;
				currentTag = v;
				if(back == v) {
					getFragmentManager().popBackStack();
				} else if(videoTag == v) {
					showVideoFragment();
				}else if(photoTag == v) {
					showPhotoFragment();
				}else if(liveTag == v) {
					showLiveFragment();
				}
			}
		}
	};
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int orientation = newConfig.orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			titleLayout.setVisibility(View.VISIBLE);
			sendMsgToActivity(false);
		}
		else {
			titleLayout.setVisibility(View.VISIBLE);
			sendMsgToActivity(true);
		}
	}

	@Override
	public void handleMessege(Message msg) {
		Fragment fragment = (BaseFragment) getChildFragmentManager().findFragmentById(R.id.fragment_content);
		((BaseFragment)fragment).handleMessege(msg);
	}

	private Bundle prasePushMsg(String msg) {
		Bundle bundle = new Bundle();
		// "::"-separated fields: [1] device id, [2] channel number, [4] alarm time
		String[] pushMsgSections = msg.split("::");
		String str_deviceId = pushMsgSections[1] ;
		String str_channelNo = pushMsgSections[2];
		String str_endTime = pushMsgSections[4];
		int id = Integer.parseInt(str_deviceId);
		List<Channel> channelsList = ChannelManager.instance().getNormalChannelsByDid(id);
		int channelNo = Integer.parseInt(str_channelNo);
		if (channelNo > channelsList.size() - 1) {
			channelNo = channelsList.size() - 1;
		}
		Channel c = channelNo >= 0 ? channelsList.get(channelNo) : null;
		bundle.putInt("channelId", c != null ? c.getId() : -1);
		try {
			bundle.putInt("channelNum", channelNo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Date endDate = null;
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
		try {
			endDate = f.parse(str_endTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int periodTime = getPeriodTime();
		Date startDate = TimeUtils.addDate(endDate, Calendar.SECOND, -(periodTime));
		Date endTime = TimeUtils.addDate(endDate, Calendar.SECOND, periodTime);
		String startTime = TimeUtils.Date2String(startDate, "yyyy-MM-dd HH:mm:ss");
		String startTimeStr = startTime;
		String endDateStr = TimeUtils.Date2String(endTime, "yyyy-MM-dd HH:mm:ss");
		bundle.putString("startTime", startTimeStr);
		bundle.putString("endTime", endDateStr);
		LogHelper.d("playback", "pushTime: startTime:" + startTimeStr + ",endTime:" + endDateStr, null);
		bundle.putBoolean("isPushEvent", true);
		return bundle;
	}
	
	private void sendMsgToActivity(boolean isPort) {
		Bundle data = new Bundle();
		data.putBoolean("is_port", isPort);
		sendToActivity(31, data, R.id.main_fragment);
	}
	
	//create child-Fragment by pushType
	private void showFragmentByType() {
		msg = getArguments().getString("msg");
		if (msg != null) {
			pushType = getArguments().getInt("pushType", 2);
			switch (pushType) {
			case 0:
				showVideoFragment();
				break;
			case 1:
				showPhotoFragment();
				break;
			case 2:
			case 3:
				showLiveFragment();
				break;
			default:
				showLiveFragment();
			}
		} else {
			showLiveFragment();
		}
	}
	
	//create live-Fragment(preview) Fragment
	private void showLiveFragment() {
		if (isRequest) {
			return;
		}
		videoTag.setSelected(false);
		photoTag.setSelected(false);
		liveTag.setSelected(true);
		Fragment fragment = new LivePreviewFragment();
		Bundle bundle = new Bundle();
		bundle.putString("msg", msg);
		if (pushType != 3) {
			pushType = 2;
		}
		int periodTime = getPeriodTime();
		bundle.putBoolean("isPushEvent", true);
		bundle.putInt("pushType", pushType);
		bundle.putInt("pushTime", periodTime);
		fragment.setArguments(bundle);
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.fragment_content, fragment);
		transaction.commit();
	}
	
	//create PlaybackImageFragment Fragment
	private void showPhotoFragment() {
		if (isRequest || msg == null) {
			return;
		}
		videoTag.setSelected(false);
		photoTag.setSelected(true);
		liveTag.setSelected(false);
		PlaybackImageFragment fragment1 = PlaybackImageFragment.crateInstance(prasePushMsg(msg));
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.fragment_content, fragment1);
		transaction.commit();
	}
	
	//create Video-Fragment(Playback-Fragment)
	private void showVideoFragment() {
		if (isRequest || msg == null) {
			return;
		}
		videoTag.setSelected(true);
		photoTag.setSelected(false);
		liveTag.setSelected(false);
		Fragment fragment = new PlaybackFragment();
		fragment.setArguments(prasePushMsg(msg));
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.fragment_content, fragment);
		transaction.commit();
	}
	
	@Override
	public boolean onBackPressed() {
		getFragmentManager().popBackStack();
		return true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		setOnBackKeyLister(null);
	}
	
	public void setRequest(boolean isRequest) {
		this.isRequest = isRequest;
	}

}
