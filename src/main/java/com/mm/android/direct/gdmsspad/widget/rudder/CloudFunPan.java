/*
 * Provides a pan-tilt-zoom control panel in two arrangements, horizontal and vertical, of which
 * setCloudType shows one. In the horizontal one, four toggle buttons each slide in a side panel,
 * with mCurrentView tracking the open panel so that opening another first hides it; increase and
 * decrease buttons become PTZCtrlType events and the confirm button turns three digit wheels into
 * a number. The vertical one sends the same events, and its locate button opens a popup with its
 * own three wheels. All results go to the one OnPTZControlClickListener, and onClick does nothing
 * while none is set.
 */
package com.mm.android.direct.gdmsspad.widget.rudder;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.widgets.wheel.NumericWheelAdapter;
import com.mm.widgets.wheel.WheelView;

public class CloudFunPan extends RelativeLayout implements View.OnClickListener {

    /**
     * Each adapter is shared by the matching horizontal wheel and popup wheel, since initNumWheel
     * assigns the same instance to both sets.
     */
    private NumericWheelAdapter adapterL1 = new NumericWheelAdapter(0, 9);
    private NumericWheelAdapter adapterM1 = new NumericWheelAdapter(0, 9);
    private NumericWheelAdapter adapterH = new NumericWheelAdapter(0, 9);

    /**
     * Ones, tens and hundreds wheels of the horizontal locate panel, read by getCurrentNum(false).
     */
    private WheelView wv_l;
    private WheelView wv_m;
    private WheelView wv_h;

    /**
     * The same three digit wheels inside the vertical locate popup, read by getCurrentNum(true).
     */
    private WheelView ver_wv_l;
    private WheelView ver_wv_m;
    private WheelView ver_wv_h;

    private Context mContext;
    /**
     * mAnimRight plays when a side panel is shown and mAnimLeft when it is hidden.
     */
    private Animation mAnimRight;
    private Animation mAnimLeft;

    private View mHorCloudView;
    private View mVerCloudView;
    
    /**
     * Built once in initVerLocate and reused each time the vertical locate button is tapped.
     */
    private PopupWindow mVerLocateWindow;

    private Button mConfirm;
    private ImageView mZoom;
    private ImageView mFocus;
    private ImageView mAperture;
    private ImageView mLocate;
    private View mZoomControl;
    private View mFocusControl;
    private View mApertureControl;
    private View mLocateControl;
    private ImageView mZoomIns;
    private ImageView mZoomDes;
    private ImageView mFocusIns;
    private ImageView mFocusDes;
    private ImageView mApertureIns;
    private ImageView mApertureDes;
    private ImageView mVerZoomIns;
    private ImageView mVerZoomDes;
    private ImageView mVerFocusIns;
    private ImageView mVerFocusDes;
    private ImageView mVerApertureIns;
    private ImageView mVerApertureDes;
    private ImageView mVerLocate;
    
    private CloudType mCloudType = CloudType.Hor_Cloud;
    private OnPTZControlClickListener mListener;

    public enum CloudType {
        Hor_Cloud,
        Ver_Cloud;
    }
    public enum PTZCtrlType {
        ZOOM_INCREASE, ZOOM_DECREASE,
        FOCUS_INCREASE, FOCUS_DECREASE,
        APERTURE_INCREASE, APRETURE_DECREASE,
    }
    public interface OnPTZControlClickListener {
        public void onControlClick(PTZCtrlType type);
        /**
         * num is the value getCurrentNum builds, from the horizontal wheels or the popup wheels
         * depending on which confirm button was tapped.
         */
        public void onLocateConfirmClick(int num);
    }

