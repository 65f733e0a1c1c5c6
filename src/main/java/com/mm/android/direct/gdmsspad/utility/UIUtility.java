/*
 * Static helpers shared by the app's screens. They cover startup setup that creates snapshot
 * folders and copies OEM settings into OEMMoudle, device filtering by type and firmware string,
 * and parsing of raw XML menu and version resources with cached results. They also reuse a toast
 * and a progress dialog, convert units, debounce clicks, and create, save and delete files and
 * folders. Several helpers keep process-wide static state (one toast, one dialog with the context
 * it was built for, the last click time, the parsed version and item lists, and the scene fields),
 * so calls from different screens affect each other. checkInit and saveBitmapToSDCard depend on
 * createFilePath, and parseDemosXml depends on getFunctionItems.
 */
package com.mm.android.direct.gdmsspad.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_SYSTEM_ATTR_CFG;
import com.company.NetSDK.SDKDEV_VERSION_INFO;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.config.OEMConfig;
import com.mm.buss.commonconfig.ConfigManager;
import com.mm.buss.oem.OEMMoudle;
import com.mm.logic.Logic;
import com.mm.params.IN_GetDevConfig;
import com.mm.params.OUT_GetDevConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UIUtility {
	/**
	 * Cached item ids split from the items element of version_config; it stays null until that
	 * element is found, and null makes parseDemosXml keep every menu item.
	 */
	private static String[] mFunctionItems = null;
	/**
	 * One toast shared by both showToast overloads, so a new message replaces the one on screen
	 * instead of queueing behind it.
	 */
	private static Toast mToast = null;
	/**
	 * Time in ms of the previous isFastDoubleClick call; it starts at 0, so the first call always
	 * counts as a normal click.
	 */
	private static long mLastClickTime;
	/**
	 * Cached text of the version element, filled on the first getVersion call.
	 */
	private static String mVersion = null;
	/**
	 * Dialog shared by showProgressDialog and hideProgressDialog; mProgressContext records the
	 * context it was built with, so a call from another context builds a new one.
	 */
	private static ProgressDialog mProgressDialog = null;
	private static Context mProgressContext = null;
	
	/** 不含特殊字符时返回true */
	public static boolean stringFilter(String str) {
		// Character class of ASCII and full-width punctuation; one match anywhere makes the method
		// return false, and an empty string returns true.
		String regEx = "[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]"; 
		Pattern p = Pattern.compile(regEx); 
		Matcher m = p.matcher(str); 
		return !m.find();
	}
	
	@SuppressWarnings("deprecation")
	public static void setEnabled(View v,boolean b){
		if(b)
		{
			v.setEnabled(b);
			v.clearAnimation();
		}
		else{
			// A zero-length alpha animation with fill-after holds the view at half opacity as the
			// disabled look; clearAnimation in the enable branch removes it and restores full
			// opacity.
			Animation am = new AlphaAnimation(1.0f, 0.5f);
			am.setDuration(0);
			am.setInterpolator(new AccelerateDecelerateInterpolator());
			am.setFillEnabled(true);
			am.setFillAfter(true);
			v.startAnimation(am);
			v.setEnabled(b);
		}
	}
	
	/** initial */
	public static void checkInit(Context ctx) {
		// The trailing slash is needed so that createFilePath also creates the last folder of each
		// path.
		createFilePath(null, getSDCardPath() + "/snapshot/video/");
		createFilePath(null, getSDCardPath() + "/snapshot/.chnthumb/");
		ParseXmlUtils.parseConfigXml(ctx);
		// Each OEMConfig value is copied into OEMMoudle after the config XML parse above; the
		// default channel and group names come from string resources.
		OEMMoudle.instance().setDemoDevices(OEMConfig.instance().getDemoDevices());
		OEMMoudle.instance().setIdentifier(OEMConfig.instance().getIdentifier());
		OEMMoudle.instance().setIsIdentifier(OEMConfig.instance().getIsIdentifier());
		OEMMoudle.instance().setIsSkipCheckPirate(OEMConfig.instance().getIsSkipCheckPirate());
		OEMMoudle.instance().setOemString(OEMConfig.instance().getOemString());
		OEMMoudle.instance().setDefaultChnName(ctx.getString(R.string.remote_chn_num));
		OEMMoudle.instance().setDefaultGroupName(ctx.getString(R.string.default_favorite));
		Logic.setClientType(1);	
	}
	
	/** 检测SD卡可用空间是否大于30M */
	public static boolean checkSDCard() {
		File file = Environment.getExternalStorageDirectory();
		
		StatFs sf = new StatFs(file.getPath());
		
		// Both factors are long, so the product cannot overflow int on large cards.
		long blockSize = sf.getBlockSize();
		long availCount = sf.getAvailableBlocks();
		
		long bytes = availCount * blockSize;
		
		// The threshold is 30 MiB = 31,457,280 bytes and the test is strict: 7,680 free blocks of
		// 4,096 bytes equal exactly that and return false.
		if (bytes > (30 * 1024 * 1024)) {
			return true;
		}
		
		return false;
	}
	
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest for positive input: at density 1.5, 11
		// dip gives 16.5 + 0.5 = 17 px.
		return (int) (dipValue * scale + 0.5f);
	}
	
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 15 px at density 1.5 gives 10.0 + 0.5, cast to 10 dip.
		return (int) (pxValue / scale + 0.5f);
	}
	
	/** 场景ID */
	public static int mId = -1;
	/** 当前场景index */
	public static int mCurrentId = -1;	
	/** 场景名称 */
	public static String mName;
	/**
	 * More public static fields kept alongside the scene ID and name; initData puts all of them
	 * back to their defaults.
	 */
	public static String mDesc;
	public static  boolean mBEdit = false;
	public static boolean mIsChangeBg = false;
	public static String mPathName;
	
	/**
	 * Both ids go back to -1, the strings to null and both flags to false.
	 */
	public static void initData() {
		mId = -1;
		mCurrentId = -1;
		mName = null;
		mDesc = null;
		mBEdit = false;
		mIsChangeBg = false;
		mPathName = null;
	}
	
	/** 根据设备类型和软件版本过滤设备 */
	public static boolean filtrateDevice(long lLoginID){
		// Stays false unless a check below sets it, so device types not listed return false.
		boolean b = false;
		int nCommand = 1;
		// Requests command 1 for channel 0; the one-element output array carries the
		// SDKDEV_SYSTEM_ATTR_CFG whose device type is read below.
		IN_GetDevConfig paramGetDevConfig = new IN_GetDevConfig();
		paramGetDevConfig.nCommand = nCommand;
		paramGetDevConfig.nChannelID = 0;
		OUT_GetDevConfig  out_GetDevConfig = new OUT_GetDevConfig();
		out_GetDevConfig.outData = new Object[1];
		out_GetDevConfig.outData[0] = new SDKDEV_SYSTEM_ATTR_CFG();
		if(!ConfigManager.instance().getDevConfig(lLoginID, paramGetDevConfig , out_GetDevConfig)){
		}
		int deviceType = ((SDKDEV_SYSTEM_ATTR_CFG)out_GetDevConfig.outData[0]).byDevType;
		switch (deviceType) {
		case 1:
		case 2:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 25:
		case 27:
		case 28:
		case 31:
		case 32:
		case 42:
		case 43:
		case 46:
			// 品牌判断
			String OEM = OEMConfig.instance().getIdentifier();
			if(!"KL".equals(OEM)){// 过滤KL设备
				SDKDEV_VERSION_INFO sdkDevVersionInfo = new SDKDEV_VERSION_INFO(); 
				boolean bLogin = INetSDK.QueryDevState(lLoginID, 15, sdkDevVersionInfo, 10000);
				if(bLogin){
					String szSoftWareVersion = byteArray2String(sdkDevVersionInfo.szSoftWareVersion);
					// A version containing that literal always marks the device. Otherwise the
					// device is marked only when the identifier is not the second literal, the
					// identifier flag parses as true and the version lacks the identifier.
					// Boolean.parseBoolean is true only for a case-insensitive "true", so null or
					// any other text turns that check off.
					if(szSoftWareVersion.contains("KL")){
						b = true;
					}else{
						if(!"DH".equals(OEM)){
							if(Boolean.parseBoolean(OEMConfig.instance().getIsIdentifier())){
								if(!szSoftWareVersion.contains(OEM)){
									b =true;
								}
							}
							
						}
					}
				}
			}
			break;
			
		// Type 26 is marked without any query.
		case 26:
			b = true;
			break;
		default:
			break;
		}
		return b;
	}
	
	/**
	 * Decodes as UTF-8 and cuts at the first NUL, so a zero-padded fixed buffer loses its padding:
	 * bytes 'A','B',0,'C' give "AB". UTF-8 is a charset the platform must support, so the catch
	 * does not run in practice.
	 */
	public static String byteArray2String(byte[] bs) {
		String str = "";
		
		try {
			str = new String(bs, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		int index = str.indexOf(0);
		if (index != -1) {
			str = str.substring(0, index);
		}
		
		return str;
	}
	
	public static boolean isFastDoubleClick(int i) {
	    long time = System.currentTimeMillis();
	    boolean bo = false;
	    // The stamp is updated on both paths, so the gap is measured from the last call and not
	    // from the last accepted click. Calls 300 ms and then 400 ms after an accepted click are
	    // both reported as fast.
	    if ( time - mLastClickTime < 500) {
	        mLastClickTime = time;
			LogHelper.d("fast", "快速点击", null);
			return true;
	    }
	    LogHelper.d("fast", "正常点击", null);
	    mLastClickTime = time;
	    return bo;
	}
	
	public static boolean isFastDoubleClick() {
		return isFastDoubleClick(0);
	}
	
	/**
	 * Recurses into nested groups to change every descendant; the group passed in keeps its own
	 * enabled state.
	 */
	public static void setEnabledSubControls(ViewGroup viewGroup, boolean b) {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View v = viewGroup.getChildAt(i);
			v.setEnabled(b);
			if (v instanceof ViewGroup) {
				setEnabledSubControls((ViewGroup) v, b);
			}
		}
	}
	
	public static void setSelected(boolean b, View... views) {
		for (View v : views) {
			v.setSelected(b);
		}
	}
	
	public static View getRootView(Activity act) {
		return act.getWindow().getDecorView();
	}
	
	/** format */
	public static String getTimeByString(String date, String sPattern) {
		// Parses with Locale.US and writes the same instant back as a 14-digit yyyyMMddHHmmss
		// string.
		SimpleDateFormat sdf = new SimpleDateFormat(sPattern, Locale.US);
		Date dt = null;
		try {
			dt = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dt);
		
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		
		return String.format(Locale.US, "%04d%02d%02d%02d%02d%02d", year, month, day, hour, minute, second);
	}
	
	/** 显示提示 */
	public static void showToast(Activity act, final String msg) {
		final Activity a = act;
		// Posted to the UI thread so worker threads can call this; the toast is built with the
		// first activity passed and kept for every later call.
		a.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (mToast == null) {
					mToast = Toast.makeText(a, msg, Toast.LENGTH_SHORT);
				}
				
				mToast.setText(msg);
				mToast.show();
			}
		});
	}
	
	/**
	 * Same as the String overload but takes a string resource id, and it shares the same toast.
	 */
	public static void showToast(Activity act, final int msgResId) {
		final Activity a = act;
		a.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (mToast == null) {
					mToast = Toast.makeText(a, msgResId, Toast.LENGTH_SHORT);
				}
				
				mToast.setText(msgResId);
				mToast.show();
			}
		});
	}
	
	public static List<Map<String, Object>> parseDemosXml(final Context context) {
		
		// The SAX callbacks fill this one map for each item, and the end listener copies it into
		// the list, so a field missing from an item keeps the previous item's value.
		final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		final Map<String, Object> currentItem = new HashMap<String, Object>();
		
		final String[] functionItems = getFunctionItems(context);
		
		RootElement root = new RootElement("items");
		Element item = root.getChild("item");
		
		item.setEndElementListener(new EndElementListener() {

			@Override
			public void end() {
				if (functionItems != null) {
					boolean need = false;
					for (int i=0; i<functionItems.length; i++) {
						String id = functionItems[i];
						// Ids are compared as text after Integer.parseInt, so an XML id of "07"
						// matches a filter entry "7". A filter entry with spaces such as " 7"
						// never matches, because the split does not trim.
						if (id.equals(currentItem.get("id").toString())) {
							need = true;
							break;
						}
					}
					if (!need)
						return;
				}
				items.add(new HashMap<String, Object>(currentItem));
			}
		});
		
		item.getChild("image").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String name) {
				// getIdentifier with a null type expects the text to name the type too, such as
				// drawable/name; an unknown name yields 0.
				int resId = context.getResources().getIdentifier(name, null, context.getPackageName());
				currentItem.put("image", resId);
			}
		});
		
		item.getChild("title").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String title) {
				int resId = context.getResources().getIdentifier(title, null, context.getPackageName());
				// A title that resolves to 0 makes getString throw Resources.NotFoundException,
				// which ends the parse and is wrapped below.
				String titleStr = context.getString(resId);
				currentItem.put("title", titleStr);
			}
		});
		
		item.getChild("id").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String id) {
				currentItem.put("id", Integer.parseInt(id));
			}
		});
		
		try {
			// Any parse or resource error is rethrown unchecked.
			Xml.parse(context.getResources().openRawResource(R.raw.menu_listitems), Xml.Encoding.UTF_8, root.getContentHandler());
		} catch (Exception e) {  
		    throw new RuntimeException(e);  
		}
		
		return items;
	}
	
	public static String[] getFunctionItems(Context context) {
		// Cached after the first successful read; if version_config has no items element, the
		// field stays null and the file is parsed again on every call.
		if (mFunctionItems != null) {
			return mFunctionItems;
		}
		
		RootElement root = new RootElement("config");
		Element item = root.getChild("items");
		item.setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				if (body != null) {
					// Plain comma split without trimming: "1,2,5" gives the three ids "1", "2" and
					// "5".
					mFunctionItems = body.split(",");
				}
			}
		});
		
		try {
			Xml.parse(context.getResources().openRawResource(R.raw.version_config), Xml.Encoding.UTF_8, root.getContentHandler());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		return mFunctionItems;
	}
	
	public static String getVersion(Context context) {
		// Same caching as getFunctionItems, but reading the version element of version_config.
		if (mVersion != null) {
			return mVersion;
		}
		
		RootElement root = new RootElement("config");
		Element item = root.getChild("version");
		item.setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				mVersion = body;
			}
		});
		
		try {
			Xml.parse(context.getResources().openRawResource(R.raw.version_config), Xml.Encoding.UTF_8, root.getContentHandler());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		return mVersion; 
	}
	
	public static void showProgressDialog(Context context, String msg, boolean cancelable) {
		String msgTip = context.getString(R.string.common_msg_connecting);
		// An empty message falls back to the default connecting text.
		if (!msg.isEmpty()) {
			msgTip = msg;
		}
		// Contexts are compared by reference. The same context reuses the dialog and only swaps
		// its message, while any other context gets a new dialog from ProgressDialog.show.
		if (mProgressDialog == null || mProgressContext != context) {
			mProgressDialog = ProgressDialog.show(context, context.getString(R.string.common_msg_wait), msgTip);
			mProgressContext = context;
		} else {
			mProgressDialog.setMessage(msgTip);
		}
		
		// Applied on both paths, so a reused dialog takes the latest cancelable flag; show does
		// nothing harmful when the dialog is already up.
		mProgressDialog.setCancelable(cancelable);
		mProgressDialog.show();
	}
	
	public static void hideProgressDialog() {
		if (mProgressDialog != null) {
			// Dismisses but keeps the reference, so a later call with the same context shows the
			// same dialog again.
			mProgressDialog.dismiss();
		}
	}
	
	public static String addColon(String input) {
		// Appends a colon only when the last character is not one: "Name" becomes "Name:", and
		// "Name:" stays as is.
		if (input.lastIndexOf(":") != input.length() - 1) {
			return input + ":";
		}
		return input;
	}
	
	public static String removeColon(String input) {
		// Drops one trailing colon, so "Name:" becomes "Name"; a colon elsewhere is left alone.
		if (input.lastIndexOf(":") == input.length() - 1) {
			return input.substring(0, input.length() - 1);
		}
		return input;
	}
	
	/** SDCard */
	public static String getSDCardPath(){
		File path = Environment.getExternalStorageDirectory();
		return path.getPath();
	}
	
	/* parse path and create the path.*/
	public static boolean createFilePath(File path, String passPath) {
		// Creates one directory for each slash-terminated segment and recurses with the folder
		// built so far as path. One leading slash is dropped, text after the last slash is not
		// created, and a string with no slash returns false at once. So "/a/b/" makes a and then
		// a/b, while "a/b" makes only a. The result tells only whether the first segment exists or
		// was made.
		int index = passPath.indexOf("/");
		if (index == -1) {
			return false;
		}
		
		if (index == 0) {
			passPath = passPath.substring(index + 1, passPath.length());
			index = passPath.indexOf("/");
		}
		
		File newFile = null;
		String fileName = passPath.substring(0, index);
		/* file path.*/
		if (null == path) {
			newFile = new File(fileName);
		} else {
			newFile = new File(path.getPath() + "/" + fileName);
		}
		
		// An existing directory counts as success; mkdir creates only this one level.
		if (!newFile.exists() && !newFile.mkdir()) {
			return false;
		}
		
		if (index < (passPath.length() - 1)) {
			createFilePath(newFile, passPath.substring(index + 1,
					passPath.length()));
		}
		
		return true;
	}
	
	/** save preview one bitmap to sd */
	public static boolean saveBitmapToSDCard(Bitmap bitmap, String file) {
		// Nothing is written unless external storage is mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			
			FileOutputStream fOut = null;
			File fileToSave = null;
			try {
				// Everything up to and including the last slash is the folder, so createFilePath
				// gets a trailing slash and makes every level.
				int idx = file.lastIndexOf('/');
				String dirPath = file.substring(0, idx + 1);
				if (!UIUtility.createFilePath(null, dirPath)) {
				}
				
				fileToSave = new File(file);
				fOut = new FileOutputStream(fileToSave);
				
				if (bitmap != null) {
					// JPEG at quality 100; a null bitmap or a failed compress deletes the file
					// just opened and returns false.
					if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)) {
						return true;
					}
				}
				
				if (fileToSave != null) {
					fileToSave.delete();
					fileToSave = null;
				}
				return false;
				
			} catch (FileNotFoundException e) {
				// On any exception the file is deleted and the method falls through to return
				// false.
				if (fileToSave != null) {
					fileToSave.delete();
					fileToSave = null;
				}
				e.printStackTrace();
			} catch (Exception e) {
				if (fileToSave != null) {
					fileToSave.delete();
					fileToSave = null;
				}
				e.printStackTrace();
			} finally {
				// Closing in finally covers the success return as well as the error paths.
				try {
					if (fOut != null) {
						
						fOut.close();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		return false;
	}
	
	/**
	 * 
	 * @return 返回 [0]录像路径, [1]图像路径
	 */
	public static String[] createRecordPath(String file) {
		// One timestamp feeds both names, so the recording and its picture share a base name, and
		// two calls in the same second produce the same paths. The argument is a raw prefix, so it
		// needs its own trailing separator.
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String filename = dateFormat.format(new Date());
		String savePathRecord = file + filename + ".dav";
		String savePathPicture = file + filename + ".jpg";
		
		return new String[]{savePathRecord, savePathPicture};
	}
	
	/**
	 * 功能：删除文件和文件夹
	 * 
	 * @param sDir
	 *            要删除的文件或者文件夹
	 * @return 删除成功返回true;删除失败或没有文件返回false
	 */
	public static boolean DeleteFolder(String sDir) {
		File dirFile = new File(sDir);
		// A missing path returns false; a regular file goes to deleteFile and anything else to the
		// recursive directory delete.
		if (!dirFile.exists())
			return false;
		if (dirFile.isFile())
			return deleteFile(sDir);
		return deleteDirectory(sDir);
	}
	
	/**
	 * 功能：删除文件夹
	 */
	private static boolean deleteDirectory(String sDir) {
		if (!sDir.endsWith(File.separator))
			sDir = sDir + File.separator;
		File fileDir = new File(sDir);
		if (!fileDir.exists() || !fileDir.isDirectory())
			return false;
		// Stops at the first child that cannot be removed and returns false, leaving the items
		// already removed deleted; the folder itself is removed only after all its children are
		// gone.
		boolean bFlag = true;
		File[] files = fileDir.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				bFlag = deleteFile(files[i].getAbsolutePath());
				if (!bFlag)
					break;
			} else {
				bFlag = deleteDirectory(files[i].getAbsolutePath());
				if (!bFlag)
					break;
			}
		}
		if (!bFlag)
			return false;
		if (fileDir.delete()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 功能：删除文件
	 */
	private static boolean deleteFile(String sFileName) {
		boolean flag = false;
		File file = new File(sFileName);
		// Returns false when the path is not an existing regular file.
		if (!file.isFile() || !file.exists())
			return flag;
		file.delete();
		flag = true;
		return flag;
	}
	
	/**
	 * 功能：通过反射获取状态栏高度
	 */
	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		try {
			// Reads the status_bar_height field of the platform's internal dimension class by
			// reflection to get its resource id, then converts that id to pixels; any failure
			// leaves the result at 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			statusBarHeight = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(statusBarHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}
}
