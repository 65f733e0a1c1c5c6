/*
 * Runs a decode loop that handles one camera frame at a time. The constructor configures the
 * reader, starts the decode thread and asks for the first frame. decode runs on that thread and
 * posts its outcome back to this handler, which either requests the next frame or stops and hands
 * the result to the view. The running flag is cleared on success or by quitSynchronously, and once
 * it is cleared every later message does nothing.
 */
package com.google.zxing.client.android;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;
import com.mm.logic.R;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Drives the scan: asks the camera for preview frames, decodes each on a background thread and
 * hands the first result to the ZxingView on the main thread.
 */
public final class CaptureActivityHandler extends Handler
{
	private final ZxingView zxingView;
	private final CameraManager cameraManager;
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();
	private final HandlerThread decodeThread = new HandlerThread("decode");
	private final Handler decodeHandler;
	private boolean running = true;

	CaptureActivityHandler(ZxingView zxingView, Vector<BarcodeFormat> decodeFormats,
			Map<DecodeHintType, ?> baseHints, String characterSet, CameraManager cameraManager)
	{
		this.zxingView = zxingView;
		this.cameraManager = cameraManager;
		// The caller's baseHints go in first, so explicitly given formats or a character set
		// override the same keys.
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (baseHints != null)
			hints.putAll(baseHints);
		if (decodeFormats != null && !decodeFormats.isEmpty())
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null)
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		multiFormatReader.setHints(hints);

		// The thread is started before getLooper is called, because getLooper returns null for a
		// thread that is not yet running.
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper())
		{
			@Override
			public void handleMessage(Message message)
			{
				if (message.what == R.id.decode)
					decode((byte[]) message.obj, message.arg1, message.arg2);
			}
		};
		// The preview must be running before the first request, since requestPreviewFrame ignores
		// requests while the camera is not previewing.
		cameraManager.startPreview();
		requestFrame();
	}

	private void decode(byte[] data, int width, int height)
	{
		Result rawResult = null;
		try
		{
			// The whole frame is used: no crop offset, the full width and height, and no
			// mirroring.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		}
		catch (ReaderException re)
		{
			// nothing found in this frame
		}
		catch (IllegalArgumentException e)
		{
			// frame smaller than announced
		}
		finally
		{
			// The reader is reset on every outcome, so state left from this frame does not carry
			// into the next one.
			multiFormatReader.reset();
		}
		if (rawResult != null)
			Message.obtain(this, R.id.decode_succeeded, rawResult).sendToTarget();
		else
			Message.obtain(this, R.id.decode_failed).sendToTarget();
	}

	private void requestFrame()
	{
		// This is a one-shot request. The next one is made only after decode_failed, so at most
		// one frame is ever being decoded.
		cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
		zxingView.drawViewfinder();
	}

	@Override
	public void handleMessage(Message message)
	{
		if (!running)
			return;
		if (message.what == R.id.decode_succeeded)
		{
			running = false;
			zxingView.handleDecode((Result) message.obj, null, 1.0f);
		}
		else if (message.what == R.id.decode_failed)
		{
			requestFrame();
		}
	}

	/**
	 * Stops the preview so no further frame is delivered, then ends the decode thread, waiting up
	 * to 500 ms. Finally it drops result messages already queued on this handler.
	 */
	public void quitSynchronously()
	{
		running = false;
		cameraManager.stopPreview();
		decodeThread.quit();
		try
		{
			decodeThread.join(500L);
		}
		catch (InterruptedException e)
		{
			// continue
		}
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}
}