    public CloudFunPan(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mAnimRight = AnimationUtils.loadAnimation(context, R.anim.menu_slide_right);
        mAnimLeft = AnimationUtils.loadAnimation(context, R.anim.menu_slide_left);
        // Because a root is passed, inflate attaches the layout to this panel and returns the
        // panel itself, so view is this and the wheel lookups search the whole panel.
        View view = LayoutInflater.from(context).inflate(R.layout.livepreview_cloud_fun_layout, this);

        mHorCloudView = findViewById(R.id.menu_hor_layout_cloud);
        mVerCloudView = findViewById(R.id.menu_ver_layout_cloud);

        // Both the panel and the locate popup layout use the id conform; this lookup only sees the
        // panel's copy, while the popup's button gets its own listener in initVerLocate.
        mConfirm = (Button) findViewById(R.id.conform);
        mZoom = (ImageView) findViewById(R.id.menu_hor_ptz_zoom);
        mFocus = (ImageView) findViewById(R.id.menu_hor_ptz_focus);
        mAperture = (ImageView) findViewById(R.id.menu_hor_ptz_aperture);
        mLocate = (ImageView) findViewById(R.id.menu_hor_ptz_locate);
        mZoomControl = findViewById(R.id.zoom_control);
        mFocusControl = findViewById(R.id.focus_control);
        mApertureControl = findViewById(R.id.aperture_control);
        mLocateControl = findViewById(R.id.locate_control);
        mZoomIns = (ImageView) findViewById(R.id.zoom_increase);
        mZoomDes = (ImageView) findViewById(R.id.zoom_decrease);
        mFocusIns = (ImageView) findViewById(R.id.focus_increase);
        mFocusDes = (ImageView) findViewById(R.id.focus_decrease);
        mApertureIns = (ImageView) findViewById(R.id.aperture_increase);
        mApertureDes = (ImageView) findViewById(R.id.aperture_decrease);
        mVerZoomIns = (ImageView) findViewById(R.id.cloud_zoom_out_height);
        mVerZoomDes = (ImageView) findViewById(R.id.cloud_zoom_in_height);
        mVerFocusIns = (ImageView) findViewById(R.id.cloud_focus_out_height);
        mVerFocusDes = (ImageView) findViewById(R.id.cloud_focus_in_height);
        mVerApertureIns = (ImageView) findViewById(R.id.cloud_aperture_out_height);
        mVerApertureDes = (ImageView) findViewById(R.id.cloud_aperture_in_height);
        mVerLocate = (ImageView) findViewById(R.id.cloud_point_height);
        mConfirm.setOnClickListener(this);
        mZoom.setOnClickListener(this);
        mFocus.setOnClickListener(this);
        mAperture.setOnClickListener(this);
        mLocate.setOnClickListener(this);
        mZoomIns.setOnClickListener(this);
        mZoomDes.setOnClickListener(this);
        mFocusIns.setOnClickListener(this);
        mFocusDes.setOnClickListener(this);
        mApertureIns.setOnClickListener(this);
        mApertureDes.setOnClickListener(this);
        mVerZoomIns.setOnClickListener(this);
        mVerZoomDes.setOnClickListener(this);
        mVerFocusIns.setOnClickListener(this);
        mVerFocusDes.setOnClickListener(this);
        mVerApertureIns.setOnClickListener(this);
        mVerApertureDes.setOnClickListener(this);
        mVerLocate.setOnClickListener(this);
        // The horizontal wheels are wired here and the popup wheels later in initVerLocate; both
        // use the same ids in separate view trees, so each lookup finds its own set.
        initNumWheel(view, false);
        // Applies the default horizontal arrangement, hiding the vertical one.
        setCloudType(mCloudType);
        // Creating the popup here means mVerLocateWindow exists before any tap on the vertical
        // locate button reaches onClick.
        initVerLocate(mContext);
        // Raises this child above its siblings within its parent in drawing and touch order.
        findViewById(R.id.menu_hor_cloud_function).bringToFront();

    }
    
