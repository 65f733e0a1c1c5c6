/*
 * Shows the name, status, free space and total space of one hard disk, picked out of a disk-state
 * record passed in the fragment arguments. onCreateChildView inflates the layout, then initDate
 * reads the record, position and title. Next initViewElement binds the text views and the title
 * bar, and updateDiskInfo fills them only when the record reports at least one disk. These steps
 * share the record, position, title and status labels through fields, so initDate must run before
 * updateDiskInfo.
 */
package com.mm.android.direct.gdmsspad.diskInfo;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.widget.devTitle.CommonTitle;
import com.mm.android.direct.gdmsspad.widget.devTitle.TitleClickListener;
import com.mm.common.baseClass.BaseFragment;

import java.util.Locale;

public class DeviceDiskInfoFragment extends BaseFragment {
    /**
     * Default empty record, replaced in initDate by the one passed under "diskInfo".
     */
    private SDK_HARDDISK_STATE mDiskInfo = new SDK_HARDDISK_STATE();
    private int mDiskPosition;
    private String mDiskTitle;
    /**
     * Status labels from a string resource array, indexed by the low four bits of a disk's status.
     */
    private String[] mDiskStatusStrs;
    private TextView mDeviceName, mDeviceState, mDeviceFeeCapacity, mDeviceTotalCapacity;

    private CommonTitle mTitle;

    @Override
    public View onCreateChildView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View ret = layoutInflater.inflate(R.layout.device_disk_info_fragment_layout, viewGroup, false);

        initDate();
        initViewElement(ret);

        // Views are filled only when the record holds at least one disk; otherwise the text views
        // keep what the layout gives them.
        if (mDiskInfo.dwDiskNum > 0) {
            updateDiskInfo(mDiskPosition);
        }

        return ret;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void handleMessege(Message message) {

    }

    private void initDate() {
        Bundle data = getArguments();
        if (data != null) {
            mDiskInfo = (SDK_HARDDISK_STATE) data.getSerializable("diskInfo");
            if (mDiskInfo != null) {
                mDiskPosition = data.getInt("diskPosition", 0);
                mDiskTitle = data.getString("diskTitle");
                // Loaded only when a record was passed, because the labels are used only to
                // display that record.
                mDiskStatusStrs = getActivity().getResources().getStringArray(R.array.hdd_report_disk_status);
            }
        }
    }

    private void initViewElement(View parentView) {
        if (null != parentView) {
            mDeviceName = (TextView) parentView.findViewById(R.id.devicemanager_device_disk_name_text);
            mDeviceState = (TextView) parentView.findViewById(R.id.devicemanager_device_disk_state_text);
            mDeviceFeeCapacity = (TextView) parentView.findViewById(R.id.devicemanager_device_disk_free_capacity_text);
            mDeviceTotalCapacity = (TextView) parentView.findViewById(R.id.devicemanager_device_disk_total_capacity_text);

            intiTitle(parentView);
        }
    }

    private void intiTitle(View parentView) {
        mTitle = (CommonTitle) parentView.findViewById(R.id.common_title);
        mTitle.setTitleText(getString(R.string.dev_fun_hdd));
        mTitle.setLeftVisibility(View.VISIBLE);
        mTitle.setLeftIcon(R.drawable.common_title_back);
        mTitle.setLeftListener(new TitleClickListener() {
            @Override
            public void onClick(View lpView) {
                // Pops the back-stack entry that the list fragment added when it opened this one.
                getFragmentManager().popBackStack();
                (getFragmentManager().beginTransaction()).remove(DeviceDiskInfoFragment.this);
            }
        });
        // INVISIBLE hides the right button but keeps its space in the title bar, unlike GONE.
        mTitle.setRightVisibility(View.INVISIBLE);
    }


    private void updateDiskInfo(int position) {
        mDeviceName.setText(mDiskTitle);
        // The mask 0x0f keeps the low four bits of dwStatus, so a status of 0x12 selects label
        // index 2.
        mDeviceState.setText(mDiskStatusStrs[mDiskInfo.stDisks[position].dwStatus & 0x0f]);
        String free_capacity;
        String total_capacity;
        // With whole-number division, a free space of 1536 gives 1 and is shown as "1.50 G", while
        // 512 gives 0 and is shown as "512 M". Locale.US keeps a dot as the decimal separator.
        if (mDiskInfo.stDisks[position].dwFreeSpace / 1024 > 0) { // G
            free_capacity = String.format(Locale.US, "%.2f", mDiskInfo.stDisks[position].dwFreeSpace / 1024.0f) + " G";
        } else { // M
            free_capacity = mDiskInfo.stDisks[position].dwFreeSpace + " M";
        }
        // The total volume uses the same rule: G with two decimals from 1024 up, otherwise the raw
        // value with M.
        if (mDiskInfo.stDisks[position].dwVolume / 1024 > 0) { // G
            total_capacity = String.format(Locale.US, "%.2f", (mDiskInfo.stDisks[position].dwVolume / 1024.0f)) + " G";
        } else { // M
            total_capacity = mDiskInfo.stDisks[position].dwVolume + " M";
        }
        mDeviceFeeCapacity.setText(free_capacity);
        mDeviceTotalCapacity.setText(total_capacity);
    }
}
