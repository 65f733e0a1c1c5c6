/*
 * Wraps a title view that is already inflated elsewhere, looking up its centre text, three icons
 * and divider by id. It gives them the same setter and click-forwarding API as CommonTitle, but
 * without themes. The icon click handlers are attached once in init and read the listener fields
 * on each tap, so listeners set later take effect without rebinding.
 */
package com.mm.android.direct.gdmsspad.widget.devTitle;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;

public class DeviceManagerTitle
{
  private TitleClickListener mLeftListener;
  private TitleClickListener mRightExListener;
  private TitleClickListener mRightListener;
  private TextView mTitleCenter;
  private ImageView mTitleLeft;
  private ImageView mTitleRight;
  private ImageView mTitleRightEx;
  private View mContentView;
  private View mDividerView;

  /**
   * parent must contain views with the ids title_center, title_left, title_right, title_rightEx
   * and divider_padding. The three icon ids are used at once in init to attach click handlers.
   */
  public DeviceManagerTitle(View parent)
  {
    mContentView = parent;
    init();
  }

  private void init() {
    mTitleCenter = ((TextView)mContentView.findViewById(R.id.title_center));
    mTitleLeft = ((ImageView)mContentView.findViewById(R.id.title_left));
    mTitleRight = ((ImageView)mContentView.findViewById(R.id.title_right));
    mTitleRightEx = ((ImageView)mContentView.findViewById(R.id.title_rightEx));
    mDividerView = mContentView.findViewById(R.id.divider_padding);

    // The field is read on each click, so a tap while the listener is null does nothing.
    this.mTitleRight.setOnClickListener(new View.OnClickListener() {
      public void onClick(View paramView) {
        if (mRightListener != null)
          mRightListener.onClick(paramView);
      }
    });
    this.mTitleRightEx.setOnClickListener(new View.OnClickListener() {
      public void onClick(View paramView) {
        if (mRightExListener != null) {
          mRightExListener.onClick(paramView);
        }
      }
    });
    this.mTitleLeft.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramView) {
        if (mLeftListener != null)
          mLeftListener.onClick(paramView);
      }
    });
  }

  public void setDividerVisibility(int paramInt) {
    mDividerView.setVisibility(paramInt);
  }

  public void setLeftIcon(int paramInt) {
    this.mTitleLeft.setImageResource(paramInt);
  }

  public void setLeftListener(TitleClickListener paramOnClickListener) {
    this.mLeftListener = paramOnClickListener;
  }

  public void setLeftVisibility(int paramInt) {
    this.mTitleLeft.setVisibility(paramInt);
  }

  public void setRightExIcon(int paramInt) {
    this.mTitleRightEx.setImageResource(paramInt);
  }

  public void setRightExListener(TitleClickListener paramOnClickListener) {
    this.mRightExListener = paramOnClickListener;
  }

  public void setRightExVisibility(int paramInt) {
    this.mTitleRightEx.setVisibility(paramInt);
  }

  public void setRightIcon(int paramInt) {
    this.mTitleRight.setImageResource(paramInt);
  }

  public void setRightListener(TitleClickListener paramOnClickListener) {
    this.mRightListener = paramOnClickListener;
  }

  public void setRightVisibility(int paramInt) {
    this.mTitleRight.setVisibility(paramInt);
  }

  /**
   * The null check covers a parent with no title_center view, while the other setters assume their
   * views exist.
   */
  public void setTitleText(String paramString) {
    if (this.mTitleCenter != null)
      this.mTitleCenter.setText(paramString);
  }
}
