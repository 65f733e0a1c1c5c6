/*
 * Lazily created singleton that starts a new version lookup task for each request, with the
 * product type and hardware string values that are matched against the XML.
 */
package com.mm.buss.versioncontrol;

public class VersionControlModule 
{
	// singleton
	private static VersionControlModule mModule;
	
	public static final String VER_LITE = "VerLite";
	public static final String VER_PLUS = "VerPlus";
	public static final String OVERSEA_LITE = "OverSeaLite";
	public static final String OVERSEA_PLUS = "OverSeaPlus";
	
	public static final String HARDWARE_PAD = "Pad";
	public static final String HARDWARE_PHONE = "Phone";
	
	private VersionControlModule() 
	{}
	
	public static VersionControlModule instance()
	{
		if (mModule == null) {
			mModule = new VersionControlModule();
		}
		
		return mModule;
	}
	
	public void getVerSionInfo(GetVersionInfoTask.OnGetVersionInfoResultListener listener, String type, String hardWare)
	{
		GetVersionInfoTask task = new GetVersionInfoTask(listener, type, hardWare);
		// Each call runs a fresh task, since an AsyncTask instance can execute only once.
		task.execute();
	}
}
