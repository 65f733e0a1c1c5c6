/*
 * First screen of a Wi-Fi setup flow: it shows the SSID of the connected Wi-Fi network, takes a
 * password whose length is capped by an input filter, and on Next opens Step2Fragment with both
 * values. The arguments bundle carries titleTheme in and is reused to carry ssid and ssidPassword
 * onward. initData runs in onCreate so that mTitleTheme is set before onCreateView uses it to pick
 * the layout. The SSID is refreshed in both onCreateView and onResume.
 */
package com.mm.buss.smartconfig;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.common.baseClass.BaseFragment;
import com.mm.logic.R;
import com.mm.widgets.edittext.ClearEditText;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class Step1Fragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Chosen from the titleTheme argument; 2 and 3 select the dialog layout, and any other value
	 * keeps the default one.
	 */
	private int mTitleTheme = 0;
	private TextView mSSIDTextView;
	private View mNextBtn;
	private ClearEditText mWIFIPsdEditText;
	
     
   private void getWIFIInfo() {
	   ConnectivityManager manager = (ConnectivityManager) getActivity()
		        .getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		// Checks the Wi-Fi network's state, not whichever network is active, so a connected Wi-Fi
		// shows its SSID; otherwise the label is cleared.
		if (activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
			WifiManager wifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE); 
			WifiInfo info = wifi.getConnectionInfo(); 
			if (info != null) {
				// Removes every double-quote character, so a value of Home wrapped in quotes
				// becomes Home.
				mSSIDTextView.setText(info.getSSID().replaceAll("\"", ""));
			}
			
			ScanResult scanResult = null;
			if (info != null) {
				List<ScanResult> results = wifi.getScanResults();
				if (results != null) {
					for (int i=0; i<results.size(); ++i) {
						ScanResult result = results.get(i);
						if (result.SSID.replaceAll("\"", "").equals(info.getSSID().replaceAll("\"", ""))) {
							scanResult = result;
							break;
						}
					}
				}
			}
			
			
		} else {
			mSSIDTextView.setText("");
		}
   }
	
	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		initData();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.smartconfig_step1, container, false);
		switch (mTitleTheme) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			v = inflater.inflate(R.layout.smartconfig_step1_dialog, container, false);
			break;
		case 3:
			v = inflater.inflate(R.layout.smartconfig_step1_dialog, container, false);
			break;
		}
		mSSIDTextView = (TextView) v.findViewById(R.id.ssid);
		mNextBtn = v.findViewById(R.id.next);
		mNextBtn.setOnClickListener(this);
		mWIFIPsdEditText = (ClearEditText) v.findViewById(R.id.wifi_pwd);
		InputFilter editFilter = new InputFilter() {
			
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
			                           int dstart, int dend) {
				try {
					//输入的长度+原先的长度>64 表示不能在输入了
					if(source.toString().length()+dest.toString().getBytes("utf-8").length>64){
						return "";
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					// If UTF-8 encoding is unavailable, all input is refused.
					return "";
				}

				return source;

			}
		};
		mWIFIPsdEditText.setFilters(new InputFilter[]{editFilter});
	
		getWIFIInfo();
		return v;
	}

    @Override
    public void onResume() {
        super.onResume();
        getWIFIInfo();
    }

	
	private void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			mTitleTheme = bundle.getInt("titleTheme", 0);
		}
	}
	
	private void switchContent(Fragment to) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_comment, to);
		// Adding to the back stack lets Back return to this step; commitAllowingStateLoss lets the
		// switch happen even after state has been saved.
		transaction.addToBackStack(null); 
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void handleMessege(Message msg) {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		postToActivity(1001, null, R.id.main_fragment);	
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.next) {
			Step2Fragment step2 = new Step2Fragment();
			
			Bundle bundle = getArguments();
			// Reuses this fragment's own arguments, so titleTheme is passed on too; the SSID is
			// trimmed, but the password is kept exactly as typed.
			bundle.putString("ssid", mSSIDTextView.getText().toString().trim());
			bundle.putString("ssidPassword", mWIFIPsdEditText.getText().toString());
			step2.setArguments(bundle);
			switchContent(step2);
		}

	}
	
}
