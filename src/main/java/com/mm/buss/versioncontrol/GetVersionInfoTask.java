/*
 * Fetches and parses the package list XML in the background, then picks a package on the UI
 * thread. A copy under the external storage snapshot folder is used first; the remote URL is read
 * only when that copy is missing. doInBackground stores the parsed AppInfo list in a field and
 * returns 1 or 0. onPostExecute reads that field, takes the first Android entry whose hardware
 * matches, and reports the first package whose type matches. The listener receives 1 with that
 * package and the internal version, or 0 with null and 0 on failure or when nothing matches.
 */
package com.mm.buss.versioncontrol;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class GetVersionInfoTask extends AsyncTask<String, Integer, Integer> {

	public interface OnGetVersionInfoResultListener {
		/**
		 * 
		 * the encode information you got
		 * @param resultCode 1: a matching package was found <br>0: it is failed or nothing matched
		 */
		public void OnGetEncodeInfoResult(int resultCode, Package pack, int interalVersion);
	}
	// remote url
	private static final String URL = "http://updates.example/app/gDMSSPackage.xml";
	// call back listener
	private OnGetVersionInfoResultListener mListener;
	// product type -- VerLite, VerPlus, OverSeaLite, OverSeaPlus
	private String mType;
	// hard ware -- Pad, Phone
	private String mHardWare;
	// app infos
	private List<AppInfo> mAppInfos;

	public GetVersionInfoTask(OnGetVersionInfoResultListener listener, String type, String hardWare)
	{
		mListener = listener;
		mType = type;
		mHardWare = hardWare;
	}
	
	/**
	 * xml in the local storage first
	 * @return path of the local xml, or null if there is none
	 */
	private String getLocalXML()
	{
		// Storage that is not mounted skips the local copy and falls through to the network.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String fileName = Environment.getExternalStorageDirectory().getPath() + "/" + "snapshot" + "/" + "gDMSSPackage.xml";
			File file = new File(fileName);
			if (file.exists()) {
				return fileName;
			}
		}
		
		return null;
	}

	@Override
	protected Integer doInBackground(String... params) 
	{
		int code = 0;

		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();  
			SAXParser parser = factory.newSAXParser();  
			com.mm.buss.versioncontrol.VersionHandler handler = new com.mm.buss.versioncontrol.VersionHandler();

			String xmlName = getLocalXML();
			if (xmlName == null) {
				URL url = new URL(URL);  
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();  
				// Connect timeout of 5000 milliseconds.
				conn.setConnectTimeout(5000);  
				conn.setRequestMethod("GET");  
				conn.connect();  
				InputStream inputStream = conn.getInputStream();  

				parser.parse(inputStream, handler);  
				inputStream.close();
			}
			else {
				FileInputStream fileInputStream = new FileInputStream(xmlName);
				parser.parse(fileInputStream, handler);
				fileInputStream.close();
			}
			
			mAppInfos = handler.getList();
			// The list is null only if parsing never reached startDocument; an empty document
			// still gives 1 with an empty list, which onPostExecute reports as 0.
			if (mAppInfos != null) {
				code = 1;
			}
		}
		catch (MalformedURLException e) {
			e.printStackTrace();  
		} catch (IOException e) {  
			e.printStackTrace();  
		} catch (ParserConfigurationException e) {  
			e.printStackTrace();  
		} catch (SAXException e) {  
			e.printStackTrace();  
		}  

		return code;
	}

	@Override
	protected void onPostExecute(Integer result) 
	{
		// Parse failures end here, and so does a missing listener.
		if (result == 0 || mListener == null) {
			if (mListener != null) {
				mListener.OnGetEncodeInfoResult(result, null, 0);
			}
			return;
		}
		
		int interalVersion = 0;
		List<Package> packages = null;
		for (AppInfo info : mAppInfos) {
			String system = info.getSystem();
			String hardWare = info.getHardWare();
			// Exact, case-sensitive match; with entries (Android, Phone) then (Android, Pad) and
			// mHardWare "Pad", the second entry is chosen, even if it has no packages.
			if (!"Android".equals(system)|| !mHardWare.equals(hardWare)) {
				continue;
			}
			
			interalVersion = info.getInteralVer();
			packages = info.getPackages();
			break;
		}
		
		if (packages == null || packages.size() == 0) {
			if (mListener != null) {
				mListener.OnGetEncodeInfoResult(0, null, 0);
			}
			return;
		}
		
		for (Package pack : packages) {
			// mType is dereferenced here, so it must be non-null.
			if (mType.equals(pack.getmType())) {
				if (mListener != null) {
					mListener.OnGetEncodeInfoResult(1, pack, interalVersion);
					return;
				}
			}
		}
		
		if (mListener != null) {
			mListener.OnGetEncodeInfoResult(0, null, 0);
		}
	}
}
