/*
 * Static helpers that load bitmaps and strings and resolve resource ids by name. A bitmap named by
 * string is read first from an assets directory derived from the app's files directory, and from
 * the APK assets if that decode fails. The derived path is cached in strAsserPath after first use.
 * Resource ids come from Resources.getIdentifier or from reflection over the nested classes of a
 * package's R class; caught failures return null or 0.
 */
package com.mm.Common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class CommonUtils {
	static String strAsserPath = null;

	private static Bitmap LoadBitmapInAssetsFile(Context context, String strFile) {
		Bitmap bm = null;
		// If open throws, the stack trace is printed and is stays null, so the method returns null
		// instead of throwing.
		InputStream is = null;
		try {
			is = context.getAssets().open(strFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (is != null)
			bm = BitmapFactory.decodeStream(is);

		return bm;
	}


	/**
	 * Appends .png unless the lowercased name already contains it anywhere: "icon" becomes
	 * "icon.png", while "Icon.PNG" is left alone. Locale.US keeps the lowercasing independent of
	 * the device locale.
	 */
	public static String checkAtrriValueByPNG(String strImageresource)
	{
		String strNewImage = strImageresource;
		if (strImageresource == null)
			strNewImage = null;
		else if (strNewImage.toLowerCase(Locale.US).indexOf(".png") == -1)
			strNewImage += ".png";
		
		return strNewImage;
	}
	
	protected static String getAssetFilePath(Context context) {
		// Computed once and cached in a static field; later calls with any context get the first
		// result.
		if (strAsserPath != null) {
			return strAsserPath;
		}
		// sibling "assets/" directory of the app's files directory
		strAsserPath = context.getFilesDir().getAbsolutePath();
		// Example: "/data/data/app/files" is cut after its last "/" to "/data/data/app/", then
		// "assets/" is appended, giving "/data/data/app/assets/".
		strAsserPath = strAsserPath.substring(0,
				strAsserPath.lastIndexOf("/") + 1);
		strAsserPath += "assets/";
		return strAsserPath;
	}

	/**
	 * Linear scan by exact, case-sensitive name that returns the first matching position, or -1 if
	 * none matches.
	 */
	private static int getAttrPosByName(AttributeSet attr, String strName) {
		int nCount = attr.getAttributeCount();
		for (int i = 0; i < nCount; i++) {
			if (strName.equals(attr.getAttributeName(i)))
				return i;
		}
		return -1;
	}

	public static String getAttrValue(AttributeSet attr, String strAttr) {
		int i = getAttrPosByName(attr, strAttr);
		if (i == -1)
			return null;
		return attr.getAttributeValue(i);
	}

	public static int getResourceID(String sImageName, Context mContext) {
		if (sImageName == null || mContext == null)
			return 0;

		// With a null type, getIdentifier needs a qualified name such as "drawable/name"; it
		// returns 0 when nothing matches.
		int id = mContext.getResources().getIdentifier(sImageName, null,
				mContext.getPackageName());
		if (id == 0) {
			return 0;
		}

		return id;
	}

	public static int[] getResourseIdArrayByName(String str_Package,
			String str_Name, String str_Value) {
		try {
			Class<?>[] arr = null;
			Class<?> r = null;
			arr = Class
					.forName(str_Package + ".R").getClasses();
			for (int i = 0; i < arr.length; i++) {
				// Nested class names look like "app.R$drawable", so the part after "$" is compared
				// with str_Name, and the first match wins.
				if (arr[i].getName().split("\\$")[1].equals(str_Name)) {
					r = arr[i];
					break;
				}
			}
			// For a static field, get ignores its argument. Returns null when no nested class
			// matched.
			return r == null ? null : (int[]) r.getField(str_Value).get(r);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static int getResourseIdByName(String str_Package, String str_Name,
			String str_Value) {
		try {
			Class<?>[] arr = null;
			Class<?> r = null;
			arr = Class
					.forName(str_Package + ".R").getClasses();
			for (int i = 0; i < arr.length; i++) {
				if (arr[i].getName().split("\\$")[1].equals(str_Name)) {
					r = arr[i];
					break;
				}
			}
			return r == null ? 0 : r.getField(str_Value).getInt(r);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return 0;
	}

	static boolean bUseImagePool = false;
	public static Bitmap loadBitmap(Context context, int resId) {
		if (context==null||context.getResources()==null)
			return null;
		// A resId of 0 yields null before getDrawable is reached. Any other id must name a bitmap
		// drawable, or the cast throws ClassCastException.
		if (resId == 0)
			return null;
		BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(resId);
		if (bd == null)
			return null;
		return bd.getBitmap();
	}
	
	public static Bitmap loadBitmap(Context context, String strPic) {
		if (strPic == null)
			return null;
		// bUseImagePool starts false; while it stays false, every call goes through tryLoadBitmap.
		if (bUseImagePool) {
			return ImagePool.getInstance().loadBitmap(context, strPic);
		}else{			
			return tryLoadBitmap(context,strPic);
		}
	}

	private static Bitmap loadBitmapInPathFile(String strPath, String strFile) {
		Bitmap bm = BitmapFactory.decodeFile(strPath
				+ strFile);
		return bm;
	}
	
	

	public static String loadString(Context context, int resId) {

		if (context.getResources() == null)
			return null;
		// A resId of 0 gives an empty string, whereas missing resources give null.
		if (resId == 0)
			return "";
		return context.getResources().getString(resId);
	}

	protected static Bitmap tryLoadBitmap(Context context,String strPic)
	{
		String strPath = getAssetFilePath(context);
		Bitmap bm = loadBitmapInPathFile(strPath, strPic);
		// decodeFile returns null for a missing or undecodable file, which triggers the fallback
		// to the APK assets.
		if (bm == null) {
			bm = LoadBitmapInAssetsFile(context, strPic);
		}
		return bm;
	}

}
