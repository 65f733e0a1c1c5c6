/*
 * Builds the toolbar row shown on a playback cell: a single-line text label that takes up the
 * spare width, followed by three image buttons, right-aligned and vertically centred. Styles,
 * padding and icons come from the IResource supplied by the parent CellWindow. The label text and
 * the icon choice are looked up through the window's page handle from the cell's position. reInit
 * swaps the resource, reloads the icons and refreshes the label. Buttons can blink: startShining
 * runs a Timer per button whose background ticks go through the Handler, so the focus/normal
 * toggle happens on the Handler's thread, and stopShining or showDefaultView cancel those timers.
 */
package com.mm.uc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.Common.CommonUtils;
import com.mm.UIControl.UCImageView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 桌面播放窗口工具栏
 */
@SuppressLint("HandlerLeak")
public class CellWindowBar extends LinearLayout {
    /**
     * 文本视图资源ID
     */
    private final int textID = 0x5F000001;
    /**
     * 按钮一资源ID
     */
    private final int button1ID = 0x5F000002;
    /**
     * 按钮二资源ID
     */
    private final int button2ID = 0x5F000003;
    /**
     * 按钮三资源ID
     */
    private final int button3ID = 0x5F000004;
    /**
     * 文本视图
     */
    private TextView mTextView;
    /**
     * 资源
     */
    private IResource mResource;
    /**
     * 关联的窗口
     */
    private CellWindow mParentWin;
    /**
     * 按钮一
     */
    private UCImageView mButton1;
    /**
     * 按钮二
     */
    private UCImageView mButton2;
    /**
     * 按钮三
     */
    private UCImageView mButton3;
    /**
     * 定时器
     */
    private Timer[] mTimer = new Timer[3];

    /**
     * 构造方法
     * @param context    context
     * @param parentWin  parentWin
     */
    public CellWindowBar(Context context, CellWindow parentWin) {
        super(context);
        mParentWin = parentWin;
        // The resource is read from the parent window before any child view is built, because
        // AddText and addButton take padding, gaps and styles from it.
        mResource = parentWin.getCusResource();
        mButton1 = new UCImageView(context);
        mButton2 = new UCImageView(context);
        mButton3 = new UCImageView(context);
        // This runs while the bar cannot yet have a parent, so every icon ID looked up through
        // getResourceID during construction comes back as 0. reLoadResource has to be called after
        // the bar is attached to get the real icons.
        initCellWindowBar(context);

    }

    /**
     * 添加文本
     * @param context 上下文环境
     * @param layout  布局
     */
    private void AddText(Context context, LinearLayout layout) {
        LayoutParams tvLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the label absorb the row's spare width, which pushes the three buttons to
        // the right end.
        tvLayoutParams.weight = 1;

        mTextView = new TextView(context);
        mTextView.setId(textID);
		// The padding, gravity and single-line settings below are applied after the resource
		// styling, so they override any of the same settings it makes.
		mResource.setToolbarProperty(mTextView);
        mTextView.setPadding(mResource.getTextPaddingLeft(), 0, 0, 0);
        mTextView.setGravity(Gravity.CENTER_VERTICAL);
        mTextView.setLayoutParams(tvLayoutParams);
        mTextView.setSingleLine();
        // A TextView marquee only scrolls while the view is selected or focused, which is why it
        // is made focusable in touch mode; a repeat limit of -1 makes it repeat forever.
        if (mResource.isToolbarTextMarquee()) {
            mTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mTextView.setMarqueeRepeatLimit(-1);
            mTextView.setFocusableInTouchMode(true);
        }
        layout.addView(mTextView);
    }

    /**
     * 添加工具栏中的按钮
     * @param context    上下文
     * @param layout     布局
     * @param imageView  图片视图
     * @param resourceID 资源ID
     * @param index      索引
     */
    private void addButton(Context context, LinearLayout layout, UCImageView imageView, int resourceID, int index) {

        imageView.setId(button3ID);
        // WRAP_CONTENT with no weight keeps each icon at its bitmap size, and the right padding
        // from the resource spaces adjacent icons apart.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // 设置图标间距
        imageView.setPadding(0, 0, mResource.getImageBtnGap(), 0);
        imageView.setNormalSrc(CommonUtils.loadBitmap(context, getResourceID(2, true)));
        imageView.setFocusSrc(CommonUtils.loadBitmap(context, getResourceID(2, false)));

        imageView.setTouchEnable(false);
        layout.addView(imageView);
    }

