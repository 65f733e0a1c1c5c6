/*
 * Shows an alarm-output fragment in a small popup window placed near a screen point given by the
 * winX and winY intent extras. A triangle pointer view is aligned toward that point. In onCreate,
 * poptriangle and the extras must both be ready before setWindowSize runs, and the same extras
 * bundle becomes the fragment's arguments. The popup closes itself when it stops or when the
 * configuration changes, instead of laying itself out again.
 */
package com.mm.android.direct.gdmsspad.preview;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.alarmOut.AlarmOutFragment;
import com.mm.common.baseClass.BaseFragmentActivity;

public class AlarmOutActivity extends BaseFragmentActivity {
    public static final String WIN_X = "winX";
    public static final String WIN_Y = "winY";
    private Bundle mBundle;
    private int mWindowX;
    private int mWindowY;
    private View poptriangle;

    /**
     * Decodes the whole bitmap only to measure it, and returns {0, 0} when decoding yields null.
     */
    private int[] getIconSize(int resId) {
        int[] iconSize = new int[2];
        Bitmap bitMap = BitmapFactory.decodeResource(getResources(), resId);
        if (bitMap != null) {
            iconSize[0] = bitMap.getWidth();
            iconSize[1] = bitMap.getHeight();
        }
        return iconSize;
    }

    private void goToAlarmOut() {
        Fragment mAlarmOutFragment = new AlarmOutFragment();
        mAlarmOutFragment.setArguments(this.mBundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.right_fragment, mAlarmOutFragment);
        ft.commitAllowingStateLoss();
    }

    private void initDate() {
        // With no extras, the window point stays at (0, 0) and the fragment gets null arguments.
        this.mBundle = getIntent().getExtras();
        if (this.mBundle != null) {
            this.mWindowX = this.mBundle.getInt(WIN_X);
            this.mWindowY = this.mBundle.getInt(WIN_Y);
        }
    }

    private void setWindowSize() {
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        windowParams.height = getResources().getDimensionPixelOffset(R.dimen.popup_alarmout_height);
        windowParams.width = getResources().getDimensionPixelOffset(R.dimen.popup_alarmout_width);
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        int displayWidth = display.getWidth();
        int displayHeight = display.getHeight();
        // Window position is relative to the screen centre
        windowParams.x = this.mWindowX - (displayWidth / 2);
        windowParams.y = this.mWindowY - (displayHeight / 2);
        getWindow().setAttributes(windowParams);
        RelativeLayout.LayoutParams triangleParameter = (RelativeLayout.LayoutParams) this.poptriangle.getLayoutParams();
        // The triangle is moved only when the point is closer to the right screen edge than half
        // the window width. For example, with display width 1280, winX 1200 and window width 400,
        // the gap is 80, which is less than 200.
        if (displayWidth - this.mWindowX < windowParams.width / 2) {
            int[] iconSize = getIconSize(R.drawable.common_body_poptriangle_bg);
            // In that example, with a 20 px icon, leftMargin = 400 - 80 - 10 = 310. This places
            // the icon's centre 80 px in from the window's right edge.
            triangleParameter.leftMargin = windowParams.width - (displayWidth - this.mWindowX) - (iconSize[0] / 2);
        } else {
            // Rule 14 is RelativeLayout.CENTER_HORIZONTAL, which centres the triangle in its
            // parent.
            triangleParameter.addRule(14);
        }
        this.poptriangle.setLayoutParams(triangleParameter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The popup's position was worked out for the old screen size, so the activity closes
        // rather than recomputing it.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.livepreview_alarmout_control_layout);
        this.poptriangle = findViewById(R.id.poptriangle);
        initDate();
        setWindowSize();
        goToAlarmOut();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means the popup never survives going into the background.
        finish();
    }
}
