/*
 * Lists the normal channels of the device named by the "deviceId" argument. Tapping a row asks
 * EncodeManager for that channel's encode configuration; when the asynchronous reply succeeds,
 * ChannelConfigFragment is added to the right_fragment container with the device ID, channel
 * number and name. mCurChannel carries the tapped channel from the request to the reply. The
 * fragment claims the EncodeManager callback on resume and whenever shown again, and clears it in
 * onDestroy when a device was loaded.
 */
package com.mm.android.direct.gdmsspad.channelConfig;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.utility.ErrorHelper;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.buss.encode.EncodeManager;
import com.mm.common.baseClass.BaseFragment;
import com.mm.controller.title.CommonTitle;
import com.mm.controller.title.TitleClickListener;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.params.EncodeCapabilities;
import com.mm.params.VideoStandar;

import java.util.ArrayList;
import java.util.List;

public class ChannelConfigChannelListFragment extends BaseFragment 
	implements AdapterView.OnItemClickListener, EncodeManager.EncodeCallback {

	private Channel mCurChannel;
	private ListView mListView;
	private Device mLoginDevice;
	private MyAdapter mAdapter;
	private List<Channel> mChannels;
	
	/**
	 * Needs mAdapter, so it runs after initViewElement. A missing bundle or an unknown device (the
	 * ID defaults to -1) leaves mChannels null, and the adapter then reports no rows.
	 */
	private void initDate(){
		Bundle bundle = getArguments();
		if (null != bundle) {
			int deviceId = bundle.getInt("deviceId", -1);
			mLoginDevice = DeviceManager.instance().getDeviceByID(deviceId);
			if (null != mLoginDevice) {
				mChannels = ChannelManager.instance().getNormalChannelsByDid(mLoginDevice.getId());
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	
	private void initTitle(View contentView) {
		CommonTitle title = (CommonTitle) contentView.findViewById(R.id.common_title);
		title.setLeftVisibility(View.VISIBLE);
		title.setLeftIcon(R.drawable.common_title_back);
		title.setLeftListener(new TitleClickListener() {
			@Override
			public void onClick(View v) {
				// Back returns to the fragment below this one in the back stack.
				getFragmentManager().popBackStack();
				getFragmentManager().beginTransaction().remove(ChannelConfigChannelListFragment.this);
			}
		});

		title.setRightVisibility(View.INVISIBLE);
		title.setTitleText(UIUtility.removeColon(getString(R.string.remote_chn_cfg)));
	}
	
	
	
	private void initViewElement(View contentView) {
		initTitle(contentView);
		mListView = (ListView) contentView.findViewById(R.id.common_list);
		// The empty header takes list position 0, so each channel row sits one position past its
		// index, which onItemClick corrects with pos - 1.
		View view = new View(getActivity());
		mListView.addHeaderView(view);
		mAdapter = new MyAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}
	
	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated in onCreateView, which this class overrides directly.
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.common_sectitle_list_layout, container, false);
		initViewElement(v);
		initDate();
		return v;
	}
	
	@Override
	public void onDestroy() {
		if (null != mLoginDevice) {
			 EncodeManager.instance().setCallback(null);
		}
		super.onDestroy();
	}

	@Override
	public void onGetEncodeConfig(int result, CFG_ENCODE_INFO encodeInfo,
			EncodeCapabilities encodeCap, VideoStandar videoStandar) {
		// A reply that arrives while the fragment is hidden or detached only dismisses the
		// progress dialog, so no page opens from the background.
		if (!this.isVisible()) {
			hindProgressDialog();
			return;
		}
		
		// A nonzero result means the request failed; the toast shows ErrorHelper's text for code
		// 20003.
		if (0 != result) {
			hindProgressDialog();
			showToast(ErrorHelper.getError(20003, getActivity()));
		} else {
			hindProgressDialog();
			// 获取相机编码参数成功, 跳转到下一级界面
			Fragment fragment = new ChannelConfigFragment();
			Bundle args = new Bundle();
			args.putInt("deviceId", mLoginDevice.getId());
			args.putInt("channelNum", mCurChannel.getNum());
			args.putString("channelName", mCurChannel.getName());
			fragment.setArguments(args);
	
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// The list is hidden rather than replaced, so it stays under the new page and is shown
			// again, through onHiddenChanged, when that page is popped. commitAllowingStateLoss
			// lets the commit proceed even after state has been saved.
			ft.hide(fm.findFragmentById(R.id.right_fragment));
			ft.add(R.id.right_fragment, fragment);
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public void onGetEncodeConfigEX(int result, CFG_ENCODE_INFO encodeInfo,
			EncodeCapabilities encodeCap, VideoStandar videoStandar,
			ArrayList<String> list) {

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When shown again, it takes back the EncodeManager callback and reloads the channel list
		// from ChannelManager.
		if (!hidden) {
			EncodeManager.instance().setCallback(this);
			if (null != mListView && null != mAdapter) { 
				mChannels = ChannelManager.instance().getNormalChannelsByDid(mLoginDevice.getId());
				mAdapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		showProgressDialog(getString(R.string.common_msg_wait), false);
		mCurChannel = (Channel) mAdapter.getItem(pos - 1);
		int channelNum = mCurChannel.getNum();

		// The result arrives later in onGetEncodeConfig, which reads mCurChannel.
		EncodeManager.instance().getEncodeConfig(mLoginDevice, channelNum);
	}

	@Override
	public void onResume() {
		// Takes the shared EncodeManager callback slot on every resume.
		EncodeManager.instance().setCallback(this);
		super.onResume();
	}

	@Override
	public void onSetEncodeConfig(int result) {

	}

	@Override
	public void onSetEncodeConfigEX(int result) {

	}

	@Override
	public void handleMessege(Message msg) {

	}

	
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return null == mChannels ? 0 : mChannels.size();
		}

		@Override
		public Object getItem(int position) {
			return null == mChannels ? null : mChannels.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row IDs are unused; clicks are resolved by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.device_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.device_item_desc);
				holder.icon = (ImageView) convertView.findViewById(R.id.device_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The device_item layout is reused for channels, with its icon hidden on every row.
			holder.icon.setVisibility(View.GONE);

			Channel channel = mChannels.get(position);
			holder.title.setText(channel.getName());

			return convertView;
		}

		class ViewHolder {
			TextView title;
			ImageView icon;
		}
	}

}