    /**
     * 根据索引获取对应的按钮控件
     * @param index 索引
     * @return 按钮控件，索引无效时为null
     */
    private UCImageView getBtnByIndex(int index) {
        // Maps 0, 1 and 2 to the three buttons. Any other value, negatives included, yields null,
        // so callers must check the index first.
        UCImageView btn = null;
        switch (index) {
            case 0:
                btn = mButton1;
                break;
            case 1:
                btn = mButton2;
                break;
            case 2:
                btn = mButton3;
                break;
            default:
                break;
        }
        return btn;
    }

    /**
     * 获取资源ID
     * @param index     索引
     * @param normalPic 是否普通图片
     * @return 资源ID，未添加到父视图时为0
     */
    private int getResourceID(int index, boolean normalPic) {
        int result = 0;
        // Without a parent the lookup is skipped and 0 is returned. Otherwise the window's screen
        // position is turned into its window index, and that window's toolbar text is used to pick
        // the image.
        if (getParent() != null) {
            int customID = mParentWin.getPageHandle().getWinIndexByPostion(mParentWin.getPosition());
            String toolbarText = mParentWin.getPageHandle().getToolbarText(customID);
            result = mResource.getToolbarImageID(index, toolbarText, normalPic);
        }
        return result;
    }

    /**
     * 初始化工具栏
     * @param context 上下文
     */
    private void initCellWindowBar(Context context) {
        // 设置工具栏左右的间距
        setPadding(1, 0, 1, 1);
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        mResource.setPlayWinBackground(this);
        // 添加显示文本
        AddText(context, this);
        // 添加按钮1
        addButton(context, this, mButton1, button1ID, 0);
        // 添加按钮2
        addButton(context, this, mButton2, button2ID, 1);
        // 添加按钮3
        addButton(context, this, mButton3, button3ID, 2);
    }

