/*
 * Runs the second step of a Wi-Fi setup for a device: it sends the network name, password and
 * device serial number over LinkIPC multicast, then watches SDK device searches for a matching
 * serial number. onViewCreated starts setConfig, which builds the packet and posts this fragment
 * as a one-second timer; run restarts the search every five ticks and reports failure at TIME_OUT.
 * invoke and run report back only through mHandler messages, and handleMessege either saves the
 * device and opens Step3Fragment or shows the error view. The tick counter lives in mLoadImage's
 * tag and is reset by clearSrc.
 */
package com.mm.buss.smartconfig;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.android.lc.smartConfig.LinkIPC;
import com.mm.common.baseClass.BaseFragment;
import com.mm.db.AlarmChannelManager;
import com.mm.db.ChannelManager;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.logic.R;
import com.mm.logic.utility.StringUtility;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Locale;

public class Step2Fragment extends BaseFragment implements View.OnClickListener,
        CB_fSearchDevicesCB, Runnable {
    /**
     * SUCCESS and FAILD are mHandler message codes read in handleMessege; TIME_OUT counts ticks of
     * run, which reposts itself every 1000 ms.
     */
    private static final int SUCCESS = 1;
    private static final int FAILD = 2;
    private static final int TIME_OUT = 60;

    private Device mDevice;
    private String mSN;
    private String mSSID;
    private String mSSIDPwd;
    private View mConfigView;
    private View mErrorView;
    private View mReTryBtn;
    private View mReStartBtn;
    private ImageView mLoadImage;
    private LinkIPC mLinkIPC;
    private boolean mCloseReceive = false;
    /**
     * Handle returned by StartSearchDevices; 0 means no search is running, and every restart stops
     * the old handle first.
     */
    private long mSearchHandle = 0;
    private int mTitleTheme = 0;
    
    /**
     * Ends one attempt: resets the tick counter so a retry counts from 0, stops multicast, drops
     * pending timer ticks and stops the search. Success, failure and onDestroy all call it.
     */
    private void clearSrc() {
        mLoadImage.setTag(0);
        mLinkIPC.native_multi_stop();
        mCloseReceive = true;
        mHandler.removeCallbacks(this);
        if (mSearchHandle != 0) {
            INetSDK.StopSearchDevices(mSearchHandle);
            mSearchHandle = 0;
        }
        postToActivity(1007, null, 0);
    }
    
    private void error() {
        clearSrc();
        mConfigView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
    }

    private void getViewElement(View rootView) {
        mConfigView = rootView.findViewById(R.id.config_layout);
        mErrorView = rootView.findViewById(R.id.error_layout);
        mReTryBtn = rootView.findViewById(R.id.retry);
        mReStartBtn = rootView.findViewById(R.id.restart);
        mLoadImage = (ImageView) rootView.findViewById(R.id.loading_image);

        mReTryBtn.setOnClickListener(this);
        mReStartBtn.setOnClickListener(this);
    }

    /**
     * Maps a ScanResult capabilities string to an encryption code by substring tests, e.g.
     * "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]" takes the WPA2 branch and gives 12.
     */
    private int getWifiEncryption(String auth) {
        int mWPA2 = -1;
        String upAuth = auth.toUpperCase(Locale.US);
        // WPA2 is tested before WPA because every "WPA2" string also contains "WPA".
        if (upAuth.indexOf("WPA2") != -1) {
            if (upAuth.indexOf("WPA2-PSK-TKIP") != -1) {
                mWPA2 = 6;
            } else if (upAuth.indexOf("WPA2-PSK-AES") != -1) {
                mWPA2 = 7;
            } else if (upAuth.indexOf("WPA2-TKIP") != -1) {
                mWPA2 = 10;
            } else if (upAuth.indexOf("WPA2-AES") != -1) {
                mWPA2 = 11;
            } else if (upAuth.indexOf("WPA2-PSK-CCMP") != -1) {
                mWPA2 = 12;
            }
        } else if (upAuth.indexOf("WPA") != -1) {
            if (upAuth.indexOf("WPA-PSK-TKIP") != -1) {
                mWPA2 = 4;
            } else if (upAuth.indexOf("WPA-PSK-CCMP") != -1) {
                mWPA2 = 5;
            } else if (upAuth.indexOf("WPA-TKIP") != -1) {
                mWPA2 = 8;
            } else if (upAuth.indexOf("WPA-CCMP") != -1) {
                mWPA2 = 9;
            }
        } else if (upAuth.indexOf("WEP") != -1) {
            if (upAuth.indexOf("WEP_OPEN") != -1) {
                mWPA2 = 2;
            } else if (upAuth.indexOf("WEP_SHARED") != -1) {
                mWPA2 = 3;
            }
        } else {
            // Text with no WPA or WEP, such as "[ESS]", gives 0; a WPA or WEP string whose cipher
            // is not listed keeps -1.
            mWPA2 = 0;
        }
        return mWPA2;
    }

    /**
     * mLinkIPC is created even when the bundle or device is missing, because clearSrc calls it
     * unconditionally.
     */
    private void initData() {
        Bundle data = getArguments();
        if (data != null) {
            mDevice = (Device) data.getSerializable("device");
            if (mDevice == null) {
                return;
            }
            mSSID = data.getString("ssid");
            mSSIDPwd = data.getString("ssidPassword");
            // The serial number that invoke compares against is read from the device's IP field.
            mSN = mDevice.getIp();
            mTitleTheme = data.getInt("titleTheme", 0);
        }
        mLinkIPC = new LinkIPC();
    }

    /**
     * Saves the configured device with fixed type 0, port 37777 and one channel, plus its channel
     * and alarm-output rows.
     */
    private void insertDevice() {
        Bundle data = getArguments();

        if (data != null) {
            mDevice.setDeviceType(0);
            mDevice.setPort(String.valueOf(37777));
            // 设备通道数未知，默认为1
            mDevice.setChannelCount(1);

            // A record with the same name, IP and port already present skips the insert and the
            // refresh notice.
            if (DeviceManager.instance().isDevExist(mDevice.getDeviceName(), 
                    mDevice.getIp(), String.valueOf(37777), 0)) {
                return;
            }

            DeviceManager.instance().addDevice(mDevice);
            // The new id is written into the device and back into the arguments bundle, which
            // handleMessege hands to Step3Fragment.
            int id = DBHelper.instance().getSequence("devices");
            mDevice.setId(id);
            data.putSerializable("device", mDevice);

            // -1 means no id was obtained, so no channel rows are added.
            if (id != -1) {
                ChannelManager.instance().insertChannelsByDid(id, 1, 
                        getActivity().getString(R.string.remote_chn_num));
                        
                //添加报警联动中心报警输出
                AlarmChannelManager.instance().insertAlarmChannelByDev(id, 20, getActivity().getString(R.string.fun_alarm_out));
            }
            
            //增加设备完成后通知父界面刷新设备列表
            postToActivity(1005, null, R.id.main_fragment);
        }
    }

    private void reStart() {
        FragmentManager fm = getFragmentManager();
        fm.popBackStack();
    }

    /**
     * Shows the progress layout again and runs a fresh attempt; clearSrc has already reset the
     * counter.
     */
    private void reTry() {
        mConfigView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
        setConfig();
    }

    @SuppressWarnings("deprecation")
    private void setConfig() {
        postToActivity(1006, null, 0);
        mCloseReceive = false;

        // Encryption is only detected when the phone is currently joined to mSSID; getSSID returns
        // the name in quotes, so quotes are stripped before comparing.
        WifiManager manager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        ScanResult scanResult = null;
       
        if (manager != null) {
            WifiInfo info = manager.getConnectionInfo();
            if (null != info && null != info.getSSID()
                    && info.getSSID().replaceAll("\"", "").equals(mSSID)) {
                List<ScanResult> results = manager.getScanResults();
                if (results != null) {
                    for (ScanResult s : results) {
                        if (s.SSID.replaceAll("\"", "").equals(mSSID)) {
                            scanResult = s;
                            break;
                        }
                    }
                }
            }
        }

        // Stays 0 when the network is not in the scan results.
        byte mWPA2 = 0;
        if (scanResult != null) { 
            mWPA2 = (byte) getWifiEncryption(scanResult.capabilities);
        }

        byte namelength = (byte) mSSID.getBytes().length;
        byte[] nameData = mSSID.getBytes();

        byte pwdlength = (byte) (!TextUtils.isEmpty(mSSIDPwd) ? mSSIDPwd
                .getBytes().length : 0);
        byte[] pwdData = TextUtils.isEmpty(mSSIDPwd) ? null : mSSIDPwd
                .getBytes();

        byte Snlength = (byte) mSN.getBytes().length;
        byte[] Sndata = mSN.getBytes();

        // 数据包：标志、加密方式、SSID长度及内容、密码长度及内容、序列号长度及内容
        ByteBuffer byteBuffer = ByteBuffer.allocate(255);
        // Layout: 0x10, encryption, then length-prefixed SSID, password and serial. E.g. a 4-byte
        // SSID, 8-byte password and 10-byte serial give 1+1+1+4+1+8+1+10 = 27 bytes; all of it
        // must fit the 255 allocated, or put throws BufferOverflowException.
        byteBuffer.put((byte) 0x10);
        byteBuffer.put(mWPA2);
        byteBuffer.put(namelength);
        byteBuffer.put(nameData);
        byteBuffer.put(pwdlength);
        if (pwdData != null) {
            byteBuffer.put(pwdData);
        }
        byteBuffer.put(Snlength);
        byteBuffer.put(Sndata);
        // flip sets the limit to the bytes written, so buffer gets exactly the packet, not 255
        // bytes.
        byteBuffer.flip();
        
        byte[] buffer = new byte[byteBuffer.limit()];
        byteBuffer.get(buffer);
        // The timer is posted first; its first tick (tick 0) starts the device search.
        mHandler.post(this);
        
        mLinkIPC.native_multi_start(buffer);
    }

    private void switchContent(Fragment to) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(R.id.fragment_comment, to);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void handleMessege(Message msg) {
        // Messages that arrive while the fragment is not visible are dropped.
        if(!isVisible()) {
            return;
        }
        
        switch (msg.what) {
        case SUCCESS:
            // Stopping the timer and search first keeps a late FAILD or second SUCCESS from
            // following the page switch.
            clearSrc();
            insertDevice();
            Fragment fragment = new Step3Fragment();
            fragment.setArguments(getArguments());
            switchContent(fragment);
            break;
        case FAILD:
            error();
            break;
        }
    }

    @Override
    public void invoke(DEVICE_NET_INFO_EX deviceInfo) {
        String SerialNo = StringUtility.byteArray2String(deviceInfo.szSerialNo);
        if (mSN.equals(SerialNo)) {
            mCloseReceive = true;
            // Work is handed to mHandler so clearing, saving and switching happen in
            // handleMessege.
            mHandler.obtainMessage(SUCCESS).sendToTarget();
            postToActivity(1006, null, 0);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.retry) {
            reTry();
        } else if (id == R.id.restart) {
            reStart();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        View rootView = inflater.inflate(R.layout.smartconfig_step2, container, false);
        // Themes 2 and 3 use the dialog layout; any other value keeps the default one.
        switch (mTitleTheme) {
            case 2:
            case 3:
                rootView = inflater.inflate(R.layout.smartconfig_step2_dialog, container, false);
                break;
            default:
                break;
        }
        
        getViewElement(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Stops multicast, timer and search so none outlive the fragment.
        clearSrc();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        postToActivity(1002, null, R.id.main_fragment);

        AnimationDrawable frameAnim = (AnimationDrawable) mLoadImage
                .getBackground();
        // Stopping first makes the animation restart from its first frame.
        frameAnim.stop();
        frameAnim.start();
        
        setConfig();
    }

    @Override
    public void run() {
        int time = 0;
        if (mLoadImage.getTag() != null) {
            time = (Integer) mLoadImage.getTag();
        }
        // Ticks 0, 5, 10 … 60 restart the search, 13 starts before a timeout.
        if (time % 5 == 0) {
            if (mSearchHandle != 0) {
                INetSDK.StopSearchDevices(mSearchHandle);
                mSearchHandle = 0;
            }
            mSearchHandle = INetSDK.StartSearchDevices(this);
        }
        // At tick 60 FAILD is sent and the timer is not reposted, so failure comes about 60
        // seconds after setConfig.
        if (time == TIME_OUT) {
            mHandler.obtainMessage(FAILD).sendToTarget();
        } else {
            time++;
            mLoadImage.setTag(time);
            mHandler.postDelayed(this, 1000);
        }
    }
}
