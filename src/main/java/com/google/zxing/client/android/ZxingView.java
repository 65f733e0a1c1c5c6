/*
 * Hosts a barcode-scanning camera preview, inflated from the capture layout, and turns each
 * successful decode into a beep, a vibration and a listener callback. The host activity must call
 * init once, then forward its onResume, onPause and onDestroy here, because init creates the
 * CameraManager, the viewfinder link and the InactivityTimer those methods use. The camera opens
 * only once the preview surface exists: onResume opens it at once if hasSurface is set, otherwise
 * it registers this view as the SurfaceHolder callback and surfaceCreated opens it. A
 * CaptureActivityHandler is built over the opened camera and lives until onPause stops and drops
 * it.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.mm.logic.R;

import java.io.IOException;
import java.util.Map;
import java.util.Vector;

public class ZxingView extends RelativeLayout implements SurfaceHolder.Callback
{
	private static final float BEEP_VOLUME = 0.10f;
	private static final long VIBRATE_DURATION = 200L;
	private CameraManager cameraManager;
	private String characterSet;
	private CaptureActivityHandler handler;
	private InactivityTimer inactivityTimer;
	/**
	 * Set by onResume only when the ringer is in normal mode; it gates both creating and starting
	 * the beep player.
	 */
	private boolean playBeep;
	private MediaPlayer mediaPlayer;
	private boolean vibrate;
	/**
	 * True between surfaceCreated and surfaceDestroyed; decides whether onResume can open the
	 * camera immediately or must wait for the surface callback.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private Map<DecodeHintType, ?> decodeHints;
	private Activity mActivity;
	private IHandleDecodeListener mListener;
	/**
	 * Rewinds the player after each playback so the next start plays the beep from its beginning.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener()
	{
		public void onCompletion(MediaPlayer paramAnonymousMediaPlayer)
		{
			paramAnonymousMediaPlayer.seekTo(0);
		}
	};
	private ViewfinderView viewfinderView;

	public ZxingView(Context context, AttributeSet attributeset)
	{
		super(context,attributeset);
		// Inflates the capture layout into this view itself, so preview_view and viewfinder_view,
		// looked up later, are children of this layout.
		LayoutInflater.from(context).inflate(R.layout.capture, this);
	}

	private void initBeepSound()
	{
		// Builds the player at most once: a later onResume reuses the existing one, and with
		// playBeep false nothing is created.
		if ((this.playBeep) && (this.mediaPlayer == null))
		{
			// 3 is AudioManager.STREAM_MUSIC, so the activity's volume keys control the same
			// stream the beep plays on.
			this.mActivity.setVolumeControlStream(3);
			this.mediaPlayer = new MediaPlayer();
			this.mediaPlayer.setAudioStreamType(3);
			this.mediaPlayer.setOnCompletionListener(this.beepListener);

			AssetFileDescriptor localAssetFileDescriptor = mActivity.getResources().openRawResourceFd(R.raw.beep);
			try
			{
				this.mediaPlayer.setDataSource(localAssetFileDescriptor.getFileDescriptor(), localAssetFileDescriptor.getStartOffset(), localAssetFileDescriptor.getLength());
				localAssetFileDescriptor.close();
				this.mediaPlayer.setVolume(0.1F, 0.1F);
				this.mediaPlayer.prepare();
				return;
			}
			catch (IOException localIOException)
			{
				// On a load failure the player is dropped, so playBeepSoundAndVibrate skips the
				// beep and only vibrates.
				this.mediaPlayer = null;
			}
		}
	}

	private void initCamera(SurfaceHolder paramSurfaceHolder)
	{
		try
		{
			// If the driver cannot be opened the method returns without creating a handler, so no
			// decoding runs until a later attempt succeeds.
			cameraManager.openDriver(paramSurfaceHolder);
		}
		catch (IOException ioe)
		{
			return;
		} catch (RuntimeException e)
		{
			return;
		}
		// The handler is created once per resume cycle; onPause sets it back to null so the next
		// opening builds a fresh one.
		if (handler == null)
			handler = new CaptureActivityHandler(this, decodeFormats, decodeHints, characterSet, cameraManager);
	}

	private void playBeepSoundAndVibrate()
	{
		// Beeps only when sound was allowed in onResume and the player loaded; vibration does not
		// depend on the beep.
		if ((this.playBeep) && (this.mediaPlayer != null))
			this.mediaPlayer.start();
		if (this.vibrate)
		{
			((Vibrator)mActivity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200L);
		}
	}

	public void drawViewfinder()
	{
		this.viewfinderView.drawViewfinder();
	}

	public Activity getActivity()
	{
		return this.mActivity;
	}

	public CameraManager getCameraManager()
	{
		return this.cameraManager;
	}

	public CaptureActivityHandler getCaptureHandler()
	{
		return this.handler;
	}

	public ViewfinderView getViewfinderView()
	{
		return this.viewfinderView;
	}

	protected void handleDecode(Result result, Bitmap barcode, float scaleFactor)
	{
		// Reports activity to the inactivity timer before the feedback, then hands the result on
		// only if a listener was given to init.
		this.inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		if (mListener != null)
			mListener.handleDecode(result, barcode, scaleFactor);
	}

	public void init(Activity activity, IHandleDecodeListener listener)
	{
		mActivity = activity;
		mListener = listener;
		cameraManager = new CameraManager(getActivity());
		// Must run after the constructor's inflation, since viewfinder_view exists only once the
		// capture layout is added.
		viewfinderView = ((ViewfinderView)findViewById(R.id.viewfinder_view));
		viewfinderView.setCameraManager(cameraManager);

		inactivityTimer = new InactivityTimer(getActivity());
	}

	public void onDestroy()
	{
		this.inactivityTimer.shutdown();
	}

	public void onPause()
	{
		if (this.handler != null)
		{
			// Stops the decode handler before the camera driver is closed below, then clears it so
			// the next initCamera creates a new one.
			this.handler.quitSynchronously();
			this.handler = null;
		}
		this.inactivityTimer.onPause();
		this.cameraManager.closeDriver();
		// If the surface never appeared, the callback registered in onResume is removed so a later
		// surfaceCreated does not open the camera while paused.
		if (!this.hasSurface)
			((SurfaceView)findViewById(R.id.preview_view)).getHolder().removeCallback(this);
	}

	public void onResume()
	{
		SurfaceHolder localSurfaceHolder = ((SurfaceView)findViewById(R.id.preview_view)).getHolder();
		// hasSurface stays true across a pause when the surface was not destroyed, so the camera
		// can be reopened at once.
		if (this.hasSurface)
			initCamera(localSurfaceHolder);
		else
		{
			localSurfaceHolder.addCallback(this);
			// 3 is SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS.
			localSurfaceHolder.setType(3);
		}
		this.inactivityTimer.onResume();
		this.decodeFormats = null;
		this.characterSet = null;
		this.playBeep = true;
		AudioManager localAudioManager = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
		// 2 is AudioManager.RINGER_MODE_NORMAL; silent or vibrate mode turns the beep off before
		// initBeepSound decides whether to create the player.
		if (localAudioManager.getRingerMode() != 2)
			this.playBeep = false;
		initBeepSound();
		this.vibrate = true;
	}

	public void surfaceChanged(SurfaceHolder paramSurfaceHolder, int paramInt1, int paramInt2, int paramInt3)
	{
	}

	public void surfaceCreated(SurfaceHolder holder)
	{
		// The flag keeps the camera from being opened twice if the surface is reported created
		// again without being destroyed.
		if (!this.hasSurface)
		{
			this.hasSurface = true;
			initCamera(holder);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Only the flag is cleared; the camera is closed by onPause, and the next onResume waits
		// for surfaceCreated.
		this.hasSurface = false;
	}
}
