package com.google.zxing.client.android;

import android.graphics.Bitmap;

import com.google.zxing.Result;

/**
 * Receives the result that ZxingView decoded from the camera preview.
 */
public interface IHandleDecodeListener
{
	void handleDecode(Result result, Bitmap barcode, float scaleFactor);
}
