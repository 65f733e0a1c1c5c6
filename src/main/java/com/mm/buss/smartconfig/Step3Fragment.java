/*
 * Last step of the Wi-Fi setup: it shows a preview button for the device that Step2Fragment saved
 * and passed in the shared arguments. Clicking logs into the device on a new thread; failure shows
 * an error toast, success logs out again, collects the device's normal channel ids from the
 * database and posts them to the activity under "channelIds". The progress dialog is hidden in
 * both cases.
 */
package com.mm.buss.smartconfig;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.login.LoginModule;
import com.mm.common.baseClass.BaseFragment;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.logic.R;
import com.mm.android.direct.gdmsspad.utility.ErrorHelper;

import java.util.ArrayList;
import java.util.List;

public class Step3Fragment extends BaseFragment implements View.OnClickListener{
	private Device mDevice;
	private int mTitleTheme = 0;
	private void getViewElement(View view) {
		view.findViewById(R.id.start_preview).setOnClickListener(this);
	}
	
	private void initData() {
		Bundle data = getArguments();
		if(data != null) {
			mDevice = (Device) data.getSerializable("device");
            mTitleTheme = data.getInt("titleTheme", 0);
		}
	}
	
	/**
	 * Does nothing without a device; the dialog cannot be cancelled while the login runs.
	 */
	private void startPreview() {
		if(mDevice != null) {
			showProgressDialog(R.string.common_msg_connecting, false);
			
			new Thread() {
				@Override
				public void run() {
					LoginHandle loginHandle = LoginModule.instance().getLoginHandle(mDevice);
					// A zero handle means login failed, and errorCode is turned into a message.
					if (loginHandle.handle == 0) {
							showToast(ErrorHelper.getError(loginHandle.errorCode, Step3Fragment.this.getActivity()));

						hindProgressDialog();
					} else {
						// Logs out at once; after this only the device id is used, to look up its
						// channels.
						LoginModule.instance().logOut(mDevice.getId());

						ArrayList<Integer> normalChnIdList = new ArrayList<Integer>();
						List<Channel> normalChnList = ChannelManager
								.instance().getNormalChannelsByDid(
										mDevice.getId());
						for (Channel channel : normalChnList) {
							normalChnIdList.add(channel.getId());
						}
						
						Bundle data = new Bundle();
						data.putIntegerArrayList("channelIds",
								normalChnIdList);

						//发消息通知Activity进入直播视频页面
						postToActivity(1004, data, 0);
						hindProgressDialog();
					}
				};
			}.start();
		}
	}

	/**
	 * No messages are handled at this step.
	 */
	@Override
	public void handleMessege(Message msg) {

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.start_preview) {
			startPreview();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    
        View rootView = inflater.inflate(R.layout.smartconfig_step3, container, false);
        switch (mTitleTheme) {
            case 2:
            case 3:
                rootView = inflater.inflate(R.layout.smartconfig_step3_dialog, container, false);
                break;
            default:
                break;
        }
	    
		getViewElement(rootView);
		return rootView;
	}

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        postToActivity(1003, null, R.id.main_fragment);
    }
}
