/*
 * Popup editor for the resolution, frame rate and bit rate of one channel's main or extra video
 * stream. It reads the encode config and capabilities that the EncodeManager singleton has cached
 * and fills three rows from them. Tapping a row opens a CommonSpinnerFragment, and the chosen
 * position comes back through handleFragmentEvent with code 16, 17 or 20. Resolution and
 * frame-rate choices are sent to the device at once through EncodeManager. A bit-rate choice only
 * edits mEncodeInfo in memory until Save sends the whole config, and a successful
 * onSetEncodeConfig closes the popup. onGetEncodeConfig replaces the cached config and redraws the
 * rows, and the activity registers itself as the manager's callback in onResume.
 */
package com.mm.android.direct.gdmsspad.preview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEOENC_OPT;
import com.company.NetSDK.CFG_VIDEO_FORMAT;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.adapter.SpinnerAdapter;
import com.mm.android.direct.gdmsspad.adapter.SpinnerItem;
import com.mm.android.direct.gdmsspad.push.CommonSpinnerFragment;
import com.mm.android.direct.gdmsspad.utility.ErrorHelper;
import com.mm.android.direct.gdmsspad.widget.devTitle.CommonTitle;
import com.mm.android.direct.gdmsspad.widget.devTitle.TitleClickListener;
import com.mm.buss.encode.EncodeManager;
import com.mm.buss.encode.LocalConfigCapUtil;
import com.mm.buss.encode.ResolutionTransform;
import com.mm.common.baseClass.BaseFragmentActivity;
import com.mm.common.baseClass.IEventHandler;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.params.EncodeCapOption;
import com.mm.params.EncodeCapabilities;
import com.mm.params.VideoStandar;

import java.util.ArrayList;
import java.util.List;

public class StreamCustomActivity extends BaseFragmentActivity implements View.OnClickListener, IEventHandler, EncodeManager.EncodeCallback {
    private int mChannelNum;
    /**
     * Set from indexOf, so it is -1 when the clamped bit rate is not in mBitRateList; the spinner
     * then opens with no item checked.
     */
    private int mCurBitRateIndex;
    private int mCurFrameRateIndex;
    /**
     * Stays at its previous value, which is 0 on the first fill, when the device's resolution
     * string matches no entry in mResolutionList.
     */
    private int mCurResolutionIndex;
    private String mCurTitle;
    private EncodeCapabilities mEncodeCapabilities;
    private CFG_ENCODE_INFO mEncodeInfo;
    private Device mLoginDevice;
    private TextView mBitRateText;
    private View mBitRateLayout;
    private TextView mFrameRateText;
    private View mFrameRateLayout;
    private TextView mResolutionText;
    private View mResolutionLayout;
    private CommonTitle mTitle;
    private boolean mIsMain = true;
    /**
     * upDateStreamLayout replaces mResolutionList and mBitRateList with new lists, while it clears
     * and refills mFrameRateList in place.
     */
    private List<String> mResolutionList = new ArrayList<>();
    private List<String> mFrameRateList = new ArrayList<>();
    private List<String> mBitRateList = new ArrayList<>();

    /**
     * Result code 0 is set both when the user closes the popup and after a successful save.
     */
    private void exit() {
        setResult(0);
        finish();
    }

    /**
     * Only element 0 of each stream array is read or edited; the parameter hides the field of the
     * same name.
     */
    private CFG_VIDEO_FORMAT getVideoFormatByStreamType(boolean isMain, CFG_ENCODE_INFO mEncodeInfo) {
        if (isMain) {
            return mEncodeInfo.stuMainStream[0].stuVideoFormat;
        }
        return mEncodeInfo.stuExtraStream[0].stuVideoFormat;
    }

    private void getViewElement() {
        this.mResolutionLayout = findViewById(R.id.stream_resolution_layout);
        this.mFrameRateLayout = findViewById(R.id.stream_feamrate_layout);
        this.mBitRateLayout = findViewById(R.id.stream_bitrate_layout);
        this.mResolutionText = (TextView) findViewById(R.id.stream_resolution_name);
        this.mFrameRateText = (TextView) findViewById(R.id.stream_feamrate_name);
        this.mBitRateText = (TextView) findViewById(R.id.stream_bitrate_name);
        this.mResolutionLayout.setOnClickListener(this);
        this.mFrameRateLayout.setOnClickListener(this);
        this.mBitRateLayout.setOnClickListener(this);
        initTitle();
        upDateStreamLayout();
    }

