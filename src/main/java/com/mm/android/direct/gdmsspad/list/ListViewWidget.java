/*
 * Header widget for the live-preview channel list. It inflates its buttons and passes taps on them
 * to the shared ListFragmentManager. Three tab buttons choose the device, channel-group or view
 * list, and only one of them is marked selected at a time. The mode button toggles list and grid
 * view, and the add-device button calls an OnAddDeviceListener. showDeviceList is the entry point
 * that rebuilds the data and opens the device tab.
 */
package com.mm.android.direct.gdmsspad.list;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.utility.UIUtility;

import java.util.ArrayList;

/**
 * The widget is its own click listener, and onClick sends each button to its action by view id.
 */
public class ListViewWidget extends RelativeLayout implements View.OnClickListener {
    
    private View mAddDeviceBtn;
    
    private View mDeviceListBtn;
    
    private View mChannelCollectionBtn;
    
    private View mViewCollectionBtn;
    
    private View mModeBtn;
    
    /**
     * inflate with this widget as root attaches the layout and returns the widget itself, so
     * lookups go through it.
     */
    private  View mRootView;
    
    private ListFragmentManager mFragmentManager;
    
    private OnAddDeviceListener mAddDeviceListener;
    
    /**
     * Starts false and flips on each mode tap, in step with the manager's own view mode.
     */
    private boolean mIsPictureMode;

    public ListViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be a FragmentActivity, or this cast throws; the manager uses it for
        // fragment transactions.
        mFragmentManager = ListFragmentManager.getInstance((FragmentActivity) context);
        mRootView = LayoutInflater.from(context).inflate(R.layout.multi_channel_list_layout, this);
        initViewElement();
    }
    
    private void initViewElement(){
        mAddDeviceBtn = mRootView.findViewById(R.id.livepreview_adddevice_btn);
        mAddDeviceBtn.setOnClickListener(this);
        
        mDeviceListBtn = mRootView.findViewById(R.id.livepreview_devicelist_btn);
        mDeviceListBtn.setOnClickListener(this);
        
        mChannelCollectionBtn = mRootView.findViewById(R.id.livepreview_channelcollection_btn);
        mChannelCollectionBtn.setOnClickListener(this);
        
        mViewCollectionBtn = mRootView.findViewById(R.id.livepreview_viewcollection_btn);
        mViewCollectionBtn.setOnClickListener(this);
        
        mModeBtn = mRootView.findViewById(R.id.livepreview_mode_btn);
        mModeBtn.setOnClickListener(this);
        
    }
    
    private void onAddDeviceClick() {
        if (mAddDeviceListener != null) {
            mAddDeviceListener.onAddDevice();
        }
    }
    
    private void onModeClick() {
        // Once toggled, the button shows the icon of the mode it would switch to next, and the
        // manager then swaps the fragment.
        mIsPictureMode = !mIsPictureMode;
        if( mIsPictureMode ) {
            mModeBtn.setBackgroundResource(R.drawable.cameralist_modelist);
        }else{
            mModeBtn.setBackgroundResource(R.drawable.cameralist_modepicture);
        }
        mFragmentManager.changeViewMode();
    }
    
    /**
     * Only the three list tabs form the selection group; the add and mode buttons are left as they
     * are.
     */
    private void setSelect(View view) {
        mDeviceListBtn.setSelected(false);
        mChannelCollectionBtn.setSelected(false);
        mViewCollectionBtn.setSelected(false);
        view.setSelected(true);
    }

    /**
     * Empties the shared trees first, then removes every list fragment.
     */
    public void clearDataAndFragment() {
        mFragmentManager.clearDataSource();
        mFragmentManager.removeAllFragment();
    }
    
    @Override
    public void onClick(View v) {
        // Taps that UIUtility.isFastDoubleClick flags for this view id are dropped before any
        // action runs.
        if (UIUtility.isFastDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
        case R.id.livepreview_adddevice_btn:
            onAddDeviceClick();
            break;
        case R.id.livepreview_devicelist_btn:
            setSelect(v);
            mFragmentManager.onDeviceListClick();
            break;
        case R.id.livepreview_channelcollection_btn:
            setSelect(v);
            mFragmentManager.onChannelCollectionClick();
            break;
        case R.id.livepreview_viewcollection_btn:
            setSelect(v);
            mFragmentManager.onViewCollectionClick();
            break;
        case R.id.livepreview_mode_btn:
            onModeClick();
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }
    
    public void setOnAddDeviceListener(OnAddDeviceListener addDeviceListener) {
        this.mAddDeviceListener = addDeviceListener;
    }
    
    /**
     * The device tab is marked, the data is rebuilt from openList (null means nothing
     * pre-selected), and only then is the device fragment shown, so it finds the lists filled when
     * it reads getDevDataSource.
     */
    public void showDeviceList(ArrayList<Integer> openList) {
        setSelect(mDeviceListBtn);
        mFragmentManager.initDataSource(openList);
        mFragmentManager.onDeviceListClick();
    }
    
    /**
     * Callback that the add-device button calls; taps are ignored while no listener is set.
     */
    public interface OnAddDeviceListener {
        
        void onAddDevice();
	 }
    
    
}
