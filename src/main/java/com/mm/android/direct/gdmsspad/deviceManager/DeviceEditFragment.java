/*
 * Edits or adds a single device record through a form, then saves it, tests a login against it, or
 * hands it to a smart-config step. Setup runs in a fixed order: onCreate → initDate reads the
 * arguments and builds the stream lists and mDevice, then onCreateView → initViewElement binds the
 * views, and setDate fills the form and picks which fields are shown from mDeviceType. Every save,
 * test or next action first passes validate, which reads the form through getIP for the device's
 * type. Stream choices travel out through a CommonSpinnerFragment and come back as messages 25 and
 * 26 in handleMessege. A stored device is logged out by logoutIfChanged before its connection
 * fields are overwritten, so a later login uses the new values.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.Component.NameSolution.INameSolution;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.adapter.SpinnerAdapter;
import com.mm.android.direct.gdmsspad.adapter.SpinnerItem;
import com.mm.android.direct.gdmsspad.push.CommonSpinnerFragment;
import com.mm.android.direct.gdmsspad.utility.ErrorHelper;
import com.mm.android.direct.gdmsspad.widget.devTitle.CommonTitle;
import com.mm.android.direct.gdmsspad.widget.devTitle.TitleClickListener;
import com.mm.buss.chennelname.ChannelNameModule;
import com.mm.buss.login.LoginModule;
import com.mm.common.baseClass.BaseFragment;
import com.mm.db.AlarmChannelManager;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.logic.utility.StringUtility;
import com.mm.widgets.edittext.ClearEditText;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class DeviceEditFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Highest port accepted by validate (65535); ports above this or at or below zero are
     * rejected.
     */
    private static final int PORT_MAX = 0xFFFF;
    /**
     * Maximum trimmed length of the device name accepted by validate, counted in Java characters.
     */
    private static final int NAME_LENGHT = 80;
    /**
     * Address suffix offered as hint and pre-filled text for device type 1 by setAddressHint.
     */
    private static final String QUOCK_DDNS_HINT = ".quickddns.com";
    /**
     * Address suffix offered as hint and pre-filled text for device type 2 by setAddressHint.
     */
    private static final String DAHUA_DDNS_HINT = ".dahuaddns.com";

    private View mContentLayout;

    private View mDeviceTypeLayout;
    private TextView mDeviceTypeText;
    private ClearEditText mDeviceNameEidt;

    private View mAddressLayout;
    private ClearEditText mAddressEdit;

    private View mSNLayout;
    private ClearEditText mSNEdit;
    private ImageView mQrcodeBtn;

    private View mPortLayout;
    private ClearEditText mPortEdit;
    private ClearEditText mUsernameEdit;
    private ClearEditText mPasswordEdit;
    private TextView mLiveStreamText;
    private View mLiveStreamLayout;

    private TextView mPlaybackStreamText;
    private View mPlaybackStreamLayout;

    private View mStartLiveBtn;
    private View mNextBtn;
    private CommonTitle mTitle;

    /**
     * Live choices carry ids 0 and 1, which equal their list positions; setStreamType relies on
     * that to index the list directly.
     */
    private List<SpinnerItem> mLiveStreamTypeList = new ArrayList<SpinnerItem>();
    /**
     * Playback choices carry ids 1 and 2, one more than their list positions, so setStreamType
     * subtracts 1 before indexing.
     */
    private List<SpinnerItem> mPlayStreamTypeList = new ArrayList<SpinnerItem>();
    /**
     * Id of the chosen live stream item; written by setStreamType and handleMessege, copied into
     * the Device on every save path.
     */
    private int mLiveStreamType;
    private int mPlaybackStreamType;
    /**
     * Record being edited; id -1 marks one not yet in the database, which decides between insert
     * and update on save and test.
     */
    private Device mDevice;
    
    /**
     * Numeric device type that picks which input field getIP reads and which rows setUIByDevType
     * shows.
     */
    private int mDeviceType = 0;
    
    /**
     * Either "update" (load an existing device by id) or anything else, which starts a fresh
     * Device; "add" also drives the default credentials and back-navigation behaviour.
     */
    private String mType;
    
    /**
     * Title theme from the arguments; themes 2 and 3 give the form a popup background, and
     * addNewDevice posts different messages for themes 0 and 2.
     */
    private int mTitleTheme;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Keeps the keyboard hidden on entry and lets the window shrink when it opens, so the
    	// form's lower fields stay reachable.
    	this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View _View = inflater.inflate(R.layout.device_edit_fragment_layout, container, false);
        initViewElement(_View);
        return _View;
    }

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
    
    /**
     * Builds both stream lists before any view exists, because setDate, run later from
     * onCreateView, indexes into them. In update mode a missing id (-1) or unknown device leaves
     * mDevice null, which makes setDate return early and validate skip its duplicate checks.
     */
    private void initDate() {
        mTitleTheme = getArguments().getInt("titleTheme", 0);
        Bundle args = getArguments();
        if(args != null) {
            mLiveStreamTypeList.clear();
            String mainStr = getString(R.string.dev_stream_main);
            String extraStr = getString(R.string.dev_stream_extra);
            // The same two labels are used in both lists, but with ids 0/1 here and 1/2 in the
            // playback list below.
            SpinnerItem mainStreamItem = new SpinnerItem(mainStr, 0);
            SpinnerItem extraStreamItem = new SpinnerItem(extraStr, 1);
            mLiveStreamTypeList.add(mainStreamItem);
            mLiveStreamTypeList.add(extraStreamItem);
            
            mPlayStreamTypeList.clear();
            SpinnerItem mainStreamItem2 = new SpinnerItem(mainStr, 1);
            SpinnerItem extraStreamItem2 = new SpinnerItem(extraStr, 2);
            mPlayStreamTypeList.add(mainStreamItem2);
            mPlayStreamTypeList.add(extraStreamItem2);
            
            mType = args.getString("editType");
            if("update".equals(mType)) {
            	int id = args.getInt("deviceId", -1);
                mDevice = DeviceManager.instance().getDeviceByID(id);
                if(mDevice != null) {
                	mDeviceType = mDevice.getDeviceType();
                }
            } else {
            	// New devices get their type from the caller and a placeholder Device whose id -1
            	// routes save and test into the insert path.
            	mDeviceType = getArguments().getInt("type");
            	mDevice = new Device();
            	mDevice.setId(-1);
            }
        }
	}
    
    private void initViewElement(View _View) {
        if(_View != null) {
        	mContentLayout = _View.findViewById(R.id.content_layout);
        	
            mDeviceTypeLayout = _View.findViewById(R.id.devicemanager_devicetype_layout);
            mDeviceTypeText = (TextView) _View.findViewById(R.id.devicemanager_devicetype_text);
            mDeviceNameEidt = (ClearEditText) _View.findViewById(R.id.devicemanager_name_edittext);
            
            mAddressLayout = _View.findViewById(R.id.devicemanager_adress_layout);
            mAddressEdit = (ClearEditText)_View.findViewById(R.id.devicemanager_adress_edittext);
            
            mSNLayout = _View.findViewById(R.id.devicemanager_sn_layout);
            mSNEdit = (ClearEditText) _View.findViewById(R.id.devicemanager_sn_edittext);
            mQrcodeBtn = (ImageView) _View.findViewById(R.id.devicemanager_qrcode_btn);
            
            mPortLayout = _View.findViewById(R.id.devicemanager_port_layout);
            mPortEdit = (ClearEditText) _View.findViewById(R.id.devicemanager_port_edittext);
            mUsernameEdit = (ClearEditText) _View.findViewById(R.id.devicemanager_username_edittext);
            mPasswordEdit = (ClearEditText) _View.findViewById(R.id.devicemanager_password_edittext);
            
            TextView liveTitle = (TextView) _View.findViewById(R.id.devicemanager_livepreview_title);
            // addColon appends a separator to the resource text for the row labels.
            liveTitle.setText(StringUtility.addColon(getString(R.string.fun_preview)));
            mLiveStreamText = (TextView) _View.findViewById(R.id.devicemanager_livepreview_text);
            mLiveStreamLayout = _View.findViewById(R.id.devicemanager_livepreview_layout);
            
            TextView playbackTitle = (TextView) _View.findViewById(R.id.devicemanager_playback_title);
            playbackTitle.setText(StringUtility.addColon(getString(R.string.fun_playback)));
            mPlaybackStreamText = (TextView) _View.findViewById(R.id.devicemanager_playback_text);
            mPlaybackStreamLayout = _View.findViewById(R.id.devicemanager_playback_layout);
            
            mStartLiveBtn = _View.findViewById(R.id.devicemanager_livepreview_btn);
            mNextBtn = _View.findViewById(R.id.devicemanager_next);

            mStartLiveBtn.setOnClickListener(this);
            mNextBtn.setOnClickListener(this);
            mQrcodeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openBarCode();
				}
			});
            
            mLiveStreamLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 25 is the message value the spinner returns on selection; handleMessege
					// matches it to update the live stream choice.
					goToSpinner(mLiveStreamTypeList, getString(R.string.fun_preview), 25);
				}
			});

            mPlaybackStreamLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 26 is the matching message value for the playback list in handleMessege.
					goToSpinner(mPlayStreamTypeList, getString(R.string.fun_playback), 26);
				}
			});

            initTitle(_View);

            // Must run after all views are bound, since it writes to the edit fields and toggles
            // layout visibility.
            setDate();
        }
    }
    
    /**
     * Launches the scanner with request code 101. When hosted inside another fragment, the parent
     * starts it so the result reaches the parent's result routing.
     */
    private void openBarCode() {
    	Intent i = new Intent(getActivity(), CaptureActivity.class);
    	if(getParentFragment() == null){
    		startActivityForResult(i, 101);
    	} else {
    		getParentFragment().startActivityForResult(i, 101);
    	}
    }
    
    /**
     * Public so a host that receives the scan result can push the code into the serial field; does
     * nothing before the views exist.
     */
    public void setSN(String sn) {
    	if(mSNEdit != null) {
    		mSNEdit.setText(sn);
    	}
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){  
        // the scanner reports a scanned code with result code 101
        switch (resultCode) {
		case 101:
			// The scanned text arrives in the "request" extra and is written into the serial
			// field.
			setSN(data.getStringExtra("request"));
			break;

		default:
			break;
		}
        super.onActivityResult(requestCode, resultCode, data);  
    }
    
	/**
	 * Title text, left icon and left action depend on mType; the right action saves and posts, and
	 * is hidden for type 5, whose flow goes through the Next button instead.
	 */
	private void initTitle(View _View) {
        mTitle = (CommonTitle) _View.findViewById(R.id.common_title);
        mTitle.setTheme(mTitleTheme);
        if("update".equals(mType)) {
        	mTitle.setTitleText(getString(R.string.dev_fun_edit));
        }else {
        	if(mDeviceType == 5) {
        		mTitle.setTitleText(getString(R.string.smartconfig_title));
        	}else{
        		mTitle.setTitleText(getString(R.string.dev_add_device));
        	}
        }
        mTitle.setLeftVisibility(View.VISIBLE);
        
        if("add".equals(mType)) {
        	mTitle.setLeftIcon(R.drawable.common_title_back);
        }else {
        	mTitle.setLeftIcon(R.drawable.common_title_close);
        }
        
        mTitle.setLeftListener(new TitleClickListener() {

            @Override
            public void onClick(View view) {
            	// In add mode the form sits on the back stack, so popping returns to the previous
            	// screen; otherwise message 8 is sent to the main fragment.
            	if("add".equals(mType)) {
            		getFragmentManager().popBackStack();
            	}else {
            		sendToActivity(8, null, R.id.main_fragment);
            	}
            }

        });
        
        // INVISIBLE keeps the button's space in the title layout while hiding it.
        int visibility = (mDeviceType == 5) ? View.INVISIBLE:View.VISIBLE;
        mTitle.setRightVisibility(visibility);
        mTitle.setRightListener(new TitleClickListener() {
            @Override
            public void onClick(View view) {

            	// post=true lets addNewDevice or updateDevice notify the activity after the write.
            	saveDevice(true);

            }
        });
        
        switch (mTitleTheme) {
		case 0:
		case 1:
			mContentLayout.setBackgroundDrawable(null);
			break;

		case 2:
		case 3:
			mContentLayout.setBackgroundResource(R.drawable.common_popup_form_bg);
			break;

		default:
			break;
		}
    }
	
	/**
	 * Hides whatever occupies right_fragment and adds the spinner into spinner_fragment on the
	 * back stack, so Back removes the spinner and shows the form again with its state intact.
	 */
	private void goSpinner(Fragment fragment) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Fragment f = fragmentManager.findFragmentById(R.id.right_fragment);
		fragmentTransaction.hide(f);
		fragmentTransaction.add(R.id.spinner_fragment, fragment);
		fragmentTransaction.addToBackStack(null);
		// Allows the commit even if the activity has already saved its state, at the cost of this
		// transaction possibly being lost on restore.
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	/**
	 * The spinner receives the list, a title and the message value it will send back; the selected
	 * position then reaches handleMessege under that value.
	 */
	private void goToSpinner(List<SpinnerItem> list, String title, int msgValue) {
		SpinnerAdapter adapter = new SpinnerAdapter(list, false, getActivity());
		CommonSpinnerFragment fragment = CommonSpinnerFragment.createInstance(adapter);
		Bundle bundle = CommonSpinnerFragment.getBundleByParams(title,false, msgValue);
		bundle.putInt("titleTheme", mTitleTheme);
		fragment.setArguments(bundle);
		goSpinner(fragment);
		
	}
	
    /**
     * Only runs when the form validates and Wi-Fi is connected. The Device built here has no port,
     * channel count or uid; it is handed to SmartConfigFragment inside the arguments bundle rather
     * than saved.
     */
    private void onNextClick() {
    	if(validate() && checkWIFI()) {
	        Bundle args = getArguments();
	        // This changes this fragment's own arguments object, which is the same bundle passed
	        // on below, so theme 0 becomes 1 for both.
	        if(args.getInt("titleTheme") == 0) {
	        	args.putInt("titleTheme", 1);
	        }
	        
	        Device d = new Device();
	        d.setDeviceName(mDeviceNameEidt.getText().toString().trim());
	        d.setIp(getIP(mDeviceType));
	        d.setUserName(mUsernameEdit.getText().toString().trim());
	        d.setPassWord(mPasswordEdit.getText().toString().trim());
	        d.setPreviewType(mLiveStreamType);
	        d.setPlaybackType(mPlaybackStreamType);
	        args.putSerializable("device", d);
	        
	        SmartConfigFragment fragment = new SmartConfigFragment();
	        fragment.setArguments(args);
	        switchContent(fragment);
    	}
    }
    
    /**
     * Replaces the form in right_fragment and keeps it on the back stack so Back returns to it.
     */
    private void switchContent(Fragment f) {
    	FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.right_fragment, f);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
    }
    
	/**
	 * Reads the Wi-Fi network's state from ConnectivityManager; anything other than CONNECTED
	 * shows a toast and returns false.
	 */
	private boolean checkWIFI() {
		ConnectivityManager conn = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isWifi;
		NetworkInfo.State wifiState = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if(wifiState == NetworkInfo.State.CONNECTED) {
			isWifi = true;
		}else {
			showToast(R.string.smartconfig_msg_no_wifi);
			isWifi = false;
		}
		return isWifi;
	}
    
    /**
     * Runs the database write and the blocking login on a worker thread behind a progress dialog.
     * A new device is inserted first to obtain an id, and deleted again if login fails, so a
     * failed test leaves no row behind. With isStartLive the success path opens preview; otherwise
     * it posts 28 for a new device or 29 for an updated one.
     */
    private void onTestClick(final boolean isStartLive) {
        if(validate()) {
        	showProgressDialog(getString(R.string.common_msg_wait), false);
        	new Thread() {
        		@Override
        		public void run() {
		            Device dev = null;
		            boolean newDevice = mDevice.getId() == -1;
		            if(newDevice) {
		                // Inserted with one channel; the channel names fetched after login are
		                // written against this id.
		                dev = insertDevice2DB(1);
		                if(dev == null) {
		                    hindProgressDialog();
		                    return;
		                }
		            }else{
		            	// For a stored device a fresh object is built from the form, so mDevice
		            	// keeps the old values until login succeeds and logoutIfChanged can still
		            	// compare against them.
		            	dev = new Device();
		            	dev.setId(mDevice.getId());
		            	dev.setDeviceName(mDeviceNameEidt.getText().toString().trim());
		            	dev.setIp(getIP(mDeviceType));
		            	dev.setPort(mPortEdit.getText().toString().trim());
		            	dev.setUserName(mUsernameEdit.getText().toString().trim());
		            	dev.setPassWord(mPasswordEdit.getText().toString().trim());
		            	dev.setChannelCount(mDevice.getChannelCount());
		            	dev.setUid(mDevice.getUid());
		            	dev.setPreviewType(mLiveStreamType);
		            	dev.setPlaybackType(mPlaybackStreamType);
		            	dev.setDeviceType(mDeviceType);
		            }

		            // Must happen before getLoginHandle, so a device whose address or credentials
		            // changed is not reused through an older session.
		            logoutIfChanged();
		            LoginHandle loginHandle = LoginModule.instance().getLoginHandle(dev);
		            // A handle of 0 means login failed; errorCode is turned into a readable
		            // message by ErrorHelper.
		            if(loginHandle.handle == 0) {
		                String errMsg = ErrorHelper.getError(loginHandle.errorCode,getActivity());
		                showToast(errMsg);
		                if(newDevice) {
		                    DeviceManager.instance().delDeviceById(dev.getId());
		                }
		                hindProgressDialog();
		            }else {
		                boolean newDev = mDevice.getId() == -1;
		                if(newDev) {
		                    mDevice = dev;
		                }else {
		                    mDevice = dev;
		                    // Only after a successful login are the edited values persisted for an
		                    // existing device.
		                    DeviceManager.instance().updateDevice(mDevice);

		                    INameSolution.instance().updatePreLoginDevice(LoginModule.instance().getLoginInfo(mDevice));
		                }

		                List<String> names = new ArrayList<String>();
		                // Asks for all channel names (-1); only a return of 0 counts as success,
		                // and on failure the stored channel names stay as they are.
		                int ret = ChannelNameModule.instance().getChannelNames(loginHandle,-1, names);
		                if(ret == 0) {
		                    ChannelManager.instance().updateChannelNames(mDevice.getId(), names.toArray(new String[names.size()]));
		                }
		                if(isStartLive) {
		                    startPreview();
		                }else {
		                    showToast(getString(R.string.dev_test_ret_ok));
		                    if(newDev) {
		                        postToActivity(28, null, R.id.main_fragment);
		                    }else {
		                        postToActivity(29, null, R.id.main_fragment);
		                    }
		                }

		                // The session opened for the test is released by the device id in string
		                // form.
		                LoginManager.instance().release(String.valueOf(mDevice.getId()));
		                
		                hindProgressDialog();
		            }
        		}
        	}.start();
        }
    }

    /**
     * Writes a new device with a random uid, then reads the last sequence value of "devices" as
     * its id. If that id is -1, no channel rows are created and the returned Device carries id -1.
     * Each created device gets channelCount video channels and 20 alarm output channels named from
     * string resources. Any exception shows a toast and yields null, which callers treat as
     * failure.
     */
    private Device insertDevice2DB(int channelCount) {
        Device d = null;
        try{
        	UUID uuid = UUID.randomUUID();
	        d = new Device();
	        d.setDeviceName(mDeviceNameEidt.getText().toString().trim());
	        d.setIp(getIP(mDeviceType));
	        d.setPort(mPortEdit.getText().toString().trim());
	        d.setUserName(mUsernameEdit.getText().toString().trim());
	        d.setPassWord(mPasswordEdit.getText().toString().trim());
	        d.setChannelCount(channelCount);
	        d.setUid(uuid.toString().trim());
	        d.setPreviewType(mLiveStreamType);
	        d.setPlaybackType(mPlaybackStreamType);
	        d.setDeviceType(mDeviceType);
	        DeviceManager.instance().addDevice(d);
	        int id = DBHelper.instance().getSequence("devices");
	        if(-1 != id) {
	            ChannelManager.instance().insertChannelsByDid(id,channelCount, getActivity().getString(R.string.remote_chn_num));
	            AlarmChannelManager.instance().insertAlarmChannelByDev(id, 20, getActivity().getString(R.string.fun_alarm_out));
	        }
	        d.setId(id);
        }catch (Exception e) {
        	showToast(R.string.dev_insert_database_error);
			e.printStackTrace();
			d = null;
		}
        
        return d;
    }

    /**
     * Collects stored channel ids for the current device and asks the activity (message 5) to
     * start preview on them.
     */
    private void startPreview() {
        List<Channel> channelList = ChannelManager.instance().getNormalChannelsByDid(mDevice.getId());

        ArrayList<Integer> channels = new ArrayList<>();
        for (Channel c : channelList) {
            // The loop stops when indexOf reports a position of 256 or more, so the bundle carries
            // ids only from the start of the list.
            if(channelList.indexOf(c) >= 256) {
                break;
            }
            channels.add(c.getId());
        }

        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("channelIds", channels);
        postToActivity(5, bundle, 0);
    }

    /**
     * Receives the spinner's reply: "position" is the chosen index in the list that matches
     * msg.what, and the item's id becomes the stored stream type. For example, picking position 1
     * in the playback list sets mPlaybackStreamType to 2.
     */
    @Override
    public void handleMessege(Message msg) {
        if(msg.getData() != null) {
            int pushMsg = msg.what;
            int index = msg.getData().getInt("position");
            SpinnerItem item;
            switch (pushMsg) {
                case 25: {
                    item = mLiveStreamTypeList.get(index);
                    mLiveStreamText.setText(item.title);
                    mLiveStreamType = item.id;
                }
                break;
                case 26: {
                    item = mPlayStreamTypeList.get(index);
                    mPlaybackStreamText.setText(item.title);
                    mPlaybackStreamType = item.id;
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.devicemanager_livepreview_btn: {
                onTestClick(true);
            }
            break;
            case R.id.devicemanager_next: {
                onNextClick();
            }
            break;
            default:
                break;
        }
    }
    
    /**
     * Types 2 and 1 get a domain suffix hint; other types use the empty hint. A field holding only
     * a suffix left over from earlier is cleared.
     */
    private void setAddressHint() {
    	String hint = "";
    	switch (mDeviceType) {
		case 2:
			hint = DAHUA_DDNS_HINT;
			break;
		case 1:
			hint = QUOCK_DDNS_HINT;
			break;

		default:
			break;
		}
    	mAddressEdit.setHint(hint);
    	String text = mAddressEdit.getText().toString().trim();
    	if(DAHUA_DDNS_HINT.equals(text) || QUOCK_DDNS_HINT.equals(text)) {
    		mAddressEdit.setText("");
    	}
    	final String f = hint;
    	// When the empty field gains focus, the suffix is inserted with the cursor at 0, so typing
    	// goes in front of it; with type 1, typing "cam1" yields "cam1.quickddns.com".
    	mAddressEdit.setOnFocusChangeEXListener(new ClearEditText.OnFocusChangeEXListener() {
			@Override
			public void onFocusChangeEX(View view, boolean hasFocus) {
				if(mAddressEdit.getText().toString().length() == 0 && hasFocus) {
					mAddressEdit.setText(f);
					mAddressEdit.setSelection(0);
				}
			}
		});
    }
    
    /**
     * Inserts the form as a new device with one channel and makes it current. With post, theme 0
     * posts 27 to the main fragment and theme 2 posts 27 with the new id in a bundle; themes 1 and
     * 3 post nothing.
     */
    private boolean addNewDevice(boolean post) {
    	Device newDevice = insertDevice2DB(1);
	boolean ret = false;
        if(newDevice != null) {
            mDevice = newDevice;
            if(post) {
                if(mTitleTheme == 0) {
                    postToActivity(27, null, R.id.main_fragment);
                }else if(mTitleTheme == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("deviceId", mDevice.getId());
                    postToActivity(27, bundle, 0);
                }
            }
            ret = true;
        }

        return ret;
    }
    
    /**
     * Validates, then inserts when mDevice still has id -1 or updates otherwise; returns true
     * whenever validation passed.
     */
    private boolean saveDevice(boolean post) {
        boolean ret;
        if(!validate()) {
            ret = false;
        } else {
            if(mDevice.getId() == -1) {
                addNewDevice(post);
            } else {
                updateDevice(post);
            }
            ret = true;
        }
        return ret;
    }
    
    /**
     * logoutIfChanged must run before the setters below, since it compares mDevice's stored values
     * against the form and would see no change afterwards. The new name is also shown in the
     * title.
     */
    private boolean updateDevice(boolean post) {
        logoutIfChanged();

        mDevice.setIp(getIP(mDeviceType));
        mDevice.setPort(mPortEdit.getText().toString().trim());
        mDevice.setDeviceName(mDeviceNameEidt.getText().toString().trim());
        mDevice.setUserName(mUsernameEdit.getText().toString().trim());
        mDevice.setPassWord(mPasswordEdit.getText().toString().trim());
        mDevice.setChannelCount(mDevice.getChannelCount());
        mDevice.setPreviewType(mLiveStreamType);
        mDevice.setPlaybackType(mPlaybackStreamType);
        mDevice.setDeviceType(mDeviceType);
        DeviceManager.instance().updateDevice(mDevice);

        INameSolution.instance().updatePreLoginDevice(LoginModule.instance().getLoginInfo(mDevice));
        if(post) {
            postToActivity(29, null, R.id.main_fragment);
        }
        mTitle.setTitleText(mDevice.getDeviceName());
        return true;
    }

	/**
	 * Checks fields in a fixed order and stops at the first failure, showing a toast and focusing
	 * that field: name empty, filtered, too long, already used; address or serial empty;
	 * address+port already used; port missing or out of range; username empty or filtered;
	 * password too long. When mDevice is null the two duplicate checks are skipped.
	 */
	private boolean validate() {
		boolean get = false;
		if (mDeviceNameEidt.getText().toString().trim().length() == 0) {
			showToast(R.string.dev_msg_name_null);
			mDeviceNameEidt.requestFocus();
		}else if(!StringUtility.stringFilter(mDeviceNameEidt.getText().toString().trim())) {
            showToast(R.string.common_name_invalid);
            mDeviceNameEidt.requestFocus();
        }else if(mDeviceNameEidt.getText().toString().trim().length() > NAME_LENGHT) {
            showToast(R.string.remote_chn_chn_name_too_long);
            mDeviceNameEidt.requestFocus();
        }else if(mDevice != null) {
            // The name lookup only runs when the name differs from the stored one, so keeping a
            // device's own name never counts as a duplicate.
            if(!mDeviceNameEidt.getText().toString().trim().equals(mDevice.getDeviceName()) && DeviceManager.instance().isNameExist(mDeviceNameEidt.getText().toString().trim(), 0)) {
            	showToast(R.string.dev_msg_dev_exsit);
                mDeviceNameEidt.requestFocus();
            } else {
            	// Types 0 and 4 read the serial field, so their empty-address message points at
            	// the serial input instead.
            	if(getIP(mDeviceType).length() == 0) {
            		switch (mDeviceType) {
					case 0:
					case 4:
						showToast(R.string.dev_msg_sn_null);
						mSNEdit.requestFocus();
						break;

					default:
						showToast(R.string.dev_msg_ip_null);
						mAddressEdit.requestFocus();
						break;
					}
            	}else if((!getIP(mDeviceType).equals(mDevice.getIp()) || !mPortEdit.getText().toString().trim().equals(mDevice.getPort())) && DeviceManager.instance().isDevExist(mUsernameEdit.getText().toString().trim(), getIP(mDeviceType).toUpperCase(Locale.US), mPortEdit.getText().toString().trim(), 0)) {
            		switch (mDeviceType) {
					case 0:
					case 4:
						showToast(R.string.dev_msg_dev_exsit);
						mSNEdit.requestFocus();
						break;

					default:
						showToast(R.string.dev_msg_dev_exsit);
						mAddressEdit.requestFocus();
						break;
					}
                } else {
                	// The emptiness check is on untrimmed text; text with surrounding spaces then
                	// fails parseInt and is reported as invalid.
                	if(mPortEdit.getText().toString().length() == 0) {
                    	showToast(R.string.dev_msg_port_null);
                		mPortEdit.requestFocus();
                	} else {
                		try {
                			// For example "70000" exceeds 65535 and "0" is not positive, both
                			// rejected; non-numeric text throws and is caught below.
                			int port = Integer.parseInt(mPortEdit.getText().toString());
                			if(port>PORT_MAX || port <= 0) {
                				showToast(R.string.dev_msg_port_invalid);
                				mPortEdit.requestFocus();
                				return get;
                			}
                		}catch(Exception e) {
                			e.printStackTrace();
                			showToast(R.string.dev_msg_port_invalid);
                			mPortEdit.requestFocus();
                			return get;
                		}

                		if(mUsernameEdit.getText().toString().trim().length() == 0) {
                			showToast(R.string.dev_msg_username_null);
                            mUsernameEdit.requestFocus();
                		}else if(!StringUtility.stringFilter(mUsernameEdit.getText().toString().trim())) {
                            showToast(R.string.common_name_invalid);
                            mUsernameEdit.requestFocus();
                		}else {
                			if(!checkPasswordLen()){
                				showToast(R.string.dev_msg_password_invalid);
                                mPasswordEdit.requestFocus();
                			}else {
                				get = true;
                			}
                		}
                	}
                }
            }
        }else {
        	// Same checks as above without the duplicate name and address lookups, used when there
        	// is no mDevice to compare against.
        	if(getIP(mDeviceType).length() == 0) {
        		switch (mDeviceType) {
				case 0:
				case 4:
					showToast(R.string.dev_msg_sn_null);
					mSNEdit.requestFocus();
					break;

				default:
					showToast(R.string.dev_msg_ip_null);
					mAddressEdit.requestFocus();
					break;
				}
            } else {
            	if(mPortEdit.getText().toString().length() == 0) {
                	showToast(R.string.dev_msg_port_null);
            		mPortEdit.requestFocus();
            	} else {
            		try {
            			int port = Integer.parseInt(mPortEdit.getText().toString());
            			if(port>PORT_MAX || port <= 0) {
            				showToast(R.string.dev_msg_port_invalid);
            				mPortEdit.requestFocus();
            				return get;
            			}
            		}catch(Exception e) {
            			e.printStackTrace();
            			showToast(R.string.dev_msg_port_invalid);
            			mPortEdit.requestFocus();
            			return get;
            		}
            		
            		if(mUsernameEdit.getText().toString().trim().length() == 0) {
            			showToast(R.string.dev_msg_username_null);
                        mUsernameEdit.requestFocus();
            		}else if(!StringUtility.stringFilter(mUsernameEdit.getText().toString().trim())) {
                        showToast(R.string.common_name_invalid);
                        mUsernameEdit.requestFocus();
            		}else {
            			if(!checkPasswordLen()){
            				showToast(R.string.dev_msg_password_invalid);
                            mPasswordEdit.requestFocus();
            			}else {
            				get = true;
            			}
            		}
            	}
            }
        }
		return get;
	}
    
    /**
     * Returns the address for the given type: types 0, 4 and 5 take the serial field, 1 and 2 the
     * address field, all uppercased with Locale.US; type 3 keeps the address as typed; other types
     * give null.
     */
    private String getIP(int devicetype) {
    	String str = null;
    	switch (devicetype) {
		case 0:
		case 4:
		case 5:
			str = mSNEdit.getText().toString().trim().toUpperCase(Locale.US);
			break;
		case 1:
			str = mAddressEdit.getText().toString().trim().toUpperCase(Locale.US);
			break;
		case 2:
			str = mAddressEdit.getText().toString().trim().toUpperCase(Locale.US);
			break;
		case 3:
			str = mAddressEdit.getText().toString().trim();
			break;

		default:
			break;
		}
    	
    	return str;
    }
	
    /**
     * In add mode the credentials default to "admin" and both streams to the second entry; in
     * update mode fields come from the stored device. Both then set visible rows and the address
     * hint, in that order, because setAddressHint uses the type fixed by setUIByDevType.
     */
    private void setDate() {
        if("add".equals(mType)) {
            mPasswordEdit.setText("admin");
            mUsernameEdit.setText("admin");
            setStreamType(1, 2);
        } else if("update".equals(mType)) {
            if(mDevice == null) {
                return;
            }
            setIP(mDeviceType,mDevice);
            mDeviceNameEidt.setText(mDevice.getDeviceName());
            // This value is replaced by the password three lines below, so the field ends up
            // holding the stored password.
            mPasswordEdit.setText(mDevice.getPort());
            mUsernameEdit.setText(mDevice.getUserName());
            mPortEdit.setText(mDevice.getPort());
            mPasswordEdit.setText(mDevice.getPassWord());
            setStreamType(mDevice.getPreviewType(), mDevice.getPlaybackType());
        }
        setUIByDevType(mDeviceType);
        setAddressHint();
    }
    
    private void setIP(int devType, Device device) {
        if(device == null) {
            return;
        }
        switch (devType) {
		case 0:
		case 4:
			mSNEdit.setText(device.getIp());
			break;
		case 1:
			mAddressEdit.setText(device.getIp());
			break;
		case 2:
			mAddressEdit.setText(device.getIp());
			break;
		case 3:
			mAddressEdit.setText(device.getIp());
			break;

		default:
			break;
		}
    }
    
    // playback stream types start at 1, live stream types at 0
    private void setStreamType(int liveStreamType, int playBackStreamType) {
        // Exactly one live item, the one whose index equals liveStreamType, is marked checked for
        // the spinner.
        for(int i = 0; i < mLiveStreamTypeList.size(); i++){
            if(i == liveStreamType) {
                mLiveStreamTypeList.get(i).isChecked = true;
            } else{
                mLiveStreamTypeList.get(i).isChecked = false;
            }
        }

        mLiveStreamType = liveStreamType;
        for(int i = 0; i < mPlayStreamTypeList.size(); i++){
            // Playback types start at 1, so type 2 marks index 1; a type of 0 would give index -1
            // and the lookup further down would throw.
            if(i == playBackStreamType - 1) {
                mPlayStreamTypeList.get(i).isChecked = true;
            } else{
                mPlayStreamTypeList.get(i).isChecked = false;
            }
        }

        mPlaybackStreamType = playBackStreamType;

        // Both types must be valid list positions after adjustment; e.g. setStreamType(1, 2) shows
        // the second label in each row.
        mLiveStreamText.setText(mLiveStreamTypeList.get(liveStreamType).title);
        mPlaybackStreamText.setText(mPlayStreamTypeList.get(playBackStreamType - 1).title);

    }
	
    /**
     * Limits the trimmed password to 32 bytes in UTF-8, not 32 characters: eleven three-byte
     * characters make 33 bytes and fail. If the encoding is unsupported the check returns false.
     */
    private boolean checkPasswordLen(){
        boolean isSuc = false;
        try {
            int mMaxPwdLen = 32;
            String pwd = mPasswordEdit.getText().toString().trim();
            int byte_num = pwd.getBytes("utf-8").length;
            if(byte_num <= mMaxPwdLen) {
                isSuc = true;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return isSuc;
    }

    /**
     * Only stored devices (id not -1) are affected; any difference in type, address, port,
     * username or password logs out the device's existing session. getIP uppercases most
     * addresses, so a stored address differing only by case also counts as changed.
     */
    private void logoutIfChanged() {
        if(mDevice.getId() != -1) {
            if(mDevice.getDeviceType() != mDeviceType || 
            		!mDevice.getIp().equals(getIP(mDeviceType)) ||
                    !mDevice.getPort().equals(mPortEdit.getText().toString().trim()) ||
                    !mDevice.getUserName().equals(mUsernameEdit.getText().toString().trim()) ||
                    !mDevice.getPassWord().equals(mPasswordEdit.getText().toString().trim())) {
                LoginModule.instance().logOut(mDevice.getId());
            }
        }
    }
    
    /**
     * Shows the serial row for types 0, 4 and 5 and the address row for 1, 2 and 3, with a port
     * row only for type 3. Type 5 also hides the type row and test button and shows Next. It then
     * stores the type into mDeviceType and sets the type label.
     */
    private void setUIByDevType(int devType) {
    	switch (devType) {
		case 0:
		case 4:
			mPortLayout.setVisibility(View.GONE);
			mAddressLayout.setVisibility(View.GONE);
			mSNLayout.setVisibility(View.VISIBLE);
			break;
		case 1:
			mPortLayout.setVisibility(View.GONE);
			mAddressLayout.setVisibility(View.VISIBLE);
			mSNLayout.setVisibility(View.GONE);
			break;
		case 2:
			mPortLayout.setVisibility(View.GONE);
			mAddressLayout.setVisibility(View.VISIBLE);
			mSNLayout.setVisibility(View.GONE);
			break;
		case 3:
			mPortLayout.setVisibility(View.VISIBLE);
			mAddressLayout.setVisibility(View.VISIBLE);
			mSNLayout.setVisibility(View.GONE);
			break;
		case 5:
			mPortLayout.setVisibility(View.GONE);
			mAddressLayout.setVisibility(View.GONE);
			mSNLayout.setVisibility(View.VISIBLE);
			mDeviceTypeLayout.setVisibility(View.GONE);
			mNextBtn.setVisibility(View.VISIBLE);
			mStartLiveBtn.setVisibility(View.GONE);
			break;

		default:
			break;
		}
    	
    	mDeviceType = devType;
    	// Unlisted types, including 5, keep this default label.
    	String devTypeStr = getString(R.string.ip_domian);
    	
    	switch (mDeviceType) {
		case 0:
		case 4:
			devTypeStr = getString(R.string.p_to_p);
			break;
		case 1:
			devTypeStr = getString(R.string.quick_ddns);
			break;
		case 2:
			devTypeStr = getString(R.string.dahua_ddns);
			break;
		case 3:
			devTypeStr = getString(R.string.ip_domian);
			break;

		default:
			break;
		}
    	
    	mDeviceTypeText.setText(devTypeStr);
    }
    
}
