/*
 * Draws a joystick-style pan control: a large wheel bitmap, an optional rotated highlight for the
 * current direction, and a small knob that follows the finger. Bitmaps are decoded in init, and
 * onSizeChanged derives the wheel radius, knob radius and centre from the view size. onTouchEvent
 * moves mRockerPosition inside the wheel and turns the finger's angle around mCtrlPoint into one
 * of eight directions through getAngleConvert and directConvert. The result goes to the
 * RudderListener, and onDraw repaints from the shared position, angle and highlight flag.
 */
package com.mm.android.direct.gdmsspad.widget.rudder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.utility.MathUtils;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.uc.IWindowListener;

@SuppressLint({"DrawAllocation"})
public class Rudder
  extends View
{
  // Action codes for RudderListener; every callback from the touch handling here passes
  // ACTION_RUDDER.
  public static final int ACTION_ATTACK = 2;
  public static final int ACTION_RUDDER = 1;
  private int dCtrlPointx;
  private int dCtrlPointy;
  private int firstX;
  private int firstY;
  private int hideX;
  private int hideY;
  private int lastX;
  private int lastY;
  // Canvas rotation in degrees (clockwise) for the highlight bitmap, chosen by directConvert.
  private float mAngle;
  private Bitmap mBigCircleBg;
  private Bitmap mBigCircleBg_h;
  // Wheel centre; the initial value is replaced by the view centre in onSizeChanged.
  private Point mCtrlPoint = new Point(100, 100);
  // 0 when idle, 1 while the knob is held, 3 for a touch that began outside the knob, which moves
  // nothing.
  private int mDownState;
  private int mHeight;
  private Paint mPaint;
  private int mParentHeight;
  private int mParentWidth;
  private Point mRockerPosition;
  private boolean mShowDirectPic;
  private Bitmap mSmallCircleBg;
  private int mWidth;
  // Half the knob bitmap's height; it is used only as a margin around the wheel, not as the drawn
  // knob size.
  private float mSolidRudderRadius = 60.0F;
  // Both the drawn knob radius and the radius within which a press grabs the knob.
  private float mChangeRudderRadius = 60.0F;
  private int mWheelRadius = 100;
  private RudderListener listener = null;
  private boolean mCanTouch = true;
  
  public Rudder(Context context)
  {
    super(context);
    init();
  }
  
  public Rudder(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }
  
  // Maps an angle in degrees to one of eight directions and sets the highlight rotation
  private IWindowListener.Direction directConvert(int angle)
  {
    IWindowListener.Direction direction = IWindowListener.Direction.Left;
    // Each sector spans 45 degrees centred on a multiple of 45; e.g. 80 gives Up with rotation 0,
    // so the highlight image is drawn unrotated for Up, and 200 gives Left with rotation 270.
    if ((angle <= 22) || (angle > 337))
    {
      direction = IWindowListener.Direction.Right;
      this.mAngle = 90.0F;
    }
    else if ((angle > 22) && (angle <= 67))
    {
      direction = IWindowListener.Direction.Right_up;
      this.mAngle = 45.0F;
    }
    else if ((angle > 67) && (angle <= 112))
    {
      direction = IWindowListener.Direction.Up;
      this.mAngle = 0.0F;
    }
    else if ((angle > 112) && (angle <= 157))
    {
      direction = IWindowListener.Direction.Left_up;
      this.mAngle = 315.0F;
    }
    else if ((angle > 157) && (angle <= 202))
    {
      direction = IWindowListener.Direction.Left;
      this.mAngle = 270.0F;
    }
    else if ((angle > 202) && (angle <= 247))
    {
      direction = IWindowListener.Direction.Left_down;
      this.mAngle = 225.0F;
    }
    else if ((angle > 247) && (angle <= 292))
    {
      direction = IWindowListener.Direction.Down;
      this.mAngle = 180.0F;
    }
    else if ((angle > 292) && (angle <= 337))
    {
      direction = IWindowListener.Direction.Right_down;
      this.mAngle = 135.0F;
    }
    return direction;
  }
  
  // Converts a radian value to degrees in the range 0..360
  private int getAngleConvert(float radian)
  {
    // Rounds to whole degrees before folding, so the result is an int in 0..360.
    int degrees = (int)Math.round(radian / Math.PI * 180.0D);
    // A negative angle is flipped: -90 degrees becomes 90.
    if (degrees < 0) {
      return -degrees;
    }
    // A non-negative angle is mirrored as 360 - degrees, so 45 becomes 315 and 0 becomes 360,
    // which directConvert still treats as Right.
    return 180 - degrees + 180;
  }
  
  private void init()
  {
    setBackgroundColor(0);
    setKeepScreenOn(true);
    this.mCanTouch = true;
    this.mPaint = new Paint();
    this.mPaint.setColor(-16711936);
    this.mPaint.setAntiAlias(true);
    // A copy, not a shared reference, so moving the knob with set() never moves the centre.
    this.mRockerPosition = new Point(this.mCtrlPoint);
    setFocusable(true);
    setFocusableInTouchMode(true);
    if (this.mHeight != 0) {
      layout(this.hideX, this.hideY, this.hideX + this.mWidth, this.hideY + this.mHeight);
    }
    if (this.mBigCircleBg == null) {
      this.mBigCircleBg = BitmapFactory.decodeResource(getResources(), R.drawable.ptz_body_ptzbg_n);
    }
    if (this.mBigCircleBg_h == null) {
      this.mBigCircleBg_h = BitmapFactory.decodeResource(getResources(), R.drawable.ptz_body_ptzbg_h);
    }
    if (this.mSmallCircleBg == null) {
      this.mSmallCircleBg = BitmapFactory.decodeResource(getResources(), R.drawable.ptz_body_ptzbutton_n);
    }
    // Needs the knob bitmap to have decoded, or this throws.
    this.mSolidRudderRadius = ((float)(this.mSmallCircleBg.getHeight() / 2.0D));
  }
  
  public void enable(boolean canTouch)
  {
    // Clearing the flag makes onTouchEvent ignore touches, though it still consumes them.
    UIUtility.setEnabled(this, canTouch);
    this.mCanTouch = canTouch;
  }
  
  protected void finalize()
    throws Throwable
  {
    // Recycles without clearing the fields; after unit() they are already null and skipped.
    if (this.mBigCircleBg != null) {
      this.mBigCircleBg.recycle();
    }
    if (this.mBigCircleBg_h != null) {
      this.mBigCircleBg_h.recycle();
    }
    if (this.mSmallCircleBg != null) {
      this.mSmallCircleBg.recycle();
    }
    super.finalize();
  }
  
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    // After unit() the wheel bitmap is null, so nothing is drawn.
    if ((this.mBigCircleBg == null) || (this.mBigCircleBg.isRecycled())) {
      return;
    }
    try
    {
      // Clears no paint flags and adds flags 3 (anti-alias plus bitmap filtering) to every draw.
      canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
      Paint paint = new Paint();
      paint.setAntiAlias(true);
      // The wheel is inset by half the knob size, so with centre = mWheelRadius +
      // mSolidRudderRadius / 2 it is centred on mCtrlPoint.
      canvas.drawBitmap(this.mBigCircleBg, new Rect(0, 0, this.mBigCircleBg.getWidth(), this.mBigCircleBg.getHeight()), new RectF(this.mSolidRudderRadius / 2.0F, this.mSolidRudderRadius / 2.0F, this.mSolidRudderRadius / 2.0F + this.mWheelRadius * 2, this.mSolidRudderRadius / 2.0F + this.mWheelRadius * 2), paint);
      if (this.mShowDirectPic)
      {
        canvas.save();
        canvas.translate(this.mCtrlPoint.x, this.mCtrlPoint.y);
        canvas.rotate(this.mAngle);
        // Drawn around the origin after the translate, so the rotation turns it about the wheel
        // centre.
        canvas.drawBitmap(this.mBigCircleBg_h, new Rect(0, 0, this.mBigCircleBg_h.getWidth(), this.mBigCircleBg_h.getHeight()), new RectF(-this.mWheelRadius, -this.mWheelRadius, this.mWheelRadius, this.mWheelRadius), paint);
        canvas.restore();
      }
      // The knob is scaled to a square of side 2 * mChangeRudderRadius centred on mRockerPosition,
      // whatever the bitmap size.
      canvas.drawBitmap(this.mSmallCircleBg, new Rect(0, 0, this.mSmallCircleBg.getWidth(), this.mSmallCircleBg.getHeight()), new RectF(this.mRockerPosition.x - this.mChangeRudderRadius, this.mRockerPosition.y - this.mChangeRudderRadius, this.mRockerPosition.x + this.mChangeRudderRadius, this.mRockerPosition.y + this.mChangeRudderRadius), paint);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
  {
    super.onSizeChanged(width, height, oldWidth, oldHeight);
    // Example: a 300x250 view with a 60-pixel knob bitmap gives centre 125, mWheelRadius 110 and
    // mChangeRudderRadius 46.
    int center = Math.min(width, height) / 2;
    this.mWheelRadius = ((int)(center - this.mSolidRudderRadius / 2.0F));
    // Integer division truncates before the float conversion: 110 * 17 / 40 is 46, not 46.75.
    this.mChangeRudderRadius = (this.mWheelRadius * 17 / 40);
    this.mCtrlPoint.set(center, center);
    this.mRockerPosition.set(center, center);
    Log.d("rudder", "mWheelRadius:" + this.mWheelRadius);
    postInvalidate();
  }
  
  public boolean onTouchEvent(MotionEvent event)
  {
    int top = 0;
    if (this.mCanTouch)
    {
      // Distance from the wheel centre decides where a press landed.
      int distance = MathUtils.getLength(this.mCtrlPoint.x, this.mCtrlPoint.y, event.getX(), event.getY());
      switch (event.getAction() & MotionEvent.ACTION_MASK)
      {
      case MotionEvent.ACTION_DOWN: 
        // Only a press on the knob starts steering.
        if (distance < this.mChangeRudderRadius)
        {
          this.mDownState = 1;
          this.firstX = ((int)event.getX());
          this.firstY = ((int)event.getY());
          // The finger's offset from the centre is kept, so the knob does not jump under the
          // finger.
          this.dCtrlPointx = (this.firstX - this.mCtrlPoint.x);
          this.dCtrlPointy = (this.firstY - this.mCtrlPoint.y);
          this.lastX = this.firstX;
          this.lastY = this.firstY;
          break;
        }
        // Presses on the wheel ring or outside it set state 3, so their moves and release change
        // nothing.
        if ((distance > this.mChangeRudderRadius + 5.0F) && (distance <= this.mWheelRadius))
        {
          this.mDownState = 3;
          break;
        }
        if (distance > this.mWheelRadius) {
          this.mDownState = 3;
        }
        break;
      case MotionEvent.ACTION_UP: 
      case MotionEvent.ACTION_CANCEL: 
        if (this.mDownState == 1)
        {
          this.mShowDirectPic = false;
          // A new copy again, so later set() calls during a drag cannot alter mCtrlPoint.
          this.mRockerPosition = new Point(this.mCtrlPoint);
          if (this.listener != null) {
            // Release always reports an unknown direction, so the listener can stop any movement.
            this.listener.onSteeringWheelChanged(1, IWindowListener.Direction.Unkown_Value);
          }
        }
        else if (this.mDownState == 2)
        {
          int dx = (int)(event.getRawX() - this.lastX);
          int dy = (int)(event.getRawY() - this.lastY);
          int newLeft = dx + getLeft();
          int newTop = dy + getTop();
          int offsetX = (int)((this.mWidth * 1.1D - this.mWidth) / 2.0D);
          int offsetY = (int)((this.mHeight * 1.1D - this.mHeight) / 2.0D);
          this.hideX = (newLeft + offsetX);
          this.hideY = (newTop + offsetY);
          layout(this.hideX, newTop + offsetY, this.hideX + this.mWidth, this.hideY + this.mHeight);
        }
        // Clears the gesture state so the next press starts fresh.
        this.firstX = 0;
        this.firstY = 0;
        this.lastX = 0;
        this.lastY = 0;
        this.mDownState = 0;
        invalidate();
        break;
      case MotionEvent.ACTION_MOVE: 
        if (this.mDownState == 1)
        {
          // Measured from where the press started, not from the centre.
          int moveDistance = MathUtils.getLength(this.firstX, this.firstY, event.getX(), event.getY());
          // The knob may travel mWheelRadius - mChangeRudderRadius / 2 from its start; beyond that
          // it is placed by MathUtils.getBorderPoint at that radius.
          if (moveDistance <= this.mWheelRadius - this.mChangeRudderRadius / 2.0F)
          {
            this.mRockerPosition.set((int)event.getX() - this.dCtrlPointx, (int)event.getY() - this.dCtrlPointy);
          }
          else
          {
            // Keep the rocker on the border of the wheel
            Point target = new Point((int)event.getX() - (this.firstX - this.mCtrlPoint.x), (int)event.getY() - (this.firstY - this.mCtrlPoint.y));
            this.mRockerPosition = MathUtils.getBorderPoint(this.mCtrlPoint, target, (int)(this.mWheelRadius - this.mChangeRudderRadius / 2.0F));
          }
          if (this.listener != null)
          {
            // Small moves inside the knob radius act as a dead zone: the highlight is hidden and
            // an unknown direction is reported.
            if (moveDistance >= this.mChangeRudderRadius)
            {
              this.mShowDirectPic = true;
              // The direction uses the finger's position relative to the centre, not the clamped
              // knob position.
              IWindowListener.Direction direction = directConvert(getAngleConvert(MathUtils.getRadian(this.mCtrlPoint, new Point((int)event.getX(), (int)event.getY()))));
              this.listener.onSteeringWheelChanged(1, direction);
            }
            else
            {
              this.mShowDirectPic = false;
              this.listener.onSteeringWheelChanged(1, IWindowListener.Direction.Unkown_Value);
            }
          }
          // Stored for the next move event.
          this.lastX = ((int)event.getX());
          this.lastY = ((int)event.getY());
        }
        else if (this.mDownState == 2)
        {
          int dx = (int)(event.getRawX() - this.lastX);
          int dy = (int)(event.getRawY() - this.lastY);
          int left = getLeft() + dx;
          int bottom = getBottom() + dy;
          int right = getRight() + dx;
          int newTop = getTop() + dy;
          if (left < 0)
          {
            right = getWidth();
            left = 0;
          }
          if (newTop < 0) {
            bottom = getHeight() + 0;
          } else {
            top = newTop;
          }
          if (this.mParentHeight > 0)
          {
            if (right > this.mParentWidth)
            {
              right = this.mParentWidth;
              left = right - getWidth();
            }
            if (bottom > this.mParentHeight)
            {
              bottom = this.mParentHeight;
              top = bottom - getHeight();
            }
          }
          layout(left, top, right, bottom);
          this.lastX = ((int)event.getRawX());
          this.lastY = ((int)event.getRawY());
        }
        invalidate();
        break;
      default: 
        break;
      }
    }
    // Returns true even when disabled, so the view keeps receiving the rest of each gesture.
    return true;
  }
  
  public void setParentWidthAndHeight(int parentWidth, int parentHeight)
  {
    // Bounds used to clamp the view while it is being repositioned; the clamp applies only when
    // the height is positive.
    this.mParentWidth = parentWidth;
    this.mParentHeight = parentHeight;
  }
  
  public void setRudderListener(RudderListener listener)
  {
    this.listener = listener;
  }
  
  public void unit()
  {
    // Each bitmap is recycled and nulled, so onDraw stops drawing and finalize skips them.
    if (this.mBigCircleBg != null)
    {
      this.mBigCircleBg.recycle();
      this.mBigCircleBg = null;
    }
    if (this.mBigCircleBg_h != null)
    {
      this.mBigCircleBg_h.recycle();
      this.mBigCircleBg_h = null;
    }
    if (this.mSmallCircleBg != null)
    {
      this.mSmallCircleBg.recycle();
      this.mSmallCircleBg = null;
    }
  }
  
  public static abstract interface RudderListener
  {
    /**
     * Called on every knob move and on release; direction is Unkown_Value inside the dead zone and
     * on release.
     */
    public abstract void onSteeringWheelChanged(int action, IWindowListener.Direction direction);
  }
}
