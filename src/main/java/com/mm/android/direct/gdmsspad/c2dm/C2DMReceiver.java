/*
 * Receives push messages through its base receiver and logs registration, unregistration and error
 * events. For each incoming message it passes the text under the "msg" extra to the CCTVDataCenter
 * singleton's handleMessage, then closes the database helper.
 */
package com.mm.android.direct.gdmsspad.c2dm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.gdmsspad.config.OEMConfig;
import com.mm.buss.c2dm.C2DMBaseReceiver;
import com.mm.db.DBHelper;

import java.io.IOException;

public class C2DMReceiver extends C2DMBaseReceiver {

	/**
	 * Read once from the OEM configuration when the class loads; the no-argument constructor
	 * registers with this sender.
	 */
	private final static String SENDER_ID =  OEMConfig.instance().getSender_ID();
    private final static String MESSAGE_KEY_ONE = "msg";

    public C2DMReceiver() {
        super(SENDER_ID);
    }

    public C2DMReceiver(String senderId) {
        super(senderId);
    }

    @Override
    public void onRegistered(Context context, String registrationId) throws IOException {
    	super.onRegistered(context, registrationId);
    	LogHelper.d("C2DM", "C2DMReceiver Register", null);    	
    }

    @Override
    public void onUnregistered(Context context) {
        super.onUnregistered(context);
        LogHelper.d("C2DM", "C2DMReceiver UnRegister", null);        
    }

    @Override
    public void onError(Context context, String errorId) {
    	LogHelper.d("C2DM", "C2DMReceiver error", null);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            try {
            	// A missing "msg" key yields null, and a non-String value throws
            	// ClassCastException, which the catch below only logs.
            	String msg = (String) extras.get(MESSAGE_KEY_ONE);
            	
            	LogHelper.d("C2DM", "C2DMReceiver message : "+ msg, null);
            	CCTVDataCenter.instance().handleMessage(context, msg);
            	
       		} catch (Exception e) {
       			LogHelper.d("C2DM", "deal push message error", null);
       			e.printStackTrace();
			}
            finally{
       			// Runs after both success and failure, but only for intents that carry extras.
       			DBHelper.instance().close();
            }
        }
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
}
