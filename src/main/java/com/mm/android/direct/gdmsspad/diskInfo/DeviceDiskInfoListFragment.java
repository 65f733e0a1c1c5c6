/*
 * Lists the hard disks of a stored device and opens a detail fragment for the disk that is tapped.
 * onCreateChildView builds the title bar and list first. Then initData looks up the device by the
 * "deviceId" argument, reads the disk-state record and fills mDiskTitles with one label per disk
 * before refreshing the adapter. The inner adapter reads mDiskTitles directly. onItemClick passes
 * the same record, device id, disk index and title to DeviceDiskInfoFragment and shows it over
 * this fragment in the right_fragment container, with a back-stack entry.
 */
package com.mm.android.direct.gdmsspad.diskInfo;

import android.content.Context;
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

import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.direct.gdmsspad.R;
import com.mm.common.baseClass.BaseFragment;
import com.mm.controller.title.CommonTitle;
import com.mm.controller.title.TitleClickListener;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceDiskInfoListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private MyAdapter mAdapter;
    /**
     * Shared with MyAdapter, which counts and labels rows from it; each title's index equals the
     * disk index in the record.
     */
    private List<String> mDiskTitles = new ArrayList<String>();
    private SDK_HARDDISK_STATE mDiskInfo = new SDK_HARDDISK_STATE();

    private Device mLoginDevice;

    @Override
    public View onCreateChildView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View ret = layoutInflater.inflate(R.layout.common_sectitle_list_layout, viewGroup, false);

        initViewElement(ret);
        // Must run after initViewElement, because it calls notifyDataSetChanged on the adapter
        // created there.
        initData();

        return ret;
    }

    @Override
    public void handleMessege(Message message) {

    }

    private void initData() {
        Bundle data = getArguments();
        if (data != null) {
            // get device info by device id
            int id = data.getInt("deviceId", -1);
            mLoginDevice = DeviceManager.instance().getDeviceByID(id);
            if (mLoginDevice != null) {
                mDiskInfo = (SDK_HARDDISK_STATE) data.getSerializable("diskInfo");
                if (mDiskInfo != null) {
                    if (mDiskInfo.dwDiskNum > 0) {
                        for (int i = 0; i < mDiskInfo.dwDiskNum; i++) {
                            // Each label is the localized disk string with the zero-based index
                            // appended, so a record with dwDiskNum 2 yields titles ending in 0 and
                            // 1.
                            String info = getActivity().getResources().getString(R.string.hdd_report_disk).toString() + i;
                            mDiskTitles.add(info);
                        }
                    }
                    // Refreshes even when there are no disks, leaving the list empty.
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void initTitle(View parentView) {
        CommonTitle mTitle = (CommonTitle) parentView.findViewById(R.id.common_title);
        mTitle.setTitleText(getString(R.string.dev_fun_hdd));
        mTitle.setLeftVisibility(View.VISIBLE);
        mTitle.setLeftIcon(R.drawable.common_title_back);
        mTitle.setLeftListener(new TitleClickListener() {
            @Override
            public void onClick(View lpView) {
                getFragmentManager().popBackStack();
                getFragmentManager().beginTransaction().remove(DeviceDiskInfoListFragment.this);
            }
        });
        mTitle.setRightVisibility(View.INVISIBLE);
    }

    private void initViewElement(View parentView) {
        initTitle(parentView);

        mListView = (ListView) parentView.findViewById(R.id.common_list);
        // This empty view becomes list position 0, so disk rows start at position 1.
        View tmpTitle = new View(getActivity());
        mListView.addHeaderView(tmpTitle);
        mAdapter = new MyAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Removes the header offset: tapping list position 1 opens disk 0.
        int diskPosition = position - 1;
        Fragment mDeviceDetailInfoFragment = new DeviceDiskInfoFragment();
        Bundle data = new Bundle();
        data.putSerializable("diskInfo", mDiskInfo);
        data.putInt("deviceId", mLoginDevice.getId());
        data.putInt("diskPosition", diskPosition);
        data.putString("diskTitle", mDiskTitles.get(diskPosition));
        mDeviceDetailInfoFragment.setArguments(data);
        FragmentManager mFragmentManager = getFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        // The fragment now in right_fragment is hidden instead of replaced, so it keeps its state
        // and shows again when the detail fragment's back-stack entry is popped.
        Fragment fragment = mFragmentManager.findFragmentById(R.id.right_fragment);
        mFragmentTransaction.hide(fragment);
        mFragmentTransaction.add(R.id.right_fragment, mDeviceDetailInfoFragment);
        mFragmentTransaction.addToBackStack(null);
        // Commits even after state has been saved, in which case the transaction may be lost on
        // restore.
        mFragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Guards against a null list, although the field is initialized at construction.
            return mDiskTitles == null ? 0 : mDiskTitles.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows carry no item object or stable id; clicks are resolved from the position and
            // mDiskTitles.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.device_item, null);
                holder = new ViewHolder();

                holder.title = (TextView) convertView.findViewById(R.id.device_item_desc);
                holder.icon = (ImageView) convertView.findViewById(R.id.device_icon);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The icon is hidden on every bind, including on recycled rows.
            holder.icon.setVisibility(View.GONE);
            holder.title.setText(mDiskTitles.get(position));

            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView title;
        }
    }
}
