/*
 * Shows the settings menu for one stored device and routes to its sub-screens. onCreate finds the
 * device from the "deviceId" argument; the layout comes from onCreateChildView through the base
 * class, and the title and edit entry are added only when the device was found. The channel, disk
 * and alarm-out rows are bound by the inject annotations. Each opens a wait dialog and starts an
 * asynchronous query with this fragment as the listener. Every result callback either calls jump
 * with a bundle for the matching screen or hides the dialog and shows a toast.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.alarmOut.AlarmOutFragment;
import com.mm.android.direct.gdmsspad.channelConfig.ChannelConfigChannelListFragment;
import com.mm.android.direct.gdmsspad.diskInfo.DeviceDiskInfoListFragment;
import com.mm.android.direct.gdmsspad.utility.ErrorHelper;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.android.direct.gdmsspad.widget.devTitle.DeviceManagerTitle;
import com.mm.android.direct.gdmsspad.widget.devTitle.TitleClickListener;
import com.mm.buss.alarmout.AlarmOutModule;
import com.mm.buss.alarmout.QueryAlarmOutStateTask;
import com.mm.buss.chennelname.ChannelNameModule;
import com.mm.buss.chennelname.QueryChannelNamesTask;
import com.mm.buss.disk.DiskModule;
import com.mm.buss.disk.QueryDiskInfoTask;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.db.AlarmChannel;
import com.mm.db.AlarmChannelManager;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceSettingFragment extends BaseFragment implements
		View.OnClickListener, QueryAlarmOutStateTask.OnQueryAlarmOutStateListener, QueryDiskInfoTask.OnQueryDiskInfoListener, QueryChannelNamesTask.OnQueryChannelNamesListener{
	@InjectView(value = R.id.devicemanager_videostream_layout, flurryId = "devicemanager_body_remote_n")
	private View mChannelSettingLayout;
	@InjectView(value = R.id.devicemanager_alarmcontrol_layout, flurryId = "devicemanager_body_alarm_n")
	private View mAlarmOutLayout;
	@InjectView(value = R.id.devicemanager_hdd_layout, flurryId = "devicemanager_body_disk_n")
	private View mHDDLayout;
	private View mDeviceEditLayout;
	private View mRootView;
	private Device mDevice;

	/**
	 * Opens the edit screen in "update" mode for this device, with title theme 0.
	 */
	private void goToDeviceEdit() {
		DeviceEditFragment fragment = new DeviceEditFragment();
		Bundle bundle = new Bundle();
		bundle.putString("editType", "update");
		bundle.putInt("deviceId", mDevice.getId());
		bundle.putInt("titleTheme", 0);
		fragment.setArguments(bundle);
		switchContent(fragment);
	}

	/**
	 * getArguments must be non-null here, and -1 is used when no id was given; a null device is
	 * handled in initViewElement, which then skips the title and edit entry.
	 */
	private void initDate() {
		Bundle bundle = getArguments();
		int deviceId = bundle.getInt("deviceId", -1);
		mDevice = DeviceManager.instance().getDeviceByID(deviceId);
	}

	private void initTitle(View view) {
		View titleView = view.findViewById(R.id.title_layout);
		DeviceManagerTitle title = new DeviceManagerTitle(titleView);
		title.setTitleText(mDevice.getDeviceName());
		title.setLeftVisibility(View.INVISIBLE);
		title.setRightIcon(R.drawable.common_title_delete);
		title.setRightVisibility(View.VISIBLE);
		// The delete icon sends code 7 with this device's id to the activity.
		title.setRightListener(new TitleClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle args = new Bundle();
				args.putInt("deviceId", mDevice.getId());
				sendToActivity(7,
				args, R.id.main_fragment);
			}
		});
	}

	private void initViewElement(View view) {
		if (mDevice != null) {
			initTitle(view);
			
			mDeviceEditLayout = view.findViewById(R.id.devicemanager_editdevice_layout);
			mDeviceEditLayout.setOnClickListener(this);
		}
	}
	
	/**
	 * Passes -1 as the channel argument; the result comes back in onQueryChannelNamesResult.
	 */
	@InjectClickListener(R.id.devicemanager_videostream_layout)
	private void onChannelConfigClick(View v) {
		showProgressDialog(getString(R.string.common_msg_wait), false);
		ChannelNameModule.instance().getChannelNamesAsync(mDevice, -1, this);
	}
	
	@InjectClickListener(R.id.devicemanager_hdd_layout)
	private void onHDDClick(View v) {
		showProgressDialog(getString(R.string.common_msg_wait), false);
		DiskModule.instance().queryDiskInfo(mDevice, this);
	}
	
	@InjectClickListener(R.id.devicemanager_alarmcontrol_layout)
	private void onAlarmOutClick(View v) {
		showProgressDialog(getString(R.string.common_msg_wait), false);
		AlarmOutModule.instance().queryStates(mDevice, this);
	}

	/**
	 * Hides the wait dialog first, then maps the clicked row id to its screen; an unknown id opens
	 * nothing.
	 */
	private void jump(int menuId, Bundle bundle) {
		hindProgressDialog();
		
		Fragment fragment = null;
		switch(menuId) {
		case R.id.devicemanager_videostream_layout:
			fragment = new ChannelConfigChannelListFragment();
			break;
		case R.id.devicemanager_hdd_layout:
			fragment = new DeviceDiskInfoListFragment();
			break;
		case R.id.devicemanager_alarmcontrol_layout:
			fragment = new AlarmOutFragment();
			break;
		}

		if (fragment != null) {
			fragment.setArguments(bundle);
			switchContent(fragment);
		}
	}

	@Override
	public void handleMessege(Message msg) {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Drops a click on the same id that UIUtility judges to be too soon after the last one.
		if (UIUtility.isFastDoubleClick(id)) {
			return;
		}
		
		switch (id) {
		case R.id.devicemanager_editdevice_layout:
			goToDeviceEdit();
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDate();
	}

	@Override
	protected View onCreateChildView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.device_setting_fragment_layout,
				container, false);
		return mRootView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Builds the view through the base class, then attaches the title and edit entry to it.
		mRootView = super.onCreateView(inflater, container,
				savedInstanceState);
		initViewElement(mRootView);
		return mRootView;
	}

	/**
	 * Replaces the right panel with the new screen on the back stack, so Back returns to this
	 * menu.
	 */
	private void switchContent(Fragment fragment) {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.right_fragment, fragment);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onQueryChannelNamesResult(int error, int channelCount, List<String> namesList) {
		// While the fragment is hidden, the result only closes the dialog and is otherwise
		// dropped; the other two callbacks do the same.
		if (!isVisible()) {
			hindProgressDialog();
			return;
		}
		if (error == 0) {
			// The names are stored for this device before the list opens, so the next screen is
			// given only the device id.
			String[] channelNames=new String[namesList.size()];
			ChannelManager.instance().updateChannelNames(mDevice.getId(), namesList.toArray(channelNames));
			Bundle bundle = new Bundle();
			bundle.putInt("deviceId", mDevice.getId());
			jump(R.id.devicemanager_videostream_layout, bundle);
		} else {
			hindProgressDialog();
			showToast(ErrorHelper.getError(error, getActivity()));
		}
	}

	@Override
	public void onQueryDiskInfoResult(int error, int chnnelCount,
			SDK_HARDDISK_STATE diskInfo) {
		if (!isVisible()) {
			hindProgressDialog();
			return;
		}
		if (error == 0) {
			// A successful query that reports zero disks shows a no-disk toast instead of opening
			// the list; otherwise the disk state goes into the bundle as a Serializable.
			if (diskInfo.dwDiskNum > 0) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("diskInfo", diskInfo);
				bundle.putInt("deviceId", mDevice.getId());
				jump(R.id.devicemanager_hdd_layout, bundle);
			} else {
				hindProgressDialog();
				showToast(getString(R.string.hdd_report_no_disk));
			}
		} else {
			hindProgressDialog();
			// Failures show the message for the fixed code 20003 rather than the returned error.
			showToast(ErrorHelper.getError(20003, getActivity()));
		}
	}

	@Override
	public void onQueryResult(int error, int alarmCount, ALARM_CONTROL[] alarmControls) {
		if (!isVisible()) {
			hindProgressDialog();
			return;
		}
		if (error == 0) {
			// An empty alarm-output array shows a toast and opens nothing.
			if (alarmControls.length <= 0) {
				hindProgressDialog();
				showToast(getString(R.string.remote_no_alarm_out));
			} else {
				List<AlarmChannel> alarmChannelList = null;

				if (alarmControls != null) {
					List<AlarmChannel> channelList = new ArrayList<AlarmChannel>();
					// Turns each output's index and state into an AlarmChannel, saves the list for
					// this device under the alarm-out name, and reads it back so the next screen
					// gets the stored channels.
					for (int i = 0; i < alarmControls.length; i++) {
						AlarmChannel channel = new AlarmChannel();
						channel.setNum(alarmControls[i].index);
						channel.setState(alarmControls[i].state);
						channelList.add(channel);
					}
					AlarmChannelManager.instance().updateAlarmChannlsByDev(
							mDevice.getId(),
							channelList,
							getString(R.string.remote_alarm_out));
					alarmChannelList = AlarmChannelManager.instance()
							.getAlarmChannelsByDev(mDevice.getId());
				}

				Bundle bn = new Bundle();
				bn.putSerializable("alarmChannels",
						(Serializable) alarmChannelList);
				bn.putInt("deviceId", mDevice.getId());
				jump(R.id.devicemanager_alarmcontrol_layout, bn);
			}
		} else {
			hindProgressDialog();
			showToast(ErrorHelper.getError(20003, getActivity()));
		}
	}
}
