/*
 * Launch screen that shows a splash image chosen by orientation and waits until at least two
 * seconds have passed since onCreate. It then checks connectivity and an optional startup password
 * before opening MainActivity. A background thread does the waiting and posts to the handler,
 * which runs the checks on the main thread. Without a mobile or Wi-Fi connection, a dialog offers
 * the wireless settings or lets the user continue, and both choices end in checkPassword. When
 * "isOpen" is 1 in the "dss_password" preferences, DialogActivity asks for the password; only
 * RESULT_OK lets the user through, and any other result closes the splash.
 */
package com.mm.android.direct.gdmsspad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;

import com.mm.android.direct.gdmsspad.widget.dialog.MyAlertDialog;

public class SplashActivity extends Activity {
	private View mBackground;
	private android.widget.ImageView mContent;
	
	private static final int GOTO_MAINACTIVITY = 1;
	private static final long MIN_WAIT_TIME = 2000;
	
	/**
	 * Set in onCreate just before initThread starts, so the wait is measured from that moment.
	 */
	private long mStartTime = 0;
	
	/**
	 * Created on the main thread, so the dialog and the activity starts triggered from here run on
	 * the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GOTO_MAINACTIVITY:
				if(checkNetworkInfo()){
					checkPassword();
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * The mobile network info may be null on devices without a mobile radio, so it is checked
	 * before use; a connecting network counts as available, and a false result leaves the next
	 * step to the dialog's buttons.
	 */
	private boolean checkNetworkInfo(){
		ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		State mobileState = null;
		if(null != manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)){
			mobileState = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();		
		}
		State wifiState = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		// 判断是否正在使用GPRS网络  
        if (mobileState != null && (mobileState == State.CONNECTED  
                || mobileState == State.CONNECTING)) {  
            return true;  
        }  
        // 判断是否正在使用WiFi网络  
        if (wifiState == State.CONNECTED || wifiState == State.CONNECTING) {  
            return true;  
        }
        
        // The dialog cannot be cancelled, so the user must pick a button: confirm opens the
        // wireless settings with request code 117, and cancel goes straight to the password check.
        MyAlertDialog alertDialog = new MyAlertDialog(this, R.style.myDialogActivity);
		alertDialog.setTitles(R.string.common_msg_title).setMessage(
				R.string.common_msg_no_network)
				.setCancelableEx(false)
				.setPositiveButton(R.string.common_confirm,
						new MyAlertDialog.OnClickListener() {
							@Override
							public void onClick(MyAlertDialog dialog, int which) {
								startActivityForResult(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS), 117);
							}
						})
				.setNegativeButton(R.string.common_cancel, new MyAlertDialog.OnClickListener() {
					@Override
					public void onClick(MyAlertDialog dialog, int which) {
						checkPassword();
					}
				}).show();
        return false;
	}
	
	/**
	 * "isOpen" defaults to 0, so without a stored setting the user goes straight to MainActivity;
	 * otherwise the stored password is passed to DialogActivity with type 8 under request code
	 * 115.
	 */
	private void checkPassword(){
		SharedPreferences sp = getSharedPreferences("dss_password", Context.MODE_PRIVATE);
		String password = sp.getString("password", null);
		int isOpen = sp.getInt("isOpen", 0);
		if(isOpen == 1){
			Intent intent = new Intent();
			intent.putExtra("type", 8);
			intent.putExtra("password", password);
			intent.setClass(getApplicationContext(), DialogActivity.class);
			startActivityForResult(intent, 115);
		}else{
			goToMianActivity();
		}
	}
	
	/**
	 * finish removes the splash from the back stack, so pressing back in MainActivity does not
	 * return here.
	 */
	private void goToMianActivity(){
		Intent _intent = new Intent();
		_intent.setClass(this, MainActivity.class);
		startActivity(_intent);
		finish();
	}
	
	/**
	 * A display with equal width and height counts as portrait; this runs both in onCreate and on
	 * configuration changes, so the images follow rotation.
	 */
	private void setConfiguration(){
		Display display = getWindowManager().getDefaultDisplay();
    	boolean isPortrait = true;
    	if(display.getWidth() > display.getHeight()){
    		isPortrait = false;
    	}
		if(isPortrait){
			mBackground.setBackgroundResource(R.drawable.splash_venrtical_width_bottom);
			mContent.setBackgroundResource(R.drawable.splash_venrtical_width);
		}else{
			mBackground.setBackgroundResource(R.drawable.splash_horizontal_width_bottom);
			mContent.setBackgroundResource(R.drawable.splash_horizontal_width);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 115 is the password dialog; request 117 is the return from the wireless
		// settings, which goes on to the password check whether or not a network was enabled.
		if(requestCode == 115){
			if(resultCode == RESULT_OK){
				goToMianActivity();
			}else{
				finish();
			}
		}else if(requestCode == 117){
			checkPassword();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setConfiguration();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		mBackground = findViewById(R.id.splash_bg);
		mContent = (android.widget.ImageView)findViewById(R.id.splash_content);
	    setConfiguration();
	    
	    mStartTime =System.currentTimeMillis();
	    
	    new initThread().start();
	}

	
	/**
	 * Sleeps only for the remaining time: if 300 ms have passed it sleeps 1700 ms, and at 2000 ms
	 * or more it posts at once; if the sleep is interrupted, it still posts the message.
	 */
	class initThread extends Thread {
		
		
		public void run() {
			long endTime = System.currentTimeMillis() - mStartTime;
			if(endTime < MIN_WAIT_TIME)
			{
				try {
					Thread.sleep(MIN_WAIT_TIME - endTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			mHandler.sendEmptyMessage(GOTO_MAINACTIVITY);
		}
	}
}
