/*
 * Lists the user's devices with their push-subscription status and opens a per-device push
 * configuration screen when one is tapped. When the view is created, initDate builds one
 * PushDevice per device from DeviceModule, marks each as pushed or not by asking PushManager, and
 * flags the ids in the stored re-push list with a refresh prompt. initViewElement then binds that
 * list through TreeViewAdapter. A tap logs into the device on a worker thread, asks INetSDK for
 * its alarm input count, and replaces the right-hand pane with PushConfigFragment. mIsDestroy,
 * raised in onDestroyView, is read by that worker and by loginDevice to decide whether to navigate
 * or show an error.
 */
package com.mm.android.direct.gdmsspad.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.buss.device.DeviceModule;
import com.mm.buss.login.LoginModule;
import com.mm.buss.push.PushHelper;
import com.mm.common.baseClass.BaseFragment;
import com.mm.controller.title.CommonTitle;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.PushManager;
import com.mm.android.direct.gdmsspad.utility.ErrorHelper;

import java.util.ArrayList;
import java.util.List;

public class PushListFragment
  extends BaseFragment
{
  /**
   * Captured in initDate and used as the context for the device query, the adapter, PushHelper and
   * error text.
   */
  private Activity mActivity;
  private ListView mListView;
  /**
   * Built in initDate; list positions are the adapter positions, so an item click indexes straight
   * into it.
   */
  private List<PushDevice> mPushDevices;
  /**
   * Device ids that get the refresh prompt, read from PushHelper or seeded from the currently
   * subscribed ids.
   */
  private ArrayList<Integer> mRepushDids;
  private TreeViewAdapter mAdapter = null;
  private boolean mIsDestroy = false;
  
  /**
   * Linear search by device id; returns the first match, or null when no entry has that id.
   */
  private PushDevice getPushDeviceByDid(int deviceId)
  {
    for (int i = 0; i < mPushDevices.size(); i++) {
      if (mPushDevices.get(i).getDeviceId() == deviceId) {
        return mPushDevices.get(i);
      }
    }
    return null;
  }
  
  /**
   * Passes the id and count as arguments keyed "deviceId" and "alarmInCount", then swaps the new
   * fragment in through switchContent.
   */
  private void gotoPushConfig(int deviceId, int alarmInCount)
  {
    Fragment newFragment = new PushConfigFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("alarmInCount", alarmInCount);
    bundle.putInt("deviceId", deviceId);
    newFragment.setArguments(bundle);
    switchContent(newFragment);
  }
  
  private void initDate()
  {
    mActivity = getActivity();
    mIsDestroy = false;
    if (mPushDevices == null) {
      mPushDevices = new ArrayList();
    } else {
      mPushDevices.clear();
    }
    ArrayList<Integer> subscribeIdList = new ArrayList();
    // Runs before the isDeviceSubscribed checks below, so those checks see the records left after
    // this deletion by current time.
    PushManager.instance().delPushByTime(System.currentTimeMillis());
    List<Device> mData = DeviceModule.instance().getAllDevice(0, mActivity);
    PushDevice mPushDevice;
    for (Device device : mData)
    {
      mPushDevice = new PushDevice();
      if (PushManager.instance().isDeviceSubscribed(device.getId()))
      {
        subscribeIdList.add(Integer.valueOf(device.getId()));
        mPushDevice.setPushed(true);
      }
      else
      {
        mPushDevice.setPushed(false);
      }
      mPushDevice.setDeviceId(device.getId());
      mPushDevice.setName(device.getDeviceName());
      mPushDevice.setShowPromt(false);
      mPushDevices.add(mPushDevice);
    }
    // When PushHelper returns null, the subscribed ids gathered above are stored and used instead;
    // for example, with devices 3 and 7 subscribed, both get the refresh prompt.
    mRepushDids = PushHelper.instance().getRePushDeviceID(mActivity);
    if (mRepushDids == null)
    {
      PushHelper.instance().setRePushDeviceID(mActivity, subscribeIdList);
      mRepushDids = subscribeIdList;
    }
    // Each id is looked up in the freshly built list; the adapter shows the prompt only for
    // devices that are also pushed.
    for (Integer deviceId : mRepushDids)
    {
      mPushDevice = getPushDeviceByDid(deviceId);
      mPushDevice.setShowPromt(true);
      mPushDevice.setPromt(getResources().getString(R.string.push_refresh_prompt));
    }
  }
  
  private void initTitle(View layout)
  {
    CommonTitle mCtLayout = (CommonTitle)layout.findViewById(R.id.common_title);
    // Visibility 4 is View.INVISIBLE, so the three title buttons are hidden but keep their space.
    mCtLayout.setTheme(1);
    mCtLayout.setLeftVisibility(4);
    mCtLayout.setRightVisibility(4);
    mCtLayout.setRightExVisibility(4);
    mCtLayout.setTitleText(getResources().getString(R.string.fun_push_config));
  }
  
  private void initViewElement(View layout)
  {
    initTitle(layout);
    mListView = ((ListView)layout.findViewById(R.id.common_list));
    mAdapter = new TreeViewAdapter(mActivity);
    mListView.setAdapter(mAdapter);
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // Ignores a repeated tap on the same view id inside UIUtility's double-click window.
        if (UIUtility.isFastDoubleClick(view.getId())) {
          return;
        }
        final int device_id = mPushDevices.get(position).getDeviceId();
        showProgressDialog(
          getString(R.string.common_msg_wait), false);
        // Login and the SDK query block, so they run off the UI thread while the wait dialog is
        // shown.
        new Thread()
        {
          public void run()
          {
            LoginHandle lHandle = loginDevice(device_id);
            // A zero handle means login failed; loginDevice has already shown the error and hidden
            // the dialog, so only the final hide runs.
            if (lHandle.handle != 0L)
            {
              Integer alarmInCount = new Integer(0);
              // The query gets a 5000 ms timeout; when it returns false, the count passed on is
              // zero.
              if (!INetSDK.QueryIOControlState(lHandle.handle, 1, null, alarmInCount, 5000)) {
                alarmInCount = Integer.valueOf(0);
              }
              if (!mIsDestroy) {
                gotoPushConfig(device_id, alarmInCount.intValue());
              }
              // The login is released even when the view was destroyed and no navigation happened.
              LoginManager.instance().release(String.valueOf(device_id));
            }
            hindProgressDialog();
          }
        }.start();
      }
    });
  }
  
  /**
   * Gets a login handle for the stored device. On failure (handle 0) it shows the error text for
   * the returned code and hides the dialog, unless the view is gone. Callers still check the
   * handle.
   */
  private LoginHandle loginDevice(int deviceID)
  {
    Device deviceInfo = DeviceManager.instance().getDeviceByID(deviceID);
    LoginHandle lHandle = LoginModule.instance().getLoginHandle(deviceInfo);
    if ((lHandle.handle == 0L) && (!mIsDestroy))
    {
      showToast(ErrorHelper.getError(lHandle.errorCode, mActivity));
      hindProgressDialog();
    }
    return lHandle;
  }
  
  /**
   * Replaces R.id.right_fragment and records the change on the back stack, so back returns to this
   * list; commitAllowingStateLoss commits even after the host has saved its state, instead of
   * throwing.
   */
  private void switchContent(Fragment newFragment)
  {
    FragmentManager fragmentManager = getFragmentManager();
    FragmentTransaction ft = fragmentManager.beginTransaction();
    ft.replace(R.id.right_fragment, newFragment);
    ft.addToBackStack(null);
    ft.commitAllowingStateLoss();
  }
  
  /**
   * Codes 41 and 42 both clear the prompt for the device id in the message data; -1 is the default
   * when the bundle has no id, and every other code is ignored.
   */
  public void handleMessege(Message msg)
  {
    Bundle msgData = msg.getData();
    if (msgData != null)
    {
      int deviceId = msgData.getInt("deviceId", -1);
      switch (msg.what)
      {
      case 41: 
        if (deviceId != -1) {
          getPushDeviceByDid(deviceId).setShowPromt(false);
        }
        break;
      case 42: 
        if (deviceId != -1) {
          getPushDeviceByDid(deviceId).setShowPromt(false);
        }
        break;
      }
    }
  }
  
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }
  
  /**
   * The data is built before the views, so the adapter created in initViewElement sees a filled
   * list.
   */
  public View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View layout = inflater.inflate(R.layout.common_sectitle_list_layout, container, false);
    initDate();
    initViewElement(layout);
    return layout;
  }
  
  /**
   * The flag is raised before the superclass tears the view down, so a worker that finishes now
   * skips navigation.
   */
  public void onDestroyView()
  {
    mIsDestroy = true;
    super.onDestroyView();
    hindProgressDialog();
  }
  
  /**
   * Reads mPushDevices from the outer fragment directly; getCount reports zero until that list
   * exists.
   */
  private class TreeViewAdapter
    extends BaseAdapter
  {
    private LayoutInflater mInflater;
    
    public TreeViewAdapter(Context context)
    {
      mInflater = LayoutInflater.from(context);
    }
    
    public int getCount()
    {
      return mPushDevices == null ? 0 : mPushDevices.size();
    }
    
    public PushDevice getItem(int position)
    {
      return mPushDevices.get(position);
    }
    
    public long getItemId(int position)
    {
      return position;
    }
    
    /**
     * Recycles rows through a ViewHolder kept as the view tag. The state line shows the prompt for
     * pushed devices with a pending prompt, is hidden for other pushed devices, and reads
     * push_closed for devices that are not pushed. Visibility is reset first, so a recycled row
     * does not keep a hidden state line.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
      ViewHolder holder;
      if (convertView == null)
      {
        convertView = mInflater.inflate(R.layout.device_item, null);
        holder = new ViewHolder();
        holder.icon = ((ImageView)convertView.findViewById(R.id.device_icon));
        holder.name = ((TextView)convertView.findViewById(R.id.device_item_desc));
        holder.state = ((TextView)convertView.findViewById(R.id.device_state));
        holder.arrowIcon = ((ImageView)convertView.findViewById(R.id.device_arrow));
        convertView.setTag(holder);
      }
      else
      {
        holder = (ViewHolder)convertView.getTag();
      }
      PushDevice device = mPushDevices.get(position);
      holder.icon.setVisibility(View.GONE);
      holder.state.setVisibility(View.VISIBLE);
      holder.arrowIcon.setVisibility(View.VISIBLE);
      holder.arrowIcon.setImageResource(R.drawable.common_body_next);
      holder.name.setText(mPushDevices.get(position).getName());
      if (device.isPushed()) {
        if (device.isShowPromt()) {
          holder.state.setText(device.getPromt());
        } else {
          holder.state.setVisibility(View.GONE);
        }
      } else {
        holder.state.setText(R.string.push_closed);
      }
      return convertView;
    }
    
    class ViewHolder
    {
      ImageView arrowIcon;
      ImageView icon;
      TextView name;
      TextView state;
      
      ViewHolder() {}
    }
  }
}
