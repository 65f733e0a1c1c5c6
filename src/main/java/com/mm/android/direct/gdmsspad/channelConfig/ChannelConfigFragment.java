/*
 * Edits the video encoding settings of one device channel, for its main or extra stream, and saves
 * them together with the channel name. initData takes the device id, channel number and name from
 * the arguments, reads the cached encode config and capabilities from the EncodeManager singleton,
 * and fills the form for the extra stream first. Tapping an option row opens a
 * CommonSpinnerFragment in the parent's child fragment manager, and the chosen index comes back
 * through handleMessege, keyed by codes 15 to 19. Encode type, resolution and frame rate changes
 * go to the device and return through onGetEncodeConfig, which redraws the form; the other changes
 * are handed to EncodeManager directly. onResume registers this fragment as EncodeManager's
 * callback, so replies reach it only while it is the registered listener.
 */
package com.mm.android.direct.gdmsspad.channelConfig;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEOENC_OPT;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.adapter.SpinnerAdapter;
import com.mm.android.direct.gdmsspad.adapter.SpinnerItem;
import com.mm.android.direct.gdmsspad.push.CommonSpinnerFragment;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.android.direct.gdmsspad.widget.devTitle.CommonTitle;
import com.mm.android.direct.gdmsspad.widget.devTitle.TitleClickListener;
import com.mm.buss.encode.EncodeManager;
import com.mm.buss.encode.LocalConfigCapUtil;
import com.mm.buss.encode.ResolutionTransform;
import com.mm.common.baseClass.BaseFragment;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.android.direct.gdmsspad.utility.ErrorHelper;
import com.mm.params.EncodeCapOption;
import com.mm.params.EncodeCapabilities;
import com.mm.params.VideoStandar;
import com.mm.widgets.edittext.ClearEditText;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChannelConfigFragment extends BaseFragment implements
		View.OnClickListener, EncodeManager.EncodeCallback {
	/**
	 * Channel number from the arguments, sent with every device request and used with the device
	 * id to update the stored channel name.
	 */
	private int mChannelMun;
	private String mChannelName;
	private Device mLoginDevice;// 设备
	private ClearEditText mChannelNameEditTex;// 通道名

	private CommonTitle mTitle;
	private View mMainTab;// 主码流
	private View mExtraTab;// 辅码流

	private View mEncodeTypeLayout;
	private TextView mEncodeTypeText;// 编码方式

	private ImageView mVideoSwitch;
	private ImageView mAudioSwitch;// 音频开关

	private View mResolutionLayout;
	private TextView mResolutionText;// 分辨率

	private View mFrameRateLayout;
	private TextView mFrameRateText;// 帧率

	private View mBitRateTypeLayout;
	private TextView mBitRateTypeText;// 码率类型

	private View mQualityLayout;
	private TextView mQualotyText;// 画质

	private ClearEditText mBitRateEditTex;// 码率

	/**
	 * Option lists for the spinners: encode type and resolution lists are replaced by capability
	 * lists in setDateToUI, the frame rate list is rebuilt in place, and bit rate type and quality
	 * lists come from string arrays.
	 */
	private List<String> mEncodeTypeList = new ArrayList<String>();
	private List<String> mResolutionList = new ArrayList<String>();
	private List<String> mFrameRateList = new ArrayList<String>();
	private List<String> mBitRateTypeList = new ArrayList<String>();
	private List<String> mQualityList = new ArrayList<String>();

	/**
	 * Index of the current choice in each list; goToSpinner marks that item checked and
	 * handleMessege skips a result equal to it.
	 */
	private int mCurEncodeTypeIndex;
	private int mCurResolutionIndex;
	private int mCurFrameRateIndex;
	private int mCurBitRateTypeIndex;
	private int mCurQualityIndex;

	/**
	 * Stream the form currently shows; setDateToUI sets it and every EncodeManager update passes
	 * it.
	 */
	private boolean mIsMain = true;
	/**
	 * Stops a second spinner from opening on repeated taps; set in goToSpinner and cleared when
	 * this fragment is shown again.
	 */
	private boolean mIsGoingToSpinner = false;

	/**
	 * Only element 0 of the main and extra format arrays is read from these capabilities.
	 */
	private EncodeCapabilities mEncodeCapabilities;
	private CFG_ENCODE_INFO mEncodeInfo;

	@Override
	public void handleMessege(Message msg) {
		Bundle bundle = msg.getData();
		if (bundle != null) {
			// The spinner returns the chosen list index under the key "position".
			int postion = bundle.getInt("position");
			// msg.what tells which spinner the selected position came from
			switch (msg.what) {
			// These codes match the ones onClick passes to goToSpinner: 15 encode type, 16
			// resolution, 17 frame rate, 18 bit rate type, 19 quality.
			case 15:
				if (postion != mCurEncodeTypeIndex) {
					updateEncodeType(postion);
				}
				break;
			case 16:
				if (postion != mCurResolutionIndex) {
					updateResolution(postion);
				}
				break;
			case 17:
				if (postion != mCurFrameRateIndex) {
					updateFrameRate(postion);
				}
				break;
			case 18:
				if (postion != mCurBitRateTypeIndex) {
					updateBitRateType(postion);
				}
				break;
			case 19:
				if (postion != mCurQualityIndex) {
					updateQuality(postion);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Repeated taps on the same view id in quick succession are dropped here.
		if (!UIUtility.isFastDoubleClick(id)) {
			switch (id) {
			// Both tabs call setTabChanged, which always switches to the other stream, so tapping
			// the already selected tab switches too.
			case (R.id.devicemanager_main_btn):
			case (R.id.devicemanager_extra_btn):
				setTabChanged();
				break;
			case (R.id.devicemanager_encode_layout):
				goToSpinner(mEncodeTypeList, mCurEncodeTypeIndex,
						UIUtility.removeColon((getString(R.string.remote_chn_encode_type))),
						15);
				break;
			case (R.id.devicemanager_video_switch):
				updateVideoEnable(v);
				break;
			case (R.id.devicemanager_audio_switch):
				updateAudioEnable(v);
				break;
			case (R.id.devicemanager_resolution_layout):
				goToSpinner(mResolutionList, mCurResolutionIndex,
						UIUtility.removeColon((getString(R.string.remote_chn_resolution))),
						16);
				break;
			case (R.id.devicemanager_framerate_layout):
				goToSpinner(mFrameRateList, mCurFrameRateIndex,
						UIUtility.removeColon((getString(R.string.remote_chn_frame_rate))),
						17);
				break;
			case (R.id.devicemanager_bitratetype_layout):
				goToSpinner(mBitRateTypeList, mCurBitRateTypeIndex,
						UIUtility.removeColon(getString(R.string.remote_chn_bit_rate_type)),
						18);
				break;
			case (R.id.devicemanager_quality_layout):
				goToSpinner(mQualityList, mCurQualityIndex,
						UIUtility.removeColon(getString(R.string.remote_chn_img_quality)),
						19);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns null; the real view is built in the onCreateView override below.
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.channel_config_layout, container, false);
		// Views must exist before initData, because initData writes into the title and edit texts
		// through setDateToUI.
		initViewElement(view);
		initData();
		return view;
	}

	@Override
	public void onGetEncodeConfig(int msgID, CFG_ENCODE_INFO encodeInfo,
			EncodeCapabilities encodeCapabilities, VideoStandar videoStandard) {
		// When the fragment is not visible the reply only hides the dialog and the form and stored
		// config stay unchanged.
		if(!this.isVisible()){
			hindProgressDialog();
			return;
		}
		// Both are stored before msgID is checked, so a failed reply still replaces the config and
		// capabilities.
		mEncodeInfo = encodeInfo;
		mEncodeCapabilities = encodeCapabilities;
		if (msgID == 0) {
			// Redraws whichever stream is shown now, keeping the current tab after a device
			// change.
			setDateToUI(mIsMain);
		} else {
			showToast(ErrorHelper.getError(20003,
					getActivity()));
		}
		hindProgressDialog();
	}

	@Override
	public void onGetEncodeConfigEX(int msgID, CFG_ENCODE_INFO encodeInfo,
			EncodeCapabilities encodeCapabilities, VideoStandar videoStandard, ArrayList<String> list) {
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Shown again after the spinner pops off the back stack, so a new spinner may be
			// opened.
			mIsGoingToSpinner = false;
		}
		if (hidden) {
			hindSoftKeyboard();
		}
	}

	@Override
	public void onResume() {
		// Registered before super.onResume so encode replies arrive here while this fragment is
		// active.
		EncodeManager.instance().setCallback(this);
		super.onResume();
	}

	@Override
	public void onSetEncodeConfig(int msgID) {

	}
	
	@Override
	public void onSetEncodeConfigEX(int msgID) {
		if (!this.isVisible()) {
			hindProgressDialog();
			return;
		}
		
		if (msgID == 0) {
			// The name is read again from the edit text when the reply arrives, then stored
			// locally by device id and channel number and shown in the title.
			mChannelName = mChannelNameEditTex.getText().toString().trim();
			Device device = mLoginDevice;
			ChannelManager.instance().updateChannelName(mChannelName,
					device.getId(), mChannelMun);
			mTitle.setTitleText(mChannelName);
			showToast(R.string.common_msg_save_cfg_success);
		} else {
			// Any non-zero msgID shows the error text for code 20004.
			showToast(ErrorHelper.getError(
					20004, getActivity()));
		}
		hindProgressDialog();
	}

	private void goToSpinner(List<String> list, int curIndex,
			String title, int message) {
		// Each list entry becomes a SpinnerItem whose value is its index; if curIndex is out of
		// range no item is checked.
		if (!mIsGoingToSpinner) {
			mIsGoingToSpinner = true;
			List<SpinnerItem> items = new ArrayList<SpinnerItem>();
			for (int i = 0; i < list.size(); i++) {
				SpinnerItem item = new SpinnerItem(list.get(i), i);
				if (i == curIndex) {
					item.isChecked = true;
				}
				items.add(item);
			}
			CommonSpinnerFragment fragment = CommonSpinnerFragment
					.createInstance(new SpinnerAdapter(items, false,
							getActivity()));
			// The message code goes into the spinner's arguments, which is how handleMessege later
			// knows which list the position belongs to.
			fragment.setArguments(CommonSpinnerFragment.getBundleByParams(title, false, message));
			switchContent(fragment);
		}
	}

	/**
	 * If there are no arguments or the device id matches no device, the form is left empty and the
	 * title unset.
	 */
	private void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			int id = bundle.getInt("deviceId");
			mChannelMun = bundle.getInt("channelNum");
			mChannelName = bundle.getString("channelName");
			mEncodeInfo = EncodeManager.instance().getEncodeInfo();
			mEncodeCapabilities = EncodeManager.instance()
					.getEncodeCapabilities();
			mLoginDevice = DeviceManager.instance().getDeviceByID(id);
			if (mLoginDevice != null) {
				// These lists are loaded before setDateToUI, which indexes into both of them.
				mBitRateTypeList = Arrays.asList(getResources().getStringArray(
						R.array.remote_chn_bit_rate_type));
				mQualityList = Arrays.asList(getResources().getStringArray(
						R.array.remote_img_quality));
				// false shows the extra stream first and sets mIsMain to false.
				setDateToUI(false);
				mTitle.setTitleText(mChannelName);
			}
		}
	}

	private void initTitle(View view) {
		mTitle = (CommonTitle) view.findViewById(R.id.common_title);
		mTitle.setLeftListener(new TitleClickListener() {

			@Override
			public void onClick(View v) {
				// Back pops the spinner or this screen off the parent's back stack.
				getFragmentManager().popBackStack();
				getFragmentManager().beginTransaction().remove(ChannelConfigFragment.this);
			}
		});
		mTitle.setRightVisibility(View.VISIBLE);
		mTitle.setRightExIcon(R.drawable.common_title_save);
		mTitle.setRightListener(new TitleClickListener() {

			@Override
			public void onClick(View v) {
				String channelName = mChannelNameEditTex.getText().toString()
						.trim();
				// validBitRate runs first and on success writes the bit rate into EncodeManager;
				// an invalid bit rate skips the name check.
				if (validBitRate(mIsMain) && validChannelName(channelName)) {
					showProgressDialog(getString(R.string.common_msg_wait), false);
					// Sends the whole config with the new name; the result arrives in
					// onSetEncodeConfigEX.
					EncodeManager.instance().setEncodeConfigEX(mLoginDevice, 
							mChannelMun, channelName, mEncodeInfo);
				}
			}
		});
	}

	private void initViewElement(View view) {
		mChannelNameEditTex = (ClearEditText) view
				.findViewById(R.id.devicemanager_name_edittext);
		mMainTab = view.findViewById(R.id.devicemanager_main_btn);
		mExtraTab = view.findViewById(R.id.devicemanager_extra_btn);
		mEncodeTypeLayout = view.findViewById(R.id.devicemanager_encode_layout);
		mEncodeTypeText = (TextView) view
				.findViewById(R.id.devicemanager_encode_text);
		mVideoSwitch = (ImageView) view
				.findViewById(R.id.devicemanager_video_switch);
		mAudioSwitch = (ImageView) view
				.findViewById(R.id.devicemanager_audio_switch);
		mResolutionLayout = view
				.findViewById(R.id.devicemanager_resolution_layout);
		mResolutionText = (TextView) view
				.findViewById(R.id.devicemanager_resolution_text);
		mFrameRateLayout = view
				.findViewById(R.id.devicemanager_framerate_layout);
		mFrameRateText = (TextView) view
				.findViewById(R.id.devicemanager_framerate_text);
		mBitRateTypeLayout = view
				.findViewById(R.id.devicemanager_bitratetype_layout);
		mBitRateTypeText = (TextView) view
				.findViewById(R.id.devicemanager_bitratetype_text);
		mQualityLayout = view.findViewById(R.id.devicemanager_quality_layout);
		mQualotyText = (TextView) view
				.findViewById(R.id.devicemanager_quality_text);
		mBitRateEditTex = (ClearEditText) view
				.findViewById(R.id.devicemanager_biterate_edittext);

		mMainTab.setOnClickListener(this);
		mExtraTab.setOnClickListener(this);
		mEncodeTypeLayout.setOnClickListener(this);
		mVideoSwitch.setOnClickListener(this);
		mAudioSwitch.setOnClickListener(this);
		mResolutionLayout.setOnClickListener(this);
		mFrameRateLayout.setOnClickListener(this);
		mBitRateTypeLayout.setOnClickListener(this);
		mQualityLayout.setOnClickListener(this);

		mMainTab.setOnClickListener(this);
		mExtraTab.setOnClickListener(this);
		mEncodeTypeLayout.setOnClickListener(this);

		initTitle(view);
	}

	/**
	 * Chooses the stream config and capability option, marks the matching tab, then fills every
	 * row from the config, clamping values to the capabilities.
	 */
	private void setDateToUI(boolean isMain) {// 设置界面数据
		int bitRate = 0;
		CFG_VIDEOENC_OPT streamCfg = null;
		EncodeCapOption capOption = null;
		mChannelNameEditTex.setText(mChannelName);
		if (isMain) {
			streamCfg = mEncodeInfo.stuMainStream[0];
			capOption = mEncodeCapabilities.mainFormat[0];
			mMainTab.setSelected(true);
			mExtraTab.setSelected(false);
			mIsMain = true;
		} else {
			streamCfg = mEncodeInfo.stuExtraStream[0];
			capOption = mEncodeCapabilities.extraFormat[0];
			mMainTab.setSelected(false);
			mExtraTab.setSelected(true);
			mIsMain = false;
		}
		// 编码方式
		mEncodeTypeList = capOption.VideoCompressionTypes;
		String encodeTypeName = "";
		// The compression enum indexes ECNAME, and that name is looked up in the device's
		// supported type list.
		if (mEncodeTypeList
				.contains(LocalConfigCapUtil.ECNAME[streamCfg.stuVideoFormat.emCompression])) {
			int position = mEncodeTypeList
					.indexOf(LocalConfigCapUtil.ECNAME[streamCfg.stuVideoFormat.emCompression]);
			encodeTypeName = mEncodeTypeList.get(position);
			mCurEncodeTypeIndex = position;
		}
		// For H.264 or no match, a present profile replaces the name: emProfile 1 reads
		// MODEPROFILE[0]; if nothing matches the text stays empty and the previous index is kept.
		if (encodeTypeName.equals("") || encodeTypeName.equals("H.264")) {
			if (streamCfg.stuVideoFormat.abProfile) {
				if (mEncodeTypeList
						.contains(LocalConfigCapUtil.MODEPROFILE[streamCfg.stuVideoFormat.emProfile - 1])) {
					int position = mEncodeTypeList
							.indexOf(LocalConfigCapUtil.MODEPROFILE[streamCfg.stuVideoFormat.emProfile - 1]);
					encodeTypeName = mEncodeTypeList.get(position);
					mCurEncodeTypeIndex = position;
				}
			}
		}

		mEncodeTypeText.setText(encodeTypeName);
		// 视频开关
		mVideoSwitch.setSelected(streamCfg.bVideoEnable);
		// 声音开关
		if (!streamCfg.bVideoEnable) {
			mAudioSwitch.setSelected(false);
			mAudioSwitch.setEnabled(false);
		} else {
			mAudioSwitch.setSelected(streamCfg.bAudioEnable);
			mAudioSwitch.setEnabled(true);
		}
		// 分辨率
		mResolutionList = capOption.VideoResolutionTypes;
		// Width and height are turned into a resolution string; if it is not in the list the index
		// keeps its previous value but the text is still shown.
		String resolutionText = ResolutionTransform.getImageSizeStr(
				streamCfg.stuVideoFormat.nWidth,
				streamCfg.stuVideoFormat.nHeight);
		for (int i = 0; i < mResolutionList.size(); i++) {
			if (mResolutionList.get(i).equals(resolutionText)) {
				mCurResolutionIndex = i;
				break;
			}
		}
		mResolutionText.setText(resolutionText);
		// 帧率
		mFrameRateList.clear();
		int FPSMax = capOption.FPSMax;
		for (int i = 1; i <= FPSMax; i++) {
			mFrameRateList.add(String.valueOf(i));
		}
		int nowFPS = (int) streamCfg.stuVideoFormat.nFrameRate;
		int curFPS = (nowFPS <= FPSMax) ? nowFPS : FPSMax;
		mCurFrameRateIndex = curFPS - 1;
		mFrameRateText.setText(String.valueOf(curFPS));
		// 码率控制
		int cur = streamCfg.stuVideoFormat.emBitRateControl;
		mCurBitRateTypeIndex = streamCfg.stuVideoFormat.emBitRateControl;
		if (encodeTypeName.equals("MJPEG")) {
			setQualiyEnable(false);
			mBitRateTypeList = Arrays
					.asList(new String[] { getResources().getStringArray(
							R.array.remote_chn_bit_rate_type)[0] });
			mCurBitRateTypeIndex = 0;
		} else {
			setQualiyEnable(true);
			mBitRateTypeList = Arrays.asList(getResources().getStringArray(
					R.array.remote_chn_bit_rate_type));
		}
		// Control value 0 hides the quality row for any encode type, so quality is shown only for
		// non-MJPEG with a non-zero control.
		if (cur == 0) {
			setQualiyEnable(false);
		}
		mBitRateTypeText.setText(mBitRateTypeList.get(mCurBitRateTypeIndex));
		// 画质
		int imageQuality = streamCfg.stuVideoFormat.emImageQuality - 1;
		if (imageQuality > mQualityList.size() - 1) {
			imageQuality = mQualityList.size() - 1;
		}
		imageQuality = (imageQuality >= 0) ? imageQuality : 0;
		mCurQualityIndex = imageQuality;
		mQualotyText.setText(mQualityList.get(imageQuality));
		// 码流
		bitRate = streamCfg.stuVideoFormat.nBitRate;
		int bitRateMinimum = capOption.BitRateMin;
		int bitRateMax = capOption.BitRateMax;
		bitRate = (bitRate >= bitRateMinimum) ? bitRate : bitRateMinimum;
		bitRate = (bitRate <= bitRateMax) ? bitRate : bitRateMax;
		mBitRateEditTex.setText(String.valueOf(bitRate));
	}

	private void setQualiyEnable(boolean isEnable) {
		if (!isEnable) {
			mQualityLayout.setVisibility(View.GONE);
		} else {
			mQualityLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Keeps the typed name so setDateToUI restores it, and switches only if the current stream's
	 * bit rate is valid, which also writes it into EncodeManager.
	 */
	private void setTabChanged() {
		if (mEncodeInfo != null) {
			mChannelName = mChannelNameEditTex.getText().toString().trim();
			if (validBitRate(mIsMain)) {
				setDateToUI(!mIsMain);
			}
		}
	}

	/**
	 * The spinner is added to the spinner_fragment container of the parent's child manager while
	 * right_fragment is hidden, and the back stack entry lets back return to it.
	 */
	private void switchContent(Fragment fragment) {
		FragmentManager fm = getParentFragment().getChildFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		Fragment rightFragment = fm.findFragmentById(R.id.right_fragment);
		transaction.hide(rightFragment);
		transaction.add(R.id.spinner_fragment, fragment);
		transaction.addToBackStack(null);
		// Allows the commit even after state has been saved, where commit would throw.
		transaction.commitAllowingStateLoss();
	}

	private void updateAudioEnable(View v) {
		// Nothing happens before a config is loaded; otherwise the switch flips and its new state
		// is sent for the current stream.
		if (mEncodeInfo != null) {
			v.setSelected(!v.isSelected());
			EncodeManager.instance().updateAudioEnable(mIsMain,
					v.isSelected());
		}
	}

	private void updateBitRateType(int id) {
		mCurBitRateTypeIndex = id;
		EncodeManager.instance().updateBitRateControl(mIsMain, id);
		mBitRateTypeText.setText(mBitRateTypeList.get(mCurBitRateTypeIndex));
		// Index 0 hides the quality row, matching the rule setDateToUI applies for control value
		// 0.
		if (mCurBitRateTypeIndex == 0) {
			setQualiyEnable(false);
		} else {
			setQualiyEnable(true);
		}
	}

	private void updateEncodeType(int i) {
		// The dialog is hidden by onGetEncodeConfig when the device answers.
		showProgressDialog(getString(R.string.common_msg_wait), false);
		String type = mEncodeTypeList.get(i);
		EncodeManager.instance().updateEncodeType(mLoginDevice, mChannelMun,
				mIsMain, type);
	}

	private void updateFrameRate(int i) {
		showProgressDialog(getString(R.string.common_msg_wait), false);
		// The list holds "1".."FPSMax", so index i gives frame rate i+1.
		int value = Integer.valueOf(mFrameRateList.get(i));
		EncodeManager.instance().updateFrameRate(mLoginDevice, mChannelMun,
				mIsMain, value);
	}

	private void updateQuality(int id) {
		mCurQualityIndex = id;
		// Sends the 0-based list index unchanged; no device reply is awaited.
		EncodeManager.instance().updateQuality(mIsMain, id);
		mQualotyText.setText(mQualityList.get(id));
	}

	private void updateResolution(int i) {

		showProgressDialog(getString(R.string.common_msg_wait), false);
		String resolution = mResolutionList.get(i);
		EncodeManager.instance().updateResolution(mLoginDevice, mChannelMun,
				mIsMain, resolution);
	}

	private void updateVideoEnable(View v) {
		if (mEncodeInfo != null) {
			v.setSelected(!v.isSelected());
			boolean enable = v.isSelected();
			// Turning video off also turns audio off and disables it; turning it on leaves audio
			// off until toggled.
			if (!enable) {
				mAudioSwitch.setSelected(false);
				mAudioSwitch.setEnabled(false);
			} else {
				mAudioSwitch.setEnabled(true);
			}
			EncodeManager.instance().updateVideoEnable(mIsMain, enable);
		}
	}

	/**
	 * Empty text shows a toast and fails; with no loaded config it fails silently; if the bit rate
	 * type row is gone it passes without parsing.
	 */
	private boolean validBitRate(Boolean isMain) {
		if (mBitRateEditTex.getText().toString() != null
				&& mBitRateEditTex.getText().toString().trim().length() > 0) {
			if (mEncodeCapabilities != null && mEncodeInfo != null) {
				EncodeCapOption encodeCapOption = null;
				if (isMain) {
					encodeCapOption = mEncodeCapabilities.mainFormat[0];
				} else {
					encodeCapOption = mEncodeCapabilities.extraFormat[0];
				}
				if (mBitRateTypeLayout.getVisibility() == View.GONE) {
					return true;
				}
				try {
					int bitRate = Integer.valueOf(mBitRateEditTex.getText()
							.toString().trim());
					int bitRateMinimum = encodeCapOption.BitRateMin;
					int bitRateMax = encodeCapOption.BitRateMax;
					// The toast appends the allowed range, for example "32~6144" for a minimum of
					// 32 and maximum of 6144.
					String toastString = getString(R.string.remote_chn_bit_rate_range)
							+ " " + bitRateMinimum + "~" + bitRateMax;
					if (bitRate <= bitRateMax && bitRate >= bitRateMinimum) {
						EncodeManager.instance().updateBitRate(mIsMain, bitRate);
					} else {
						showToast(toastString);
						mBitRateEditTex.requestFocus();
						return false;
					}
				} catch (Exception e) {
					showToast(ErrorHelper.getError(
							20001,
							getActivity()));
					mBitRateEditTex.requestFocus();
					return false;
				}
			} else {

				return false;
			}
		} else {
			showToast(getString(R.string.remote_chn_bit_rate_not_null));
			mBitRateEditTex.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * Rejects an empty name, a name failing stringFilter, or one over 64 UTF-8 bytes: 21
	 * three-byte characters make 63 bytes and pass, 22 make 66 and fail.
	 */
	private boolean validChannelName(String channelName) {
		if (channelName == null || channelName.length() <= 0) {
			showToast(getString(R.string.remote_chn_chn_name_null));
			mChannelNameEditTex.requestFocus();
		} else {
			if (!UIUtility.stringFilter(channelName)) {
				showToast(getString(R.string.common_name_invalid));
				mChannelNameEditTex.requestFocus();
			} else {
				int byteLen;
				try {
					byteLen = channelName.getBytes("utf-8").length;
					if (byteLen > 64) {
						showToast(getString(R.string.remote_chn_chn_name_too_long));
						mChannelNameEditTex.requestFocus();
						return false;
					}
				} catch (UnsupportedEncodingException e) {
					showToast(getString(R.string.common_msg_unknow_error));
					mChannelNameEditTex.requestFocus();
					return false;
				}

				return true;
			}
		}
		return false;
	}
}
