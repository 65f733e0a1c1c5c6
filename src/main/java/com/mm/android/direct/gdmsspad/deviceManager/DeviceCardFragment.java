/*
 * Lists every device from the device module with a check mark and toggles a device's mark on each
 * tap. The confirm button is enabled only while at least one device is marked. On confirm, the
 * marked devices are encoded into a QR string, and the string is passed to QRCodeActivity under
 * the extra "encodeResult". The device list and its parallel boolean array are filled once in
 * onCreateChildView and shared, index for index, by the click handlers and the adapter.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.buss.device.DeviceModule;
import com.mm.common.baseClass.BaseFragment;
import com.mm.controller.title.CommonTitle;
import com.mm.db.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * "Device card": choose devices, then show them as a QR code (QRCodeActivity) that another
 * client can scan to import them.
 */
public class DeviceCardFragment extends BaseFragment {
    /**
     * Loaded once each time the view is created; its order fixes the indices used by mChecked.
     */
    private List<Device> mDevices;
    /**
     * Parallel to mDevices: mChecked[i] tells whether mDevices.get(i) is selected. All entries
     * start false.
     */
    private boolean[] mChecked;
    private View mConfirmBtn;
    private BaseAdapter mAdapter;

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_sectitle_list_btn_layout, container, false);
        mDevices = DeviceModule.instance().getAllDevice(0, getActivity());
        // Sized from the list just loaded, so positions in the list view map one to one onto this
        // array.
        mChecked = new boolean[mDevices.size()];

        CommonTitle title = (CommonTitle) view.findViewById(R.id.common_title);
        Bundle args = getArguments();
        // Without arguments, or without a "titleTheme" entry, theme 0 is used.
        title.setTheme(args == null ? 0 : args.getInt("titleTheme", 0));
        title.setTitleText(getString(R.string.dev_create_device_card));
        title.setLeftVisibility(View.INVISIBLE);
        title.setRightVisibility(View.INVISIBLE);

        ListView listView = (ListView) view.findViewById(R.id.common_list);
        mAdapter = new DeviceAdapter(inflater);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                mChecked[position] = !mChecked[position];
                mAdapter.notifyDataSetChanged();
                // The selection is recounted on every tap. For example, marking and then unmarking
                // the only selected device disables the button again.
                mConfirmBtn.setEnabled(!getSelectedDevices().isEmpty());
            }
        });

        mConfirmBtn = view.findViewById(R.id.confirm_parent);
        // Disabled at the start because nothing is selected yet.
        mConfirmBtn.setEnabled(false);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCreateCardClick();
            }
        });
        return view;
    }

    private ArrayList<Device> getSelectedDevices() {
        ArrayList<Device> selected = new ArrayList<Device>();
        for (int i = 0; i < mChecked.length; i++) {
            if (mChecked[i]) {
                selected.add(mDevices.get(i));
            }
        }
        return selected;
    }

    private void onCreateCardClick() {
        // The selected list follows device order, not tap order. A null encoding returns here
        // without opening the QR screen.
        String encodeResult = DeviceModule.instance().creatQRCodeString(getSelectedDevices());
        if (encodeResult == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), QRCodeActivity.class);
        intent.putExtra("encodeResult", encodeResult);
        startActivity(intent);
    }

    @Override
    public void handleMessege(Message msg) {
    }

    private class DeviceAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;

        DeviceAdapter(LayoutInflater inflater) {
            mInflater = inflater;
        }

        @Override
        public int getCount() {
            return mDevices.size();
        }

        @Override
        public Object getItem(int position) {
            return mDevices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled rows are reused as they are, so every field below is set on each call,
                // not only when the row is inflated.
                convertView = mInflater.inflate(R.layout.device_item, null);
            }
            convertView.findViewById(R.id.device_arrow).setVisibility(View.GONE);
            ((TextView) convertView.findViewById(R.id.device_item_desc)).setText(mDevices.get(position).getDeviceName());
            ImageView check = (ImageView) convertView.findViewById(R.id.device_check);
            check.setVisibility(View.VISIBLE);
            check.setImageResource(R.drawable.localfile_check);
            // The check image shows the row's selection through its selected state rather than
            // through a different image.
            check.setSelected(mChecked[position]);
            return convertView;
        }
    }
}
