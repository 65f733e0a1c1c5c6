/*
 * Lets the user pick which device to switch talk to, in a window sized like a popup. onCreate sets
 * the window size, InitData reads the id of the device now talking from the launching intent and
 * loads all devices from DeviceModule, and InitUI binds them to a list. The adapter marks the
 * talking device's row with a talk icon. Tapping another device returns its id under "talkId" with
 * RESULT_OK and finishes, while tapping the talking device only shows a toast and keeps the list
 * open.
 */
package com.mm.android.direct.gdmsspad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.buss.device.DeviceModule;
import com.mm.controller.title.CommonTitle;
import com.mm.db.Device;

import java.util.List;

public class DeviceTalkActivity extends Activity {
    /** Devices shown in the list. */
    private List<Device> mDeviceList = null;
    /** The id of the device currently talking. */
    private int mTalkDeviceId;
    /** Custom Toast. */
    private Toast mToast;

    /**
     * Arrayadapter.
     */
    private class MyAdapter extends ArrayAdapter<Object> {

        /** The inflater. */
        private LayoutInflater mInflater;
        /** The res id. */
        private int mResouce;

        /** {@inheritDoc} */
        public int getCount() {
            // Counts the activity's mDeviceList directly instead of the adapter's own list; as
            // built in InitUI both are the same object.
            return mDeviceList.size();
        }

        /**
         * Instantiates a new my adapter.
         * @param context  context
         * @param resource  resource
         * @param objects  objects
         */
        public MyAdapter(Context context, int resource, List objects) {
            super(context, resource, objects);
            mInflater = LayoutInflater.from(context);
            mResouce = resource;
        }

        /**
         * get view.
         * @param position position
         * @param convertView  convertView
         * @param parent  parent
         * @return The view
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is offered; the ViewHolder stored as
            // the tag saves the three findViewById lookups when a row is reused.
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = mInflater.inflate(mResouce, null);

                holder.deviceName = (TextView) convertView.findViewById(R.id.device_item_desc);
                holder.deviceIcon = (ImageView) convertView.findViewById(R.id.device_icon);
                holder.talkIcon = (ImageView) convertView.findViewById(R.id.device_arrow);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final int talkId = mDeviceList.get(position).getId();
            String name = mDeviceList.get(position).getDeviceName();
            holder.deviceName.setText(name);
            holder.deviceIcon.setBackgroundResource(R.drawable.devicemanager_device);
            // Hides the talk icon first because a recycled row may still show it from an earlier
            // position; only the row whose id equals mTalkDeviceId turns it back on. When the
            // intent had no "talkId", mTalkDeviceId is -1 and no row shows it unless a device has
            // id -1.
            holder.talkIcon.setVisibility(View.GONE);
            if (mTalkDeviceId == talkId) {
                holder.talkIcon.setImageResource(R.drawable.livepreview_body_talk);
                holder.talkIcon.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
        /** The viewHolder. */
        class ViewHolder {
            /** The device name. */
            TextView deviceName;
            /** The device icon. */
            ImageView deviceIcon;
            /** The talk icon. */
            ImageView talkIcon;
        }
    }

    /** The Adapter. */
    private MyAdapter mAdapter;

    /**
     * Init data.
     */
    private void InitData() {
        // get the device id currently talking.
        mTalkDeviceId = getIntent().getIntExtra("talkId", -1);
        // Clears any earlier list before loading a fresh one; on the first call from onCreate the
        // field is still null and nothing is cleared.
        if (null != mDeviceList) {
            mDeviceList.clear();
        }
        mDeviceList = DeviceModule.instance().getAllDevice(0, this);
    }

    /**
     * Inits UI.
     */
    private void InitUI() {
        initTitle();
        // Must run after InitData, because both the adapter and the click handler index into
        // mDeviceList by position.
        mAdapter = new MyAdapter(this, R.layout.device_item, mDeviceList);
        ListView listview = (ListView) findViewById(R.id.talk_list);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                int deviceId = mDeviceList.get(position).getId();
                // if it is the device which is in talking, show hint.
                if (deviceId == mTalkDeviceId) {
                    showToast(R.string.preview_talk_already_opend);
                    return;
                }
                // Uses the same "talkId" key that InitData reads on the way in.
                intent.putExtra("talkId", deviceId);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Inits the title.
     */
    private void initTitle() {
        CommonTitle title = (CommonTitle) findViewById(R.id.title_layout);
        title.setTheme(3);
        title.setLeftVisibility(View.INVISIBLE);
        title.setRightVisibility(View.INVISIBLE);
        title.setRightExVisibility(View.INVISIBLE);
        title.setTitleText(getString(R.string.preview_talk));
    }

    /**
     * Show toast.
     * @param resId  resId
     */
    private void showToast(final int resId) {
        // No toast is shown once the activity is finishing; the work is posted with runOnUiThread,
        // so callers on any thread can use it.
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {

                /** {@inheritDoc} */
                public void run() {
                    // One Toast is created lazily and reused, so repeated taps replace its text
                    // instead of stacking new toasts. Its duration is reset to short on every show
                    // even though it is built as long.
                    if (null == mToast) {
                        mToast = Toast.makeText(DeviceTalkActivity.this, resId, Toast.LENGTH_LONG);
                    }
                    mToast.setText(resId);
                    mToast.setDuration(Toast.LENGTH_SHORT);
                    mToast.show();
                }

            });
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.livepreview_talk_list_layout);
        // Sizes the window from the popup dimension resources before the data and list are set up.
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        localLayoutParams.height = getResources().getDimensionPixelOffset(
                R.dimen.popup_body_height);
        localLayoutParams.width = getResources().getDimensionPixelOffset(R.dimen.popup_body_width);
        getWindow().setAttributes(localLayoutParams);
        this.InitData();
        this.InitUI();
    }

    /** {@inheritDoc} */
    protected void onDestroy() {
        super.onDestroy();
    }
}
