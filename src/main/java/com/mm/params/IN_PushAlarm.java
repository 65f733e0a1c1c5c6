/*
 * Holds the parameters for an alarm push request as public, mutable fields. Construction sets
 * defaults for protocol version 1, port 443, the auth and push server addresses, and "0" for app
 * ID and unanswered numbers. The caller fills in the rest, such as device, credentials and push
 * list.
 */
package com.mm.params;

import java.util.ArrayList;
import java.util.HashMap;

/**********************************************************
 ** 功        能: GT推送功能,报警推送
 *********************************************************/
public class IN_PushAlarm {
	public int nProtocolVersion = 1;
	public String strDevID;
	public String strDeveloperEmail;
	public String strDeveloperPassword;
	public String strAuthServerAddress = "https://www.google.com/accounts/ClientLogin";
	public int nAuthServerPort = 443;
	public String strPushServerAddress = "https://android.apis.google.com/c2dm/send";
	public int nPushServerPort = 443;
	/**
	 * The main push server pair is kept apart from the plain push pair, though both start with the
	 * same values.
	 */
	public String strPushServerAddressMain = "https://android.apis.google.com/c2dm/send";
	public int nPushServerPortMain = 443;
	public String strDevName;
	public HashMap<String, ArrayList<Integer>> mapPushList;
	public String strNoAnsweredNumbers = "0";
	public String strRegisterId;
	public String strConfigName;
	public String strAppID = "0";
	public long nPeriodOfValidity = 0;
}
