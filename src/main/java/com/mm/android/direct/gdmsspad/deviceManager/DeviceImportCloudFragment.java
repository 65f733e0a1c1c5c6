/*
 * Lets the user sign in to a cloud account and import its devices. onCreate loads the saved name,
 * password, account type and remember flag from the "dss_config" preferences and builds a two-item
 * account-type list, which onCreateView then uses to fill the form. Picking a type opens a spinner
 * fragment, and the choice returns through handleMessege with code 30. The login button starts
 * queryCloudDevices with this fragment as the listener. Its result is posted to mHandler, which
 * hides the wait dialog and then notifies the activity or shows an error toast.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.adapter.SpinnerAdapter;
import com.mm.android.direct.gdmsspad.adapter.SpinnerItem;
import com.mm.android.direct.gdmsspad.push.CommonSpinnerFragment;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.buss.device.DeviceModule;
import com.mm.buss.device.QueryCloudDevicesTask;
import com.mm.common.baseClass.BaseFragment;
import com.mm.controller.title.CommonTitle;
import com.mm.controller.title.TitleClickListener;
import com.mm.db.Device;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class DeviceImportCloudFragment extends BaseFragment implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener, QueryCloudDevicesTask.OnQueryCloudDevicesResultListener {
	/**
	 * Message code used to post query results from onQueryCloudDevicesResult to mHandler.
	 */
	private final static int QUERY_DEVICES = 101;
	private LocalDeviceManager mCloudDeviceManager;
	/**
	 * Mirrors the remember-password checkbox; it is passed into the query call and decides, when
	 * the view is built, whether the saved password is filled in.
	 */
	private boolean mIsRememberPsd = false;
	private SharedPreferences mPreferences;
	private String mAccount;
	private String mPassword;
	/**
	 * Selected account type; 0 and 4 get one form layout and every other value gets the other,
	 * while the spinner itself offers only ids 0 and 1.
	 */
	private int mAccountType;
	private EditText mAccountEdit;
	private View mAccountTypeLayout;
	private TextView mAccountTypeText;
	private TextView mForgetPsdText;
	private View mLoginBtn;
	private View mRegistBtn;
	private CheckBox mRememberPsdCheckBox;
	private TextView mAccountTitleText;
	private EditText mPasswordEdit;
	private View mContentLayout;
	/**
	 * Reused buffer for the last query's devices; only its size is read here, to tell the handler
	 * whether any device came back.
	 */
	private List<Device> mDeviceList = new ArrayList<Device>();
	/**
	 * Taken from the "titleTheme" argument; 0 and 1 clear the content background, 2 and 3 set the
	 * popup form background.
	 */
	private int mTitleTheme = 0;
	private List<SpinnerItem> mAccountTypeStrings;
	private static final String DH_REGIST = "http://www.alpha-dns.example/users/registerLink";
	private static final String DH_GETPAD = "http://www.alpha-dns.example/users/getpass";
	private static final String QUICK_REGIST = "http://www.beta-dns.example/users/registerLink";
	private static final String QUICK_GETPAD = "http://www.beta-dns.example/users/getpass";

	public DeviceImportCloudFragment() {
		
	}
	
	/**
	 * Type 4 falls through to the id-0 item; any other type looks up its own id. Because a missing
	 * id maps to index 0, type 2 also shows the first item's title.
	 */
	private String getAccountTypeStr(int type) {
		String strType = "";
		switch (type) {
		case 0:
			
		case 4:
			strType = mAccountTypeStrings.get(getIndexByDeviceType(0)).title;
			break;
		case 2:
		default:
			strType = mAccountTypeStrings.get(getIndexByDeviceType(type)).title;
			break;
		}
		return strType;
	}
	
	/**
	 * Linear search by id that returns 0 when the list is null or nothing matches, so callers
	 * never index with -1.
	 */
	private int getIndexByDeviceType(int id) {
		int index = 0;
		
		if (mAccountTypeStrings != null) {
			for (int i = 0; i < mAccountTypeStrings.size(); i++) {
				if (mAccountTypeStrings.get(i).id == id) {
					index = i;
					break;
				}
			}
		}
		
		return index;
	}
	
	/**
	 * Types 0 and 4 disable register and forgot-password and use the user-name label; every other
	 * type enables both and uses the general label.
	 */
	private void getUIByAccountType(int accountType) {
		switch (accountType) {
		case 0:
			
		case 4:
			UIUtility.setEnabled(mRegistBtn, false);
			UIUtility.setEnabled(mForgetPsdText, false);
			mAccountTitleText.setText(getString(R.string.ddns_register_username_user));
			break;
		case 2:
		default:
			UIUtility.setEnabled(mRegistBtn, true);
			UIUtility.setEnabled(mForgetPsdText, true);
			mAccountTitleText.setText(getString(R.string.ddns_register_username));
			break;
		}
	}
	
	/**
	 * Opens the shared spinner over the right panel; requestCode comes back as msg.what in
	 * handleMessege, and titleTheme 2 styles the spinner's title.
	 */
	private void goToSpinner(List<SpinnerItem> list, String title,
			int requestCode) {
		CommonSpinnerFragment fragment = CommonSpinnerFragment
				.createInstance(new SpinnerAdapter(list, false, getActivity()));
		Bundle bundle = CommonSpinnerFragment.getBundleByParams(title, false,
				requestCode);
		bundle.putInt("titleTheme", 2);
		fragment.setArguments(bundle);
		switchContent(fragment);
	}

	/**
	 * Passes the page to whichever app handles ACTION_VIEW for that URI.
	 */
	private void gotoWeb(String url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		getActivity().startActivity(intent);
	}
	
	/**
	 * Must run before the view is built, because initViewElement reads the account fields and the
	 * spinner list created here.
	 */
	private void initData() {
		mCloudDeviceManager = new LocalDeviceManager(getActivity(), mHandler);
		mPreferences = getActivity().getSharedPreferences("dss_config", 0);
		mAccount = mPreferences.getString("ddnsName", "");
		mPassword = mPreferences.getString("ddnsPassword", "");
		mAccountType =  mPreferences.getInt("ddnsType", 0);
		mIsRememberPsd =  mPreferences.getBoolean("ddnsAutoLogin", false);
		mAccountTypeStrings = new ArrayList<SpinnerItem>();
		mAccountTypeStrings.add(new SpinnerItem(getString(R.string.p_to_p), 0));
		mAccountTypeStrings.add(new SpinnerItem(getString(R.string.quick_ddns), 1));
		// Checks the spinner item for the stored type, using the same 0/4 versus other mapping as
		// getAccountTypeStr.
		switch (mAccountType) {
		case 0:
			
		case 4:
			mAccountTypeStrings.get(getIndexByDeviceType(0)).isChecked = true;
			break;
		case 2:
		default:
			mAccountTypeStrings.get(getIndexByDeviceType(mAccountType)).isChecked = true;
			break;
		}
		
		Bundle bundle = getArguments();
		if (bundle != null) {
			mTitleTheme = bundle.getInt("titleTheme", 0);
		}
	}

	private void initTitle(View view) {
		CommonTitle title = (CommonTitle)view.findViewById(R.id.title_layout);
		title.setTheme(mTitleTheme);
		title.setTitleText(getString(R.string.dev_import_cloud_dev));
		title.setLeftIcon(R.drawable.common_title_back);
		title.setLeftVisibility(View.VISIBLE);
		title.setLeftListener(new TitleClickListener() {
			
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		
		// Cases 0 and 1, and likewise 2 and 3, share one body through fall-through.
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

	private void initViewElement(View view) {
		mContentLayout = view.findViewById(R.id.content_view);
		mAccountTypeLayout = view
				.findViewById(R.id.devicemanager_accounttype_layout);
		mAccountTypeText = (TextView) view
				.findViewById(R.id.devicemanager_accounttype_text);
		mAccountTitleText = (TextView)view.findViewById(R.id.devicemanager_username_title);
		mAccountEdit = (EditText) view
				.findViewById(R.id.devicemanager_username_edittext);
		mPasswordEdit = (EditText) view
				.findViewById(R.id.devicemanager_password_edittext);
		mRememberPsdCheckBox = (CheckBox) view
				.findViewById(R.id.devicemanager_rememberpassword_checkbox);
		mForgetPsdText = (TextView) view
				.findViewById(R.id.devicemanager_forgetpassword_text);
		mLoginBtn = view.findViewById(R.id.devicemanager_login_btn);
		mRegistBtn = view.findViewById(R.id.devicemanager_register_btn);
		
		// Runs after mContentLayout has been found, since initTitle sets its background.
		initTitle(view);
		getUIByAccountType(mAccountType);
		mAccountEdit.setText(mAccount);
		mAccountTypeText.setText(getAccountTypeStr(mAccountType));
		// Restored before the listener is attached below, so filling in the saved state does not
		// go through onCheckedChanged.
		mRememberPsdCheckBox.setChecked(mIsRememberPsd);
		if (mIsRememberPsd) {
			mPasswordEdit.setText(mPassword);
		}
		mRememberPsdCheckBox.setOnCheckedChangeListener(this);
		mAccountTypeLayout.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
		mForgetPsdText.setText(getString(R.string.ddns_find_pwd));
		mForgetPsdText.setOnClickListener(this);
		mRegistBtn.setOnClickListener(this);
	}

	/**
	 * Does nothing until initData has made the manager. If the trimmed user name is empty, a toast
	 * is shown and nothing else happens. Otherwise the password is trimmed as well, a
	 * non-cancelable wait dialog opens, and the query starts; mHandler later hides the dialog.
	 */
	private void login() {
		if (mCloudDeviceManager != null) {
			mAccount = mAccountEdit.getText().toString().trim();

			if (mAccount.length() == 0) {
				showToast(R.string.dev_msg_username_null);
			} else {
				mPassword = mPasswordEdit.getText().toString().trim();
				showProgressDialog(getString(R.string.common_msg_wait), false);
				DeviceModule.instance().queryCloudDevices(getActivity(), mAccount, mPassword, mAccountType, mIsRememberPsd, this);
			}
		}
	}
	
	/**
	 * Hides the right panel and adds the fragment to the spinner container on the back stack, so
	 * Back removes it and shows the panel again; commitAllowingStateLoss lets the commit go
	 * through even after state is saved.
	 */
	private void switchContent(Fragment fragment) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction
				.hide(fragmentManager.findFragmentById(R.id.right_fragment));
		transaction.add(R.id.spinner_fragment, fragment);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Receives the spinner pick as what 30 plus the chosen position. Only an actual change of type
	 * clears name, password and the remember box and relabels the form; re-picking the same type
	 * keeps what was entered.
	 */
	@Override
	public void handleMessege(Message msg) {
		Bundle data = msg.getData();
		if (data != null) {
			int position = data.getInt("position");
			switch (msg.what) {
			case 30:
				SpinnerItem item = mAccountTypeStrings.get(position);
				if (mAccountType != item.id) {
					mAccountType = item.id;
					mAccountTypeText.setText(item.title);
					mAccountEdit.setText("");
					mPasswordEdit.setText("");
					mRememberPsdCheckBox.setChecked(false);
					getUIByAccountType(mAccountType);
				}

				break;
			default:
				break;
			}
		}
	}

	// Handles the cloud device query result on the UI thread
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Messages that arrive while the fragment is not visible are ignored.
		public void handleMessage(Message msg) {
			if (isVisible()) {
				switch (msg.what) {
				case QUERY_DEVICES:
					hindProgressDialog();
					// When arg1 is 0, the activity gets code 27 if devices came back and 8 if none
					// did, then code 6 with the account name, password and type.
					if (msg.arg1 == 0) {
						boolean hasCloudDevice = (Boolean)msg.obj;
						if (hasCloudDevice) {
							sendToActivity(27, null, R.id.main_fragment);
						} else {
							sendToActivity(8, null, R.id.main_fragment);
						}
						
						Bundle arg = new Bundle();
						arg.putString("cloudAccount", mAccount);
						arg.putString("cloudPas", mPassword);
						arg.putInt("cloudAccountType", mAccountType);
						sendToActivity(6, arg, R.id.main_fragment);
						showToast(R.string.ddns_dev_refresh);
					} else {
						// Message shown for any error code other than 1 and 2.
						int errorId = R.string.common_msg_request_timeout;
						
						switch (msg.arg1) {
						// Error 1 sends codes 8 and 6 to the activity, just like a success with no
						// devices, and then shows the empty-device toast.
						case 1:
							errorId = R.string.ddns_empty_dev;
							sendToActivity(8, null, R.id.main_fragment);
							Bundle arg = new Bundle();
	            			arg.putString("cloudAccount", mAccount);
	            			arg.putString("cloudPas", mPassword);
	            			arg.putInt("cloudAccountType", mAccountType);
	            			sendToActivity(6, arg, R.id.main_fragment); // to show refresh
	            			break;
						case 2:
							errorId = R.string.common_msg_pwd_modify_login_error;
							break;

						default:
							break;
						}
						showToast(errorId);
					}

					break;

				default:
					break;
				}
			}
			
		}
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		switch (id) {
		case R.id.devicemanager_rememberpassword_checkbox:
			mIsRememberPsd = isChecked;
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Fallback page used for account types outside 0 to 2.
		String url = DH_GETPAD;
		switch (v.getId()) {
		case R.id.devicemanager_accounttype_layout:
			goToSpinner(mAccountTypeStrings, UIUtility.removeColon(getString(R.string.ddns_device)), 30);
			break;
		case R.id.devicemanager_forgetpassword_text:
			// Type 1 opens the second host's page; types 0 and 2, and any other type, open the
			// first host's page.
			switch (mAccountType) {
			case 0:
				url = DH_GETPAD;
				break;
			case 1:
				url = QUICK_GETPAD;
				break;
			case 2:
				url = DH_GETPAD;
				break;

			default:
				break;
			}
			gotoWeb(url);
			break;
		case R.id.devicemanager_login_btn:
			login();
			break;
		case R.id.devicemanager_register_btn:
			url = DH_REGIST;
			switch (mAccountType) {
			case 0:
				url = DH_REGIST;
				break;
			case 1:
				url = QUICK_REGIST;
				break;
			case 2:
				url = DH_REGIST;
				break;

			default:
				break;
			}
			gotoWeb(url);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	/**
	 * Returns null because this fragment inflates its own layout in onCreateView and does not call
	 * the base class's version.
	 */
	@Override
	protected View onCreateChildView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.device_manager_import_fragment_layout, container,
				false);
		initViewElement(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onQueryCloudDevicesResult(int error, List<Device> devs) {
		if (isVisible()) {
			mDeviceList.clear();
			mDeviceList.addAll(devs);
			Message m = new Message();
			// Boxed Boolean that the handler casts back to read hasCloudDevice.
			m.obj = mDeviceList.size() > 0;
			m.what = QUERY_DEVICES;
			m.arg1 = error;
			mHandler.sendMessage(m);
		}
	}
}
