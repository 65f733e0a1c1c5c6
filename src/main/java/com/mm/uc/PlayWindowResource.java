/*
 * Supplies the default look of play windows: drawable IDs for each ResourceType, background
 * setters that resolve through getResourceID, toolbar sizes in pixels, and toolbar button images.
 * A toolbar image is looked up first by name in a map filled by setToolbarImage, then by position
 * in a fixed three-row table. The toolbar height is read from a dimension resource at construction
 * and can be replaced by setToolbarHeight. Gaps and paddings are converted from dp on each call,
 * using the stored context.
 */
package com.mm.uc;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.logic.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放窗口的默认资源：背景、控制按钮图片、云台方向提示图、工具栏尺寸与按钮图片
 */
public class PlayWindowResource implements IResource {

    /** 工具栏三个按钮的默认图片（普通、选中），顺序同实时预览的工具栏：电子放大、对讲、录像 */
    private static final int[][] TOOLBAR_IMAGES = {
            {R.drawable.livepreview_body_eptz_n, R.drawable.livepreview_body_eptz_h},
            {R.drawable.livepreview_body_talk_n, R.drawable.livepreview_body_talk_h},
            {R.drawable.livepreview_body_video_n, R.drawable.livepreview_body_video_h}};

    private Context mContext;
    private int mToolbarHeight;
    /**
     * Images registered by name; they are checked before the positional table, so a registered
     * name wins whatever the windIndex or normal flag.
     */
    private Map<String, Integer> mToolbarImages = new HashMap<String, Integer>();

    public PlayWindowResource(Context context, AttributeSet attrs) {
        mContext = context;
        // Pixel offset of the dimension resource; attrs is not read.
        mToolbarHeight = context.getResources().getDimensionPixelOffset(R.dimen.common_window_toolbar_height);
    }

    /** 每个视图使用自己的背景实例，避免改透明度时影响其他窗口 */
    private void setBackground(View v, int resId) {
        v.setBackgroundDrawable(mContext.getResources().getDrawable(resId).mutate());
    }

    public void setToolbarHeight(int height) {
        mToolbarHeight = height;
    }

    /** 登记工具栏图片：名称 -> 图片资源ID */
    public void setToolbarImage(String imgName, int resId) {
        // Registering a name again replaces the earlier ID.
        mToolbarImages.put(imgName, resId);
    }

    @Override
    public int getToolbarImageID(int windIndex, String imgName, boolean normal) {
        // A registered name returns the same ID for both the normal and the selected state.
        if (imgName != null && mToolbarImages.containsKey(imgName)) {
            return mToolbarImages.get(imgName);
        }
        // A position outside the table, such as windIndex 3 or -1, yields 0.
        if (windIndex < 0 || windIndex >= TOOLBAR_IMAGES.length) {
            return 0;
        }
        // Column 0 is normal and column 1 is selected; windIndex 1 with normal false gives the
        // selected talk image.
        return TOOLBAR_IMAGES[windIndex][normal ? 0 : 1];
    }

    @Override
    public int getToolbarHeight() {
        return mToolbarHeight;
    }

    @Override
    public int getImageBtnGap() {
        // 4 dp is passed to UIUtility.dip2px with the context on every call, so no pixel value is
        // cached.
        return UIUtility.dip2px(mContext, 4);
    }

    @Override
    public int getImageBtnPaddingRight() {
        return UIUtility.dip2px(mContext, 4);
    }

    @Override
    public boolean isToolbarTextMarquee() {
        return false;
    }

    @Override
    public int getTextPaddingLeft() {
        return UIUtility.dip2px(mContext, 5);
    }

    /** 0：单元窗口不做整页滑动，滑动手势交给底层翻页；1：使用WindowMoveLiner滑动翻页 */
    @Override
    public int getWindowMoveFlag() {
        return 0;
    }

    @Override
    public void setToolbarProperty(TextView v) {
        v.setTextColor(Color.WHITE);
        // The size is in scaled pixels, so it follows the user's font-size setting.
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    }

    @Override
    public void setControlImage(ResourceType type, View img) {
        ((ImageView) img).setImageResource(getResourceID(type));
    }

    @Override
    public void setSurfaceNormalBackground(View v) {
        // Each background setter resolves its ID through getResourceID and goes through
        // setBackground, so every view gets its own mutated drawable.
        setBackground(v, getResourceID(ResourceType.Normal_SurfaceBG));
    }

    @Override
    public void setSurfaceFocusBackground(View v) {
        setBackground(v, getResourceID(ResourceType.Focus_SurfaceBG));
    }

    @Override
    public void setToolbarFocusBackground(View v) {
        setBackground(v, getResourceID(ResourceType.Focus_ToolbarBG));
    }

    @Override
    public void setToolbarNormalBackground(View v) {
        setBackground(v, getResourceID(ResourceType.Normal_ToolbarBG));
    }

    @Override
    public int getResourceID(ResourceType type) {
        // Switching on a null type throws NullPointerException.
        switch (type) {
        case Reflash_Image:
            return R.drawable.livepreview_body_refresh_n;
        case Open_Image:
            return R.drawable.livepreview_body_openvideo_n;
        case Replay_Image:
            return R.drawable.playback_body_replay_n;
        case Focus_SurfaceBG:
            return R.drawable.livepreview_body_windowbg_h;
        case Normal_SurfaceBG:
            return R.drawable.livepreview_body_windowbg_n;
        case Focus_ToolbarBG:
            return R.drawable.livepreview_body_informationbg_h;
        case Normal_ToolbarBG:
            return R.drawable.livepreview_body_informationbg_n;
        case Cloud_InImage:
            return R.drawable.ptz_gesture_reduce;
        case Cloud_OutImage:
            return R.drawable.ptz_gesture_enlarge;
        case Cloud_LeftImage:
            return R.drawable.ptz_left_h;
        case Cloud_LeftUpImage:
            return R.drawable.ptz_leftup_h;
        case Cloud_LeftDownImage:
            return R.drawable.ptz_leftdown_h;
        case Cloud_RightImage:
            return R.drawable.ptz_right_h;
        case Cloud_RightUpImage:
            return R.drawable.ptz_rightup_h;
        case Cloud_RightDownImage:
            return R.drawable.ptz_rightdown_h;
        case Cloud_UpImage:
            return R.drawable.ptz_up_h;
        case Cloud_DownImage:
            return R.drawable.ptz_down_h;
        // Text bars, and any type not listed, get 0, and setControlImage passes that value on to
        // setImageResource unchanged.
        case BarType_Text:
        default:
            return 0;
        }
    }

    @Override
    public boolean getToolbarPosFlag() {
        // False keeps the toolbar off the top; WindowPolicy.isToolbarOnTop reads this flag.
        return false;
    }

    @Override
    public void setPlayWinBackground(View v) {
        // A solid black color, whereas the cell surfaces and toolbars get drawables.
        v.setBackgroundColor(Color.BLACK);
    }
}