    /**
     * 失去焦点时将效果设置为正常
     */
    protected void lostFocus() {
        mResource.setToolbarNormalBackground(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * 初始化工具栏
     * @param context 上下文
     * @param res     WindowResource
     */
    public void reInit(Context context, IResource res) {
        // The new resource has to be stored before reLoadResource runs, because getResourceID
        // reads icon IDs through mResource.
        mResource = res;
        reLoadResource();
        refreshToolbar();
    }

    /**
     * 加载资源
     */
    public void reLoadResource() {
        // Each button gets two bitmaps: the normal one (true) and the focus one (false). The focus
        // image is what the blink toggle switches to.
        mButton1.setNormalSrc(CommonUtils.loadBitmap(getContext(), getResourceID(0, true)));
        mButton1.setFocusSrc(CommonUtils.loadBitmap(getContext(), getResourceID(0, false)));

        mButton2.setNormalSrc(CommonUtils.loadBitmap(getContext(), getResourceID(1, true)));
        mButton2.setFocusSrc(CommonUtils.loadBitmap(getContext(), getResourceID(1, false)));

        mButton3.setNormalSrc(CommonUtils.loadBitmap(getContext(), getResourceID(2, true)));
        mButton3.setFocusSrc(CommonUtils.loadBitmap(getContext(), getResourceID(2, false)));

    }

    /**
     * 刷新工具栏
     */
    public void refreshToolbar() {
        // Re-applying the toolbar styling lets a swapped resource restyle the label. The text
        // update is skipped while the window has no page handle.
        mResource.setToolbarProperty(mTextView);
        int windowIndex = mParentWin.getPosition();
        if (mParentWin.getPageHandle() != null) {
            int winindex = mParentWin.getPageHandle().getWinIndexByPostion(windowIndex);
            String toolbarText = mParentWin.getPageHandle().getToolbarText(winindex);
            mTextView.setText(toolbarText);
        }
    }

    /**
     * 设置工具栏图片
     * @param index      索引
     * @param macUIDName 设备ID
     */
    public void setToolbarImage(int index, String macUIDName) {
        // Only the normal-state image is replaced, and it is looked up with the given name rather
        // than the window's toolbar text. An index outside 0 to 2 still does the lookup but
        // changes no button.
        int resourceID = mResource.getToolbarImageID(index, macUIDName, true);

        switch (index) {
            case 0:
                mButton1.setNormalSrc(CommonUtils.loadBitmap(getContext(), resourceID));
                break;
            case 1:
                mButton2.setNormalSrc(CommonUtils.loadBitmap(getContext(), resourceID));
                break;
            case 2:
                mButton3.setNormalSrc(CommonUtils.loadBitmap(getContext(), resourceID));
                break;
            default:
                break;
        }
    }

    /**
     * 设置工具栏中的按钮可见性
     * @param bt BarImageType
     * @param v  int
     */
    public void setToolbarImageVisible(int bt, int v) {
        // Indices above 2 are rejected here. Negatives pass this check and reach the final else,
        // which only logs. v goes straight to setVisibility, so it must be View.VISIBLE, INVISIBLE
        // or GONE.
        if (bt > 2) {
            Log.d("apptest", "setToolbarImageVisible fail");
            return;
        }
        if (bt == 0) {
            mButton1.setVisibility(v);
        } else if (bt == 1) {
            mButton2.setVisibility(v);
        } else if (bt == 2) {
            mButton3.setVisibility(v);
        } else {
            Log.d("apptest", "setToolbarImageVisible fail " + bt);
        }
    }

    /**
     * 设置正常图标
     */
    public void showDefaultView() {
        // Every blink timer is cancelled before all buttons are forced to normal, so no further
        // ticks are scheduled after the reset.
        for (int i = 0; i < 3; i++) {
            if (mTimer[i] != null) {
                mTimer[i].cancel();
            }
        }
        mButton1.setNormalState();
        mButton2.setNormalState();
        mButton3.setNormalState();

        int windowIndex = mParentWin.getPosition();
        int winindex = mParentWin.getPageHandle().getWinIndexByPostion(windowIndex);
        // The label is reset with the same position-to-index-to-text lookup that refreshToolbar
        // uses.
        mTextView.setText(mParentWin.getPageHandle().getToolbarText(winindex));
    }

    /**
     * 当工具栏获得焦点时的背景
     */
    protected void showFocus() {
        mResource.setToolbarFocusBackground(this);
    }

    /**
     * 切换按钮的闪烁状态
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the button index set by BtnTimerTask. Each message flips that
            // button between focus and normal, so with ticks every 500 ms one on/off cycle takes
            // one second. The no-argument Handler delivers these messages on the thread that
            // created the bar.
            UCImageView btn = getBtnByIndex(msg.what);
            if (btn.isFocus()) {
                btn.setNormalState();
            } else {
                btn.setFocusState();
            }
        }

    };

    /**
     * 开始闪烁
     * @param barType 按钮索引
     * @param type    闪烁类型
     * @return 索引有效时为true
     */
    public boolean startShining(int barType, IWindowComponent.FlashMode type) {
        if (barType > 2) {
            return false;
        }
        // Normal mode just shows the focus image once. Every other mode starts a repeating blink.
        if (type == IWindowComponent.FlashMode.Normal) {
            UCImageView btn = getBtnByIndex(barType);
            btn.setFocusState();
            return true;
        } else {
            // An earlier timer for the same button is cancelled first, so that two timers never
            // toggle one button with interleaved flips.
            if (mTimer[barType] != null) {
                mTimer[barType].cancel();
            }
            // The true argument makes the Timer run on a daemon thread. The first tick fires at
            // once and then every 500 ms.
            mTimer[barType] = new Timer(true);
            mTimer[barType].schedule(new BtnTimerTask(barType), 0, 500);
            return true;
        }
    }

    /**
     * 停止闪烁
     * @param barType 类型
     * @param type    模式
     * @return 索引有效时为true
     */
    public boolean stopShining(int barType, IWindowComponent.FlashMode type) {
        if (barType > 2) {
            return false;
        }
        if (type == IWindowComponent.FlashMode.Normal) {
            getBtnByIndex(barType).setNormalState();

        } else {
            // The button is forced back to normal after the timer is cancelled, because the last
            // toggle may have left it showing the focus image.
            if (mTimer[barType] != null) {
                mTimer[barType].cancel();
            }
            getBtnByIndex(barType).setNormalState();
        }

        return true;
    }

    /**
     * 按钮定时器任务
     */
    class BtnTimerTask extends TimerTask {

        int mIndex;

        /**
         * 构造方法
         * @param index 按钮索引
         */
        BtnTimerTask(int index) {
            mIndex = index;
        }

        @Override
        public void run() {
            // This runs on the Timer's own thread, so it only posts the index; the view change
            // itself happens in handler.
            Message msg = new Message();
            msg.what = mIndex;
            handler.sendMessage(msg);

        }

    }
}