    /**
     * Each item's id is its list index, so the position that comes back indexes the same list. If
     * select is -1 or out of range, no item is checked. The method code is passed back to
     * handleFragmentEvent along with the position.
     */
    private void goToSpinner(List<String> list, int select, String title, int method) {
        List<SpinnerItem> spinnerList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            SpinnerItem tempItem = new SpinnerItem(list.get(i), i);
            if (i == select) {
                tempItem.isChecked = true;
            }
            spinnerList.add(tempItem);
        }
        CommonSpinnerFragment mFragment = CommonSpinnerFragment.createInstance(new SpinnerAdapter(spinnerList, false, this));
        Bundle mBundle = CommonSpinnerFragment.getBundleByParams(title, false, method);
        // Theme 3 matches the theme that initTitle sets on this screen's own title bar.
        mBundle.putInt("titleTheme", 3);
        mFragment.setArguments(mBundle);
        switchContent(mFragment);
    }

    private void initData() {
        // Stream type 2 selects the main stream, anything else the extra stream
        this.mIsMain = getIntent().getIntExtra("streamType", -1) == 2;
        // If no device has this id, mLoginDevice stays null and is still passed to EncodeManager
        // on every update and save.
        int nDeviceId = getIntent().getIntExtra("deviceId", -1);
        this.mLoginDevice = DeviceManager.instance().getDeviceByID(nDeviceId);
        this.mChannelNum = getIntent().getIntExtra("channelNum", 0);
        // upDateStreamLayout reads both of these without null checks, so EncodeManager must
        // already hold a config and capabilities when this screen opens.
        this.mEncodeInfo = EncodeManager.instance().getEncodeInfo();
        this.mEncodeCapabilities = EncodeManager.instance().getEncodeCapabilities();
        if (this.mLoginDevice == null) {
        }
    }

    private void initTitle() {
        this.mTitle = (CommonTitle) findViewById(R.id.common_title);
        this.mTitle.setTheme(3);
        this.mTitle.setTitleText(getString(R.string.preview_stream_define));
        // 0 is View.VISIBLE.
        this.mTitle.setLeftVisibility(0);
        this.mTitle.setLeftIcon(R.drawable.common_title_close);
        this.mTitle.setLeftListener(new TitleClickListener() {
            @Override
            public void onClick(View v) {
                StreamCustomActivity.this.exit();
            }
        });
        this.mTitle.setRightVisibility(0);
        this.mTitle.setRightIcon(R.drawable.common_title_save);
        this.mTitle.setRightListener(new TitleClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the whole mEncodeInfo, including any bit rate changed through
                // updateBitRate, and the outcome arrives in onSetEncodeConfig.
                StreamCustomActivity.this.showProgressDialog(StreamCustomActivity.this.getString(R.string.common_msg_wait), false);
                EncodeManager.instance().setEncodeConfig(StreamCustomActivity.this.mLoginDevice, StreamCustomActivity.this.mChannelNum, StreamCustomActivity.this.mEncodeInfo);
            }
        });
    }

    private void switchContent(Fragment targetFragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The spinner goes into its own container, spinner_fragment, and is not added to the back
        // stack.
        ft.replace(R.id.spinner_fragment, targetFragment);
        ft.commitAllowingStateLoss();
    }

    private void upDateStreamLayout() {
        EncodeCapOption encodeOption;
        CFG_VIDEOENC_OPT videoStream;
        if (this.mIsMain) {
            videoStream = this.mEncodeInfo.stuMainStream[0];
            encodeOption = this.mEncodeCapabilities.mainFormat[0];
        } else {
            videoStream = this.mEncodeInfo.stuExtraStream[0];
            encodeOption = this.mEncodeCapabilities.extraFormat[0];
        }
        // Both the options and the current values are read from index 0 of the chosen stream.
        this.mResolutionList = encodeOption.VideoResolutionTypes;
        String resolution = ResolutionTransform.getImageSizeStr(videoStream.stuVideoFormat.nWidth, videoStream.stuVideoFormat.nHeight);
        for (int i = 0; i < this.mResolutionList.size(); i++) {
            if (this.mResolutionList.get(i).equals(resolution)) {
                this.mCurResolutionIndex = i;
                break;
            }
        }
        this.mResolutionText.setText(resolution);
        this.mFrameRateList.clear();
        // For example, FPSMax 25 gives the entries "1" to "25", so a frame rate r sits at index r
        // - 1.
        int nTemp = encodeOption.FPSMax;
        for (int i2 = 1; i2 <= nTemp; i2++) {
            this.mFrameRateList.add(String.valueOf(i2));
        }
        // The frame rate is truncated to an int and capped at FPSMax: 30 with FPSMax 25 shows 25
        // at index 24. A rate of 0 gives index -1, so no item is checked.
        int nTemp2 = (int) videoStream.stuVideoFormat.nFrameRate;
        if (nTemp2 > nTemp) {
            nTemp2 = nTemp;
        }
        this.mCurFrameRateIndex = nTemp2 - 1;
        this.mFrameRateText.setText(String.valueOf(nTemp2));
        int nSpecBitRate = videoStream.stuVideoFormat.nBitRate;
        int nMinB = encodeOption.BitRateMin;
        int nMaxB = encodeOption.BitRateMax;
        // Clamp the current bit rate into the supported range
        if (nSpecBitRate < nMinB) {
            nSpecBitRate = nMinB;
        }
        if (nSpecBitRate > nMaxB) {
            nSpecBitRate = nMaxB;
        }
        // For example, with min 32, max 6144 and a current rate of 9000, the clamp gives 6144, and
        // that value is passed to getBitRateStrs as the current one.
        this.mBitRateList = LocalConfigCapUtil.getBitRateStrs(nMinB, nSpecBitRate, nMaxB);
        String bitrate = String.valueOf(nSpecBitRate);
        this.mCurBitRateIndex = this.mBitRateList.indexOf(bitrate);
        this.mBitRateText.setText(bitrate);
    }

    private void updateBitRate(int position) {
        // Changes only the local config; nothing reaches the device until Save is pressed.
        CFG_VIDEO_FORMAT videoFormat = getVideoFormatByStreamType(this.mIsMain, this.mEncodeInfo);
        // Entries are decimal strings and are parsed back to int; this throws if an entry is not
        // numeric.
        videoFormat.nBitRate = Integer.valueOf(this.mBitRateList.get(position)).intValue();
        this.mCurBitRateIndex = position;
        this.mBitRateText.setText(this.mBitRateList.get(position));
    }

    private void updateFrameRate(int position) {
        showProgressDialog(getString(R.string.common_msg_wait), false);
        // Because the list holds "1" to "FPSMax", position p means p + 1 frames per second.
        int nFrameRate = Integer.valueOf(this.mFrameRateList.get(position)).intValue();
        EncodeManager.instance().updateFrameRate(this.mLoginDevice, this.mChannelNum, this.mIsMain, nFrameRate);
    }

    private void updateResolution(int position) {
        showProgressDialog(getString(R.string.common_msg_wait), false);
        String resolution = this.mResolutionList.get(position);
        EncodeManager.instance().updateResolution(this.mLoginDevice, this.mChannelNum, this.mIsMain, resolution);
    }

    @Override
    public void handleFragmentEvent(int method, Bundle data, int reason) {
        // Reads the position before the switch, so a bundle without it gives position 0 for every
        // event code.
        int position = data.getInt("position");
        switch (method) {
            // Codes 16, 17 and 20 match the method codes that onClick passes to goToSpinner for
            // resolution, frame rate and bit rate.
            case 16:
                updateResolution(position);
                return;
            case 17:
                updateFrameRate(position);
                return;
            case 20:
                updateBitRate(position);
                return;
            default:
                return;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stream_feamrate_layout:
                this.mCurTitle = getString(R.string.preview_feamrate);
                goToSpinner(this.mFrameRateList, this.mCurFrameRateIndex, this.mCurTitle, 17);
                return;
            case R.id.stream_bitrate_layout:
                this.mCurTitle = getString(R.string.preview_bitrate);
                goToSpinner(this.mBitRateList, this.mCurBitRateIndex, this.mCurTitle, 20);
                return;
            case R.id.stream_resolution_layout:
                this.mCurTitle = getString(R.string.preview_resolution);
                goToSpinner(this.mResolutionList, this.mCurResolutionIndex, this.mCurTitle, 16);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stream_custom);
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        windowParams.height = getResources().getDimensionPixelOffset(R.dimen.popup_body_height);
        windowParams.width = getResources().getDimensionPixelOffset(R.dimen.popup_body_width);
        getWindow().setAttributes(windowParams);
        initData();
        getViewElement();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onGetEncodeConfig(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCapabilities, VideoStandar videoStandar) {
        // Callbacks that arrive after the activity has started finishing are ignored.
        if (!isFinishing()) {
            hideProgressDialog();
            // The cached config and capabilities are replaced even when result is an error, but
            // the rows are redrawn only on success.
            this.mEncodeInfo = encodeInfo;
            this.mEncodeCapabilities = encodeCapabilities;
            if (result == 0) {
                upDateStreamLayout();
            } else {
                showToast(ErrorHelper.getError(20003, this));
            }
        }
    }

    @Override
    public void onGetEncodeConfigEX(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCapabilities, VideoStandar videoStandar, ArrayList<String> arrayList) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here points EncodeManager's results at this instance each time it comes to
        // the front.
        EncodeManager.instance().setCallback(this);
    }

    @Override
    public void onSetEncodeConfig(int result) {
        if (!isFinishing()) {
            hideProgressDialog();
            if (result == 0) {
                showToast(getString(R.string.common_msg_save_cfg_success));
                // A successful save shows the toast and then closes the popup with result code 0.
                exit();
                return;
            }
            showToast(ErrorHelper.getError(20004, this));
        }
    }

    @Override
    public void onSetEncodeConfigEX(int result) {
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop also throws away bit-rate edits that were never saved.
        finish();
    }
}
