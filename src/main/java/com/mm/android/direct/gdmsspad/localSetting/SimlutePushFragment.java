/*
 * Lists every device and lets the user pick one as the target of simulated push, remembered under
 * "deviceId" in the "simlutePush" preferences. initDate builds PushDevice entries from all devices
 * and marks the saved one as pushed; TreeViewAdapter draws each entry as a switch row. Tapping the
 * device that is current and pushed stops push without a login. Tapping any other row starts a
 * LoginTask whose outcome arrives in onLoginResultListener. On success that callback saves the id,
 * unmarks the old device, starts push for the new one and releases the login; on failure it
 * restores the previous id.
 */
package com.mm.android.direct.gdmsspad.localSetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.direct.gdmsspad.PushTestService;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.login.task.LoginTask;
import com.mm.android.direct.gdmsspad.push.PushDevice;
import com.mm.android.direct.gdmsspad.utility.ErrorHelper;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.controller.title.CommonTitle;
import com.mm.buss.device.DeviceModule;
import com.mm.common.baseClass.BaseFragment;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.PushManager;

import java.util.ArrayList;
import java.util.List;

public class SimlutePushFragment extends BaseFragment implements LoginTask.OnLoginResultListener{
    /**
     * Flat list adapter over mPushDevices; it reports zero rows while the list is still null.
     */
    private class TreeViewAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public TreeViewAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mPushDevices == null ? 0 : mPushDevices.size();
        }

        @Override
        public PushDevice getItem(int position) {
            return mPushDevices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView through the ViewHolder stored in its tag. The icon is hidden and the
         * check image becomes a switch. The switch's selected state mirrors the entry's isPushed
         * flag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.device_item, null);
                holder = new ViewHolder();

                holder.icon = (ImageView) convertView.findViewById(R.id.device_icon);
                holder.name = (TextView) convertView.findViewById(R.id.device_item_desc);
                holder.check = (ImageView) convertView.findViewById(R.id.device_check);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PushDevice node = mPushDevices.get(position);
            holder.icon.setVisibility(View.GONE);
            holder.check.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.check.getLayoutParams();
            // Sets the switch to 52 by 28 dp, converted to pixels, by writing the sizes into its
            // existing layout params object.
            lp.width = UIUtility.dip2px(getActivity(), 52);
            lp.height = UIUtility.dip2px(getActivity(), 28);
            holder.check.setImageResource(R.drawable.common_body_switch);
            holder.name.setText(mPushDevices.get(position).getName());
            if (node.isPushed()) {
                holder.check.setSelected(true);
            } else {
                holder.check.setSelected(false);
            }
            return convertView;
        }

        class ViewHolder {
            TextView name;
            ImageView icon;
            ImageView check;
        }

    }

    private static String SIMLUTEPUSH = "simlutePush";
    private Activity mActivity;
    private TreeViewAdapter mAdapter = null;
    private ListView mListView;
    private List<PushDevice> mPushDevices;
    /**
     * The chosen device id, with -1 meaning none. It is loaded from preferences and replaced as
     * soon as a login starts.
     */
    private int mDeviceId = -1;
    /**
     * Holds the previous choice while a login runs, so the callback can unmark that device on
     * success or restore it on failure.
     */
    private int mOldDeviceId = -1;
    private SharedPreferences simlutePush;

    /**
     * Linear scan returning the first entry with that id, or null when no entry matches.
     */
    private PushDevice getPushDeviceByDid(int deviceId) {
        for (int i = 0; i < mPushDevices.size(); i++) {
            if (mPushDevices.get(i).getDeviceId() == deviceId) {
                return mPushDevices.get(i);
            }
        }
        return null;
    }

    /**
     * Reads the saved id before the list is rebuilt so the matching entry can be flagged. The
     * existing list object is cleared and reused, so the adapter's reference stays valid.
     */
    private void initDate() {
        mActivity = getActivity();
        simlutePush = getActivity().getSharedPreferences(SIMLUTEPUSH,
                Context.MODE_PRIVATE);
        mDeviceId = simlutePush.getInt("deviceId", -1);
        //init push list
        if (mPushDevices == null) {
            mPushDevices = new ArrayList<>();
        } else {
            mPushDevices.clear();
        }
        long now = System.currentTimeMillis();
        PushManager.instance().delPushByTime(now);
        // Every device becomes one entry. Only the entry whose id equals the saved id starts out
        // pushed, and every prompt flag starts off.
        for (Device device : DeviceModule.instance().getAllDevice(0, mActivity)) {
            PushDevice pushDevice = new PushDevice();
            if (device.getId() == mDeviceId) {
                pushDevice.setPushed(true);
            } else {
                pushDevice.setPushed(false);
            }
            pushDevice.setDeviceId(device.getId());
            pushDevice.setName(device.getDeviceName());
            pushDevice.setShowPromt(false);
            mPushDevices.add(pushDevice);
        }
    }

    private void initTitle(View v) {
        CommonTitle title = (CommonTitle) v.findViewById(R.id.common_title);
        title.setTheme(1);
        title.setLeftVisibility(View.INVISIBLE);
        title.setRightVisibility(View.INVISIBLE);
        title.setRightExVisibility(View.INVISIBLE);
        title.setTitleText(getResources().getString(R.string.fun_push_config));
    }

    private void initViewElement(View v) {
        initTitle(v);
        mListView = (ListView) v.findViewById(R.id.common_list);
        mAdapter = new TreeViewAdapter(mActivity);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A second tap in quick succession is dropped, so two logins cannot be started at
                // once.
                if (UIUtility.isFastDoubleClick(view.getId())) {
                    return;
                }
                PushDevice pushDevice = mPushDevices.get(position);
                // Switching off needs no login. The entry is unmarked locally and push stops, but
                // mDeviceId and the saved preference stay unchanged.
                if (mDeviceId == pushDevice.getDeviceId() && pushDevice.isPushed()) {
                    pushDevice.setPushed(false);
                    mAdapter.notifyDataSetChanged();
                    PushTestService.getInstance().stopPush();
                } else {
                    // Example: saved device 3, user taps device 5. mOldDeviceId becomes 3 and
                    // mDeviceId becomes 5, and a login to device 5 starts. Success marks 5 and
                    // unmarks 3; failure resets mDeviceId to 3.
                    showProgressDialog(getString(R.string.common_msg_wait),
                            false);
                    mOldDeviceId = mDeviceId;
                    mDeviceId = mPushDevices.get(position).getDeviceId();
                    new LoginTask(DeviceManager.instance().getDeviceByID(mDeviceId), 0,
                            SimlutePushFragment.this).execute();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateChildView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.common_sectitle_list_layout, container, false);
        initDate();
        initViewElement(v);
        return v;
    }

    /**
     * Reads the device id from the message bundle. Messages 41 and 42 both clear that device's
     * prompt flag, and an id of -1 is skipped.
     */
    @Override
    public void handleMessege(Message msg) {
        Bundle b = msg.getData();
        if (b != null) {
            int deviceId = b.getInt("deviceId", -1);
            switch (msg.what) {
                case 41:
                    if (deviceId != -1) {
                        PushDevice pushDevice = getPushDeviceByDid(deviceId);
                        pushDevice.setShowPromt(false);
                    }
                    break;
                case 42:
                    if (deviceId != -1) {
                        PushDevice pushDevice = getPushDeviceByDid(deviceId);
                        pushDevice.setShowPromt(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onLoginResultListener(int result, LoginHandle handle, int taskID) {
        // The progress dialog is hidden for every result, but the result is acted on only while
        // the fragment is visible.
        hindProgressDialog();
        if (isVisible()) {
            if (result == 0) {
                SharedPreferences.Editor editor = simlutePush.edit();
                editor.putInt("deviceId", mDeviceId);
                // commit() writes the new id synchronously before push is switched over.
                editor.commit();
                if (mOldDeviceId != -1) {
                    PushDevice oldPushDevice = getPushDeviceByDid(mOldDeviceId);
                    if (oldPushDevice != null) {
                        oldPushDevice.setPushed(false);
                    }
                    // Push for the old device stops before push for the new one starts.
                    PushTestService.getInstance().stopPush();
                }
                PushDevice pushDevice = getPushDeviceByDid(mDeviceId);
                pushDevice.setPushed(true);
                mAdapter.notifyDataSetChanged();
                PushTestService.getInstance().startPush(mDeviceId);
                // The login handle is released by the device id string once push has started.
                LoginManager.instance().release(String.valueOf(mDeviceId));
            } else {
                // Failure puts back the previous choice and shows the error text that ErrorHelper
                // maps from the result code.
                mDeviceId = mOldDeviceId;
                showToast(ErrorHelper.getError(result, mActivity));
            }
        }

    }
}
