/*
 * A single shared pool: loadBitmap returns the cached bitmap for a name and reloads it through
 * CommonUtils.tryLoadBitmap when it is missing or recycled. Entries are never removed, and a
 * failed load caches nothing, so the next call tries again.
 */
package com.mm.Common;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Keeps the bitmaps loaded by name, so that each picture is decoded once.
 */
public class ImagePool {

    private static ImagePool sInstance;

    private final HashMap<String, Bitmap> mBitmaps = new HashMap<String, Bitmap>();

    public static synchronized ImagePool getInstance() {
        if (sInstance == null) {
            sInstance = new ImagePool();
        }
        return sInstance;
    }

    public synchronized Bitmap loadBitmap(Context context, String strPic) {
        Bitmap bm = mBitmaps.get(strPic);
        if (bm == null || bm.isRecycled()) {
            bm = CommonUtils.tryLoadBitmap(context, strPic);
            if (bm != null) {
                mBitmaps.put(strPic, bm);
            }
        }
        return bm;
    }
}
