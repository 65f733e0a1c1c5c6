/*
 * Shows the list of ways to add a device and passes the choice on by replacing the right_fragment
 * container. Tapping a tagged entry opens DeviceEditFragment with that tag as the type, and the
 * cloud entry opens DeviceImportCloudFragment. Both get this fragment's arguments and go on a back
 * stack entry named after this class, which SmartConfigFragment later pops back to. The title's
 * right button starts CaptureActivity through the parent fragment. The titleTheme argument is read
 * in onCreate and sets the title style and background when the views are set up in onCreateView.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.config.OEMConfig;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.controller.title.CommonTitle;
import com.mm.controller.title.TitleClickListener;
import com.mm.logic.utility.StringUtility;

public class DeviceTypeFragment extends BaseFragment {
    @InjectView(tag = 0, value = R.id.device_type_p2p)
    private View mP2PLayout;
    @InjectView(tag = 1, value = R.id.device_type_quick_ddns)
    private View mQuickLayout;
    @InjectView(tag = 2, value = R.id.device_type_dahua_ddns)
    private View mDahuaLayout;
    @InjectView(R.id.device_type_cloud)
    private View mCloudLayout;
    @InjectView(tag = 3, value = R.id.device_type_ip)
    private View mIPLayout;
    @InjectView(tag = 5, value = R.id.device_type_smart_config)
    private View mWifiLayout;
    @InjectView(R.id.common_title)
    private CommonTitle mTitle;
    @InjectView(R.id.content_layout)
    private View mContentLayout;
    /**
     * Title theme: 0 and 1 give a plain content background, while 2 and 3 give the popup-form
     * background and hide the scan button. Any other value leaves the background as inflated.
     */
    private int mTitleTheme = 0;

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_type_list_layout, container, false);
    }

    private void initDate() {
        Bundle bundle = getArguments();

        // Without arguments the theme stays 0.
        if (bundle != null)
            mTitleTheme = bundle.getInt("titleTheme", 0);
    }

    private void initTitle() {
        mTitle.setTitleText(StringUtility.removeColon(getString(R.string.dev_type)));
        mTitle.setTheme(mTitleTheme);
        mTitle.setLeftVisibility(View.INVISIBLE);
        mTitle.setRightIcon(R.drawable.devicemanager_card_scanning);
        mTitle.setRightVisibility(View.VISIBLE);
        mTitle.setRightListener(new TitleClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(getActivity(), CaptureActivity.class);
                // Because the parent fragment starts the activity, the result with request code
                // 121 goes to the parent's onActivityResult, not to this fragment's.
                getParentFragment().startActivityForResult(intent,
                        121);
            }
        });

        switch (mTitleTheme) {
            case 0:
            case 1:
                mContentLayout.setBackgroundDrawable(null);
                break;
            case 2:
            case 3:
                mContentLayout.setBackgroundResource(R.drawable.common_popup_form_bg);
                mTitle.setRightVisibility(View.INVISIBLE);
                break;
        }
    }

    private void initViewElement(View root) {
        initTitle();

        // Only the exact string false hides the mDahuaLayout row; any other value keeps it
        // visible.
        if (OEMConfig.instance().getHasDahuaDDNS().equals("false")) {
            mDahuaLayout.setVisibility(View.GONE);
        }
    }

    @InjectClickListener(value = R.id.device_type_cloud)
    private void goCloud(View view) {
        goCloudLogin();
    }

    @InjectClickListener(value = R.id.device_type_p2p,
            id2 = 2131230901, id3 = 2131230902, id4 = 2131230903, id5 = 2131230904)
    private void goDeviceEdit(View view) {
        // The clicked view must carry an Integer tag, which becomes the type value
        // DeviceEditFragment receives.
        int type = (Integer) view.getTag();
        DeviceEditFragment editFragment = new DeviceEditFragment();
        // The same arguments Bundle is filled and handed on, so type and editType also stay in
        // this fragment's own arguments. Arguments must be set, because the bundle is used without
        // a null check.
        Bundle bundle = getArguments();
        bundle.putInt("type", type);
        bundle.putString("editType", "add");//添加设备类型
        editFragment.setArguments(bundle);
        switchContent(editFragment);
    }

    private void goCloudLogin() {
        DeviceImportCloudFragment importCloudFragment = new DeviceImportCloudFragment();
        importCloudFragment.setArguments(getArguments());
        switchContent(importCloudFragment);
    }

    private void switchContent(Fragment fragment) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.right_fragment, fragment);
        // The entry name lets later screens pop back to this list by class name.
        ft.addToBackStack(DeviceTypeFragment.class.getName());
        // Allowing state loss lets the switch happen even after state was saved, but the
        // transaction is then lost on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void handleMessege(Message msg) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // initViewElement uses the injected mTitle and mContentLayout, so it must run only after
        // super.onCreateView has produced the view.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        initViewElement(view);

        return view;
    }
}