    /**
     * Accepts a null or already hidden window, so callers can dismiss without checking its state
     * first.
     */
    private void dismissPopWindow(PopupWindow window) {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    private int getCurrentNum(boolean isVertical) {
        // Weights the wheels' current items as ones, tens and hundreds: items 3, 5 and 2 on the l,
        // m and h wheels give 3 + 50 + 200 = 253.
        return isVertical ? ver_wv_l.getCurrentItem()
                + ver_wv_m.getCurrentItem()*10
                + ver_wv_h.getCurrentItem()*100 : wv_l.getCurrentItem()
                + wv_m.getCurrentItem()*10
                + wv_h.getCurrentItem()*100;
    }

    private void hideApertureFun() {
        mApertureControl.startAnimation(mAnimLeft);
        mApertureControl.setVisibility(View.GONE);
        mAperture.setSelected(false);
    }

    private void hideFocusFun() {
        mFocusControl.startAnimation(mAnimLeft);
        mFocusControl.setVisibility(View.GONE);
        mFocus.setSelected(false);
    }

    /**
     * Unlike the other panels, the locate panel is also made non-clickable while hidden, and
     * clickable again in showLocateFun.
     */
    private void hideLocateFun() {
        mLocateControl.startAnimation(mAnimLeft);
        mLocateControl.setVisibility(View.GONE);
        mLocateControl.setClickable(false);
        mLocate.setSelected(false);
    }

    /**
     * The toggle button whose side panel is open, or null when all are closed; hidePreFun and
     * setLeftViewVisible read and update it.
     */
    private View mCurrentView;

    /**
     * Hides the panel belonging to mCurrentView with the slide-left animation but leaves
     * mCurrentView for the caller to change.
     */
    private void hidePreFun() {
        if (mCurrentView != null) {
            if (mCurrentView == mZoom) {
                hideZoomFun();
            } else if (mCurrentView == mFocus) {
                hideFocusFun();
            } else if (mCurrentView == mAperture) {
                hideApertureFun();
            } else if (mCurrentView == mLocate) {
                hideLocateFun();
            }
        }
    }

    private void hideZoomFun() {
        mZoomControl.startAnimation(mAnimLeft);
        mZoomControl.setVisibility(View.GONE);
        mZoom.setSelected(false);
    }

    private void initNumWheel(View view, boolean isVertical) {
        // Text size comes from a quarter of the PTZ view height less 30 px, scaled by 0.8: a 400
        // px dimension gives 400 / 4 - 30 = 70 and a text size of 56.
        int height = mContext.getResources().getDimensionPixelOffset(R.dimen.ptz_view_height) / 4 - 30;
        int textHeight = (int) (height * 0.8);

        if (isVertical) {
            ver_wv_l = (WheelView) view.findViewById(R.id.wheel1);
            ver_wv_m = (WheelView) view.findViewById(R.id.wheel10);
            ver_wv_h = (WheelView) view.findViewById(R.id.wheel100);
            ver_wv_l.setAdapter(adapterL1);
            ver_wv_m.setAdapter(adapterM1);
            ver_wv_h.setAdapter(adapterH);

            ver_wv_l.setCyclic(true);
            ver_wv_m.setCyclic(true);
            ver_wv_h.setCyclic(true);

            ver_wv_l.setTextSize(textHeight);
            ver_wv_m.setTextSize(textHeight);
            ver_wv_h.setTextSize(textHeight);
        } else {
            wv_l = (WheelView) view.findViewById(R.id.wheel1);
            wv_m = (WheelView) view.findViewById(R.id.wheel10);
            wv_h = (WheelView) view.findViewById(R.id.wheel100);
            wv_l.setAdapter(adapterL1);
            wv_m.setAdapter(adapterM1);
            wv_h.setAdapter(adapterH);

            wv_l.setCyclic(true);
            wv_m.setCyclic(true);
            wv_h.setCyclic(true);

            wv_l.setTextSize(textHeight);
            wv_m.setTextSize(textHeight);
            wv_h.setTextSize(textHeight);
        }
    }
    
    private void initVerLocate(Context context) {
        View locateView = LayoutInflater.from(context).inflate(R.layout.cloud_locate_three_wheel, null);
        locateView.setBackgroundResource(R.drawable.verticallivepreview_body_locationbg_h);
        Button confirmBtn = (Button) locateView.findViewById(R.id.conform);
        // The popup's confirm reads the popup wheels and then closes the popup, which also
        // unselects the vertical locate button through the dismiss listener.
        confirmBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLocateConfirmClick(getCurrentNum(true));
                }
                dismissPopWindow(mVerLocateWindow);
            }
        });
        initNumWheel(locateView, true);
        mVerLocateWindow = new PopupWindow(locateView,
                getResources().getDimensionPixelOffset(R.dimen.popup_up_locate_width),
                getResources().getDimensionPixelOffset(R.dimen.popup_up_locate_height));
        // A non-null background together with outside-touchable and focusable lets a touch outside
        // the popup or the back key dismiss it.
        mVerLocateWindow.setBackgroundDrawable(new BitmapDrawable());
        mVerLocateWindow.setOutsideTouchable(true);
        mVerLocateWindow.setFocusable(true);
        mVerLocateWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether from the confirm button, an outside touch or a
                // configuration change, so the locate button's selected state is cleared whenever
                // the popup closes.
                mVerLocate.setSelected(false);
            }
        });
    }
    
    /**
     * clickedId is 1 for zoom, 2 for focus, 3 for aperture and 4 for locate. The open panel is
     * hidden first; tapping the button of that same panel then only clears mCurrentView, leaving
     * it closed, while any other button opens its panel and becomes current. With zoom open,
     * tapping focus slides zoom out, slides focus in and sets mCurrentView to mFocus.
     */
    private void setLeftViewVisible(int clickedId) {
        hidePreFun();
        switch (clickedId) {
        case 1:
            if (mCurrentView != null && mCurrentView == mZoom) {
                mCurrentView = null;
            } else {
                showZoomFun();
                mCurrentView = mZoom;
            }
            break;
        case 2:
            if (mCurrentView != null && mCurrentView == mFocus) {
                mCurrentView = null;
            } else {
                showFocusFun();
                mCurrentView = mFocus;
            }
            break;
        case 3:
            if (mCurrentView != null && mCurrentView == mAperture) {
                mCurrentView = null;
            } else {
                showApertureFun();
                mCurrentView = mAperture;
            }
            break;
        case 4:
            if (mCurrentView != null && mCurrentView == mLocate) {
                mCurrentView = null;
            } else {
                showLocateFun();
                mCurrentView = mLocate;
            }
            break;
        // Hides every panel without animation and leaves mCurrentView unchanged; onClick only
        // passes 1 to 4.
        default:
            mZoomControl.setVisibility(View.GONE);
            mFocusControl.setVisibility(View.GONE);
            mApertureControl.setVisibility(View.GONE);
            mLocateControl.setVisibility(View.GONE);
            break;
        }
    }
    
    private void showApertureFun() {
        mApertureControl.startAnimation(mAnimRight);
        mApertureControl.setVisibility(View.VISIBLE);
        mAperture.setSelected(true);
    }

    private void showFocusFun() {
        mFocusControl.startAnimation(mAnimRight);
        mFocusControl.setVisibility(View.VISIBLE);
        mFocus.setSelected(true);
    }

    private void showLocateFun() {
        mLocateControl.startAnimation(mAnimRight);
        mLocateControl.setVisibility(View.VISIBLE);
        mLocateControl.setClickable(true);
        mLocate.setSelected(true);
    }

    private void showZoomFun() {
        mZoomControl.startAnimation(mAnimRight);
        mZoomControl.setVisibility(View.VISIBLE);
        mZoom.setSelected(true);
    }

    public void enable(boolean canClick) {
        UIUtility.setEnabled(this, canClick);
        UIUtility.setEnabledSubControls(this, canClick);
    }

    @Override
    public void onClick(View v) {
        // Returns early while no listener is set, so without one even the panel toggles and the
        // popup do not respond.
        if (mListener == null || v == null) {
            return;
        }
        int vID = v.getId();
        if (vID == R.id.menu_hor_ptz_zoom) {
            setLeftViewVisible(1);
        } else if (vID == R.id.menu_hor_ptz_focus) {
            setLeftViewVisible(2);
        } else if (vID == R.id.menu_hor_ptz_aperture) {
            setLeftViewVisible(3);
        } else if (vID == R.id.menu_hor_ptz_locate) {
            setLeftViewVisible(4);
        } else if (vID == R.id.zoom_increase) {
            mListener.onControlClick(PTZCtrlType.ZOOM_INCREASE);
        } else if (vID == R.id.zoom_decrease) {
            mListener.onControlClick(PTZCtrlType.ZOOM_DECREASE);
        } else if (vID == R.id.focus_increase) {
            mListener.onControlClick(PTZCtrlType.FOCUS_INCREASE);
        } else if (vID == R.id.focus_decrease) {
            mListener.onControlClick(PTZCtrlType.FOCUS_DECREASE);
        } else if (vID == R.id.aperture_increase) {
            mListener.onControlClick(PTZCtrlType.APERTURE_INCREASE);
        } else if (vID == R.id.aperture_decrease) {
            mListener.onControlClick(PTZCtrlType.APRETURE_DECREASE);
        } else if (vID == R.id.conform) {
            // Only the horizontal confirm button reaches this branch, so the horizontal wheels are
            // read.
            mListener.onLocateConfirmClick(getCurrentNum(false));
        } else if (vID == R.id.cloud_zoom_out_height) {
            mListener.onControlClick(PTZCtrlType.ZOOM_INCREASE);
        } else if (vID == R.id.cloud_zoom_in_height) {
            mListener.onControlClick(PTZCtrlType.ZOOM_DECREASE);
        } else if (vID == R.id.cloud_focus_out_height) {
            mListener.onControlClick(PTZCtrlType.FOCUS_INCREASE);
        } else if (vID == R.id.cloud_focus_in_height) {
            mListener.onControlClick(PTZCtrlType.FOCUS_DECREASE);
        } else if (vID == R.id.cloud_aperture_out_height) {
            mListener.onControlClick(PTZCtrlType.APERTURE_INCREASE);
        } else if (vID == R.id.cloud_aperture_in_height) {
            mListener.onControlClick(PTZCtrlType.APRETURE_DECREASE);
        } else if (vID == R.id.cloud_point_height) {
            // Marked selected while the popup is open; the popup's dismiss listener clears it.
            v.setSelected(true);
            int[] l = new int[2];
            mVerLocate.getLocationOnScreen(l);
            // Places the popup's left edge one popup width left of the button and its top half a
            // button height above the button's top: a button at (900, 300) of height 80 with a 400
            // px wide popup gives (500, 260).
            mVerLocateWindow.showAtLocation(mVerLocate, Gravity.NO_GRAVITY, l[0] - mVerLocateWindow.getWidth(), l[1] - mVerLocate.getHeight()/2);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes the popup, whose position was computed from the old layout, and clears the
        // button's selection directly, which also covers the case where the popup was not showing.
        dismissPopWindow(mVerLocateWindow);
        mVerLocate.setSelected(false);
    }

    /**
     * Only switches which arrangement is visible; open side panels, mCurrentView and the popup are
     * left as they are.
     */
    public void setCloudType(CloudType cloudType) {
        mCloudType = cloudType;
        if (mCloudType == CloudType.Hor_Cloud) {
            mHorCloudView.setVisibility(View.VISIBLE);
            mVerCloudView.setVisibility(View.GONE);
        } else {
            mHorCloudView.setVisibility(View.GONE);
            mVerCloudView.setVisibility(View.VISIBLE);
        }
    }

    public void setOnPTZControlClickListener(OnPTZControlClickListener listener) {
        mListener = listener;
    }

}
