/*
 * Draws nothing until setCameraManager supplies a framing rectangle. Each onDraw schedules another
 * redraw of the frame area 80 ms later, which keeps the laser pulsing, and drawViewfinder forces
 * an immediate full redraw.
 */
package com.google.zxing.client.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.client.android.camera.CameraManager;

/**
 * Overlay on the camera preview: darkens everything outside the framing rectangle and
 * draws a blinking laser line across its middle.
 */
public final class ViewfinderView extends View
{
	/**
	 * Laser alpha per redraw, rising and falling over eight steps. At 80 ms per step, one pulse
	 * lasts 640 ms.
	 */
	private static final int[] SCANNER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};
	private static final long ANIMATION_DELAY = 80L;
	private static final int MASK_COLOR = 0x60000000;
	private static final int LASER_COLOR = 0xffcc0000;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private CameraManager cameraManager;
	private int scannerAlpha;

	public ViewfinderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setCameraManager(CameraManager cameraManager)
	{
		this.cameraManager = cameraManager;
	}

	public void drawViewfinder()
	{
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		if (cameraManager == null)
			return;
		Rect frame = cameraManager.getFramingRect();
		if (frame == null)
			return;
		int width = getWidth();
		int height = getHeight();
		paint.setColor(MASK_COLOR);
		// Four bands are drawn around the frame. The +1 on the bottom and right edges leaves the
		// frame's own last row and column uncovered.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		paint.setColor(LASER_COLOR);
		paint.setAlpha(SCANNER_ALPHA[scannerAlpha]);
		scannerAlpha = (scannerAlpha + 1) % SCANNER_ALPHA.length;
		// Example: a frame with top 300 and height 400 puts the middle at y 500, and the line
		// covers rows 499 to 501.
		int middle = frame.height() / 2 + frame.top;
		canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}
}
