/*
 * openDriver opens the camera lazily, applies continuous focus where supported and records the
 * preview size, which the frame callback needs. start and stop act on the camera only while one is
 * open, and frame requests are accepted only while previewing. Delivery is one-shot:
 * requestPreviewFrame stores a target handler and message id, and the callback posts the frame
 * bytes with width and height as arg1 and arg2. It then clears the target, so each frame needs a
 * new request. Every method apart from the constructor is synchronized on the manager.
 */
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Opens the back camera (android.hardware.Camera), shows its preview and delivers single
 * preview frames to the decoder.
 */
public final class CameraManager
{
	private final Context context;
	private Camera camera;
	private Point previewSize;
	private Rect framingRect;
	private boolean previewing;
	private Handler previewHandler;
	private int previewMessage;
	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback()
	{
		public void onPreviewFrame(byte[] data, Camera camera)
		{
			// The field is read once into a local, because stopPreview or closeDriver may clear it
			// from another thread and this callback is not synchronized.
			Handler handler = previewHandler;
			if (handler != null && previewSize != null)
			{
				handler.obtainMessage(previewMessage, previewSize.x, previewSize.y, data).sendToTarget();
				previewHandler = null;
			}
		}
	};

	public CameraManager(Context context)
	{
		this.context = context;
	}

	public synchronized void openDriver(SurfaceHolder holder) throws IOException
	{
		if (camera == null)
		{
			camera = Camera.open();
			// Camera.open returns null on a device without a back-facing camera.
			if (camera == null)
				throw new IOException("no camera");
		}
		camera.setPreviewDisplay(holder);
		Camera.Parameters parameters = camera.getParameters();
		if (parameters.getSupportedFocusModes() != null
				&& parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
		{
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			camera.setParameters(parameters);
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		previewSize = new Point(size.width, size.height);
	}

	public synchronized void closeDriver()
	{
		if (camera != null)
		{
			camera.release();
			camera = null;
			previewing = false;
			previewHandler = null;
		}
	}

	public synchronized void startPreview()
	{
		if (camera != null && !previewing)
		{
			camera.startPreview();
			previewing = true;
		}
	}

	public synchronized void stopPreview()
	{
		if (camera != null && previewing)
		{
			camera.stopPreview();
			previewing = false;
		}
		// The target is cleared even when not previewing, so a pending callback delivers nothing.
		previewHandler = null;
	}

	public synchronized void requestPreviewFrame(Handler handler, int message)
	{
		if (camera != null && previewing)
		{
			previewHandler = handler;
			previewMessage = message;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/** The square in the middle of the screen where the code should be held. */
	public synchronized Rect getFramingRect()
	{
		if (framingRect == null)
		{
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// Example: a 1080 x 1920 screen gives side 1080*5/8 = 675, left 202 and top 622. The
			// result is computed once and cached.
			int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
			int left = (metrics.widthPixels - side) / 2;
			int top = (metrics.heightPixels - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}
}
