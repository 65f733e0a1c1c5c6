/*
 * Runs the device-management screen: a pull-to-refresh list of stored devices on one side, and a
 * child container (R.id.right_fragment) that shows the settings, add, device-card, cloud-import or
 * empty screen for the current choice. The shared state is mItems, which is rebuilt from
 * DeviceModule after every change, where a row with enable == false marks the selected device,
 * together with its index mCurDevPosition. Host messages arrive through handleMessege, and
 * mHandler messages and list or button clicks call the add, update, delete, refresh and sort
 * routines, which rebuild mItems and then reselect a row. The cloud-account login state read from
 * the "dss_config" preferences controls the import row and its settings popup. Cloud queries
 * report back through onQueryCloudDevicesResult, which posts to mHandler. onCreateView must run
 * initDate before initViewElement, because the view setup reads mItems, mPreferences and mIsLogin.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.push.CommonSpinnerFragment;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.android.direct.gdmsspad.widget.pullListView.PullToRefreshListView;
import com.mm.buss.device.DeviceModule;
import com.mm.buss.device.QueryCloudDevicesTask;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.widget.dialog.MyAlertDialog;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.logic.utility.SharedPreferUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备管理fragment
 * 
 */
public class DeviceManagerFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemLongClickListener,
        PullToRefreshListView.OnRefreshListener,
        QueryCloudDevicesTask.OnQueryCloudDevicesResultListener {

    /**
     * The what code that onQueryCloudDevicesResult posts to mHandler, handled in the same switch
     * as code 38.
     */
    private static final int QUERY_CLOUD_DEVICES = 101;

    /**
     * The default address for onPsdSettingClick, used for every account type except 1.
     */
    private static final String DH_MODIFYPSD = "http://www.password-portal-a.example";

    /**
     * Opened by onPsdSettingClick only when mAccountType is 1.
     */
    private static final String QUICK_MODIFYPSD = "http://www.password-portal-b.example";

    /**
     * The arrow image inside the import row. setCloudAccount shows or hides it, and onClick uses
     * that visibility to choose between the settings popup and the import screen.
     */
    private ImageView mAccountSettingBtn;
    /**
     * The add, import and export rows use their disabled state to mark which action screen is
     * open. sortDeviceList only reselects a device while all three are enabled.
     */
    private View mAddDeviceBtn;
    private View mImportDeviceBtn;
    private View mExportDeviceBtn;
    /**
     * The divider under the import row, shown and hidden together with that row in
     * setCloudAccount.
     */
    private View mImportDeviceLine;
    
    private ImageView mAddDevImageView;
    private TextView mAddDeVTextView;
    private TextView mExportDeviceTextView;

    private ImageView mExportDeviceImageView;
    private ImageView mImportDeviceImageView;
    
    private TextView mImportDeViewText;

    /**
     * Its item positions are one higher than the mItems indexes, so every listener subtracts 1
     * before indexing.
     */
    private PullToRefreshListView mDeviceListView;

    /**
     * Reads the mItems field at call time, so replacing mItems is picked up at the next
     * notifyDataSetChanged.
     */
    private MyAdapter mMyAdapter;

    /**
     * Replaced with a new list every time the devices are reloaded. It is never edited in place,
     * except for the enable flags.
     */
    private List<ListItem> mItems;

    /**
     * Built in initDate with mHandler. deleteDevice hands the device and its position to it.
     */
    private LocalDeviceManager mDeviceManager;

    /**
     * Used as the parent view when onSettingClick shows the popup.
     */
    private View mRootView;

    // 当前账户信息类型
    private int mAccountType;

    // ddns密码
    private String mPassword;

    // ddns账号
    private String mAccount;

    // 当前保存的账号信息：是否登录ddns，自动登录标志
    private boolean mIsLogin = false;

    // 当前选中的设备位置
    private int mCurDevPosition;

    /**
     * The "dss_config" store. initDate reads the account fields from it, setCloudAccount reads the
     * displayed name, and onLogoutClick writes to it.
     */
    private SharedPreferences mPreferences;

    // ddns设置弹框
    private PopupWindow mAccountSettingWindow;

    /**
     * Runs the results of asynchronous work on the UI. Messages that arrive while the fragment is
     * not visible are dropped, so no view is touched after it leaves the screen.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 当fragment处于不活跃时及时不处理消息
            if (!isVisible()) {
                return;
            }
            switch (msg.what) {
            // arg1 carries a list index, which showNextDevice uses to pick the device to show
            // next.
            case 38:
                int position = msg.arg1;
                showNextDevice(position);
                break;
            case QUERY_CLOUD_DEVICES:
                // The pull-to-refresh spinner is stopped before any branch, so it ends on both
                // success and error.
                mDeviceListView.onRefreshComplete();
                int errorId = msg.arg1;
                // errorId 0 counts as a successful login: the import row switches to account mode,
                // and the list is reloaded only when the query returned at least one device.
                if (errorId == 0) {
                    mIsLogin = true;
                    setCloudAccount(mIsLogin);
                    // onQueryCloudDevicesResult is the only sender of this code, and it always
                    // stores a Boolean here.
                    boolean haveCloudDevice = (Boolean) msg.obj;
                    if (haveCloudDevice) {
                        // 先刷新设备管理界面的数据
                        refreshDeviceList(true);
                    }
                    showToast(R.string.ddns_dev_refresh);
                } else {
                    // -1 shows a timeout toast, 1 shows an empty-list toast, and 2 opens the
                    // password-error dialog. Any other nonzero code is ignored.
                    switch (errorId) {
                    case -1:
                        showToast(R.string.common_msg_request_timeout);
                        break;
                    case 1:
                        showToast(R.string.ddns_empty_dev);
                        break;
                    case 2:
                        showPsdErrorDialog();
                        break;
                    default:
                        break;
                    }
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * A long press deletes at once, with no confirmation. Position 1 (the first device) maps to
     * mItems index 0.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        if (mDeviceManager != null) {
            deleteDevice(position - 1);
        }
        return true;
    }

    @Override
    public void onRefresh() {
        // Called by the pull gesture. The spinner stays up until onRefreshCloudList or the
        // QUERY_CLOUD_DEVICES handler calls onRefreshComplete.
        onRefreshCloudList();
    }

    /**
     * Does no UI work itself. It packs the error code into arg1 and the "any devices" flag into
     * obj, and handleMessage does the UI work from that message.
     */
    @Override
    public void onQueryCloudDevicesResult(int errorId, List<Device> data) {
        // 当fragment处于不活跃时及时不处理消息
        if (!isVisible()) {
            return;
        }
        Message msg = new Message();
        // For example, three returned devices give obj = true and an empty list gives false. Only
        // the flag is forwarded, and the list is reloaded later from DeviceModule.
        if (data.size() > 0) {
            msg.obj = true;
        } else {
            msg.obj = false;
        }
        msg.what = QUERY_CLOUD_DEVICES;
        msg.arg1 = errorId;
        mHandler.sendMessage(msg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is inflated here and not in onCreateChildView, which returns null.
        mRootView = inflater.inflate(R.layout.device_manager_fragment_layout,
                container, false);
        initDate();
        initViewElement(mRootView);
        // With no devices the empty screen opens. Otherwise row 0 is selected and its settings
        // screen opens.
        if (mItems.size() == 0) {
            goToEmptyFragment();
        } else {
            goToFirstDevSettingFragment();
        }

        return mRootView;
    }

    @Override
    protected View onCreateChildView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The popup position is computed from on-screen coordinates in onSettingClick, so it is
     * dismissed when the screen orientation changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 当Activity横竖屏切换时，让弹出的设置窗口消失
        if (mAccountSettingWindow != null && mAccountSettingWindow.isShowing()) {
            mAccountSettingWindow.dismiss();
        }
    }

    /**
     * Creates the models that initViewElement depends on. The adapter can be created after mItems
     * because it reads the field lazily.
     */
    private void initDate() {
        mDeviceManager = new LocalDeviceManager(getActivity(), mHandler);
        // getItems marks every row enabled, so at first no row appears selected until switchItem
        // runs.
        mItems = ListItem.getItems(DeviceModule.instance().getAllDevice(
                0, getActivity()));
        mMyAdapter = new MyAdapter(getActivity());
        mPreferences = getActivity().getSharedPreferences("dss_config",
                Context.MODE_PRIVATE);
        // Missing keys fall back to an empty name and password, type 0 and logged out.
        mAccount = mPreferences.getString("ddnsName", "");
        mPassword = mPreferences.getString("ddnsPassword", "");
        mAccountType = mPreferences.getInt("ddnsType", 0);
        // The auto-login flag stands for the login state, so a saved auto-login account starts in
        // account mode.
        mIsLogin = mPreferences.getBoolean("ddnsAutoLogin", false);
    }

    /**
     * Works on the host activity's title bar and not on this fragment's layout, so the activity
     * must contain title_layout.
     */
    private void initTitle() {
        // 设置右侧按钮隐藏
        View titleLayout = getActivity().findViewById(R.id.title_layout);
        ((ImageView) titleLayout.findViewById(R.id.title_right))
                .setVisibility(View.INVISIBLE);
        ((ImageView) titleLayout.findViewById(R.id.title_right_ex))
                .setVisibility(View.INVISIBLE);
        TextView centerView  = (TextView) titleLayout.findViewById(R.id.title_center);
        centerView.setText(R.string.fun_dev_manage);
    }

    /**
     * 初始化控件
     * 
     * @param view
     */
    private void initViewElement(View view) {
        // The add, card, import and sort rows reuse one item layout, so each row's description,
        // icon and arrow are looked up under that row's own root view.
        initTitle();

        mAddDeviceBtn = view.findViewById(R.id.devicemanager_adddevice_btn);
        mAddDeVTextView = (TextView) mAddDeviceBtn.findViewById(R.id.device_item_desc);
        mAddDevImageView = (ImageView) mAddDeviceBtn.findViewById(R.id.device_icon);
        ImageView addArrowImg = ((ImageView) mAddDeviceBtn
                .findViewById(R.id.device_arrow));
        
        mExportDeviceBtn = view.findViewById(R.id.devicemanager_qrcode_btn);
        mExportDeviceTextView = (TextView)mExportDeviceBtn.findViewById(R.id.device_item_desc);
        mExportDeviceImageView = (ImageView)mExportDeviceBtn.findViewById(R.id.device_icon);
        // The card row has no arrow. The add row's arrow is hidden further down through
        // addArrowImg.
        mExportDeviceBtn.findViewById(R.id.device_arrow).setVisibility(View.GONE);
        
        mImportDeviceBtn = view
                .findViewById(R.id.devicemanager_inportdevice_btn);
        mImportDeviceLine = view.findViewById(R.id.devicemanager_inportdevice_line);
        
        mImportDeViewText = (TextView) mImportDeviceBtn.findViewById(R.id.device_item_desc);
        mImportDeviceImageView = ((ImageView) mImportDeviceBtn.findViewById(R.id.device_icon));
        // The import row's arrow doubles as the account-settings indicator. It gets the logout
        // icon and stays hidden until setCloudAccount(true).
        mAccountSettingBtn = (ImageView) mImportDeviceBtn.findViewById(R.id.device_arrow);

        mDeviceListView = (PullToRefreshListView) view
                .findViewById(R.id.devicemanager_listview);

        // 设置item及对应的资源
        mAddDeVTextView.setText(R.string.dev_add_device);
        mAddDevImageView.setBackgroundResource(R.drawable.cameralist_addcamera);
        addArrowImg.setVisibility(View.GONE);
        
        mExportDeviceTextView.setText(R.string.dev_create_device_card);
        mExportDeviceImageView.setBackgroundResource(R.drawable.devicemanager_createdev_card);
        
        mAccountSettingBtn.setImageResource(R.drawable.device_body_logout);
        mAccountSettingBtn.setVisibility(View.GONE);

        View sortBtn = view.findViewById(R.id.devicemanager_sort_btn);
        ImageView funImgName = (ImageView) sortBtn.findViewById(R.id.device_icon);
        funImgName.setBackgroundResource(R.drawable.device_body_list_n);
        ImageView funImgType = ((ImageView) sortBtn
                .findViewById(R.id.device_arrow));
        // The tag lets onClick tell this arrow apart from other views with the device_arrow id.
        funImgType.setTag("sort");
        funImgType.setOnClickListener(this);
        // The selected state mirrors the stored sort flag: selected shows the time icon and
        // unselected shows the name icon. onSortClick toggles the same pair.
        boolean enableSort = SharedPreferUtility.enableSort(getActivity());
        funImgType.setSelected(enableSort);
        if (enableSort) {
            funImgType.setImageResource(R.drawable.device_body_time_n);
        } else {
            funImgType.setImageResource(R.drawable.device_body_name_n);
        }

        // 初始化设置框
        initSettingWindow();

        // With no stored login, the import row and its divider are set to GONE.
        setCloudAccount(mIsLogin);

        mAddDeviceBtn.setOnClickListener(this);
        mExportDeviceBtn.setOnClickListener(this);
        mImportDeviceBtn.setOnClickListener(this);
        mDeviceListView.setAdapter(mMyAdapter);
        // The item click ignores rapid repeats, clears the child pane, then selects the row and
        // opens its settings through switchDevice.
        mDeviceListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        if (!UIUtility.isFastDoubleClick(view.getId())) {
                            cleanFragment();
                            // Converts the list position to an mItems index, so position 3 becomes
                            // index 2.
                            int pos = position - 1;
                            Device device = mItems.get(pos).device;
                            Fragment fragment = new DeviceSettingFragment();
                            Bundle args = new Bundle();
                            args.putInt("deviceId", device.getId());
                            fragment.setArguments(args);
                            switchDevice(pos);
                            mItems.get(pos).enable = false;
                            mMyAdapter.notifyDataSetChanged();
                        }
                    }
                });

        mDeviceListView.setOnItemLongClickListener(this);
        mDeviceListView.setonRefreshListener(this);
        
        // Header dividers are enabled only while at least one device is listed. The refresh
        // routines repeat this rule after each reload.
        if (mItems.size() > 0) {
            mDeviceListView.setHeaderDividersEnabled(true);
        } else {
            mDeviceListView.setHeaderDividersEnabled(false);
        }
        
    }

    /**
     * Builds the account popup once. setSettingWindowUI rebuilds it only if the field is null.
     */
    private void initSettingWindow() {
        // 初始化设置框的显示
        int width = getResources().getDimensionPixelOffset(
                R.dimen.popup_cloud_account_setting_width);
        int height = getResources().getDimensionPixelOffset(
                R.dimen.popup_cloud_account_setting_height);
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        View inflater = mInflater.inflate(
                R.layout.device_manager_import_setting_layout, null);

        mAccountSettingWindow = new PopupWindow(inflater, width, height);
        mAccountSettingWindow.setOutsideTouchable(true);
        // PopupWindow only dismisses on a touch outside it when it has a background drawable, so
        // one is set even though it is empty.
        mAccountSettingWindow.setBackgroundDrawable(new BitmapDrawable());
        // On any dismissal the backdrop that onSettingClick showed through showPopBg is hidden
        // again.
        mAccountSettingWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                MainActivity main = MainActivity.getInstance();
                main.hindPopBg();
            }
        });

        View modifyPsdBtn = inflater
                .findViewById(R.id.devicemanager_modifypassword_btn);
        View logoutBtn = inflater.findViewById(R.id.devicemanager_logout_btn);

        // Both popup buttons are routed to this fragment's onClick, which tells them apart by view
        // id.
        modifyPsdBtn.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
    }

    /**
     * The host's dispatcher. Some codes change the list here, and the listed block of codes is
     * forwarded unchanged to the fragment in the child pane.
     */
    @Override
    public void handleMessege(Message msg) {
        int type = msg.what;
        Bundle data = msg.getData();
        switch (type) {
        case 6:
            // The assignment sets mIsLogin before setCloudAccount runs. The displayed name comes
            // from the "ddnsName" preference, while the bundle values only update the fields used
            // by later cloud queries.
            setCloudAccount(mIsLogin = true);
            if (data != null) {
                mAccount = data
                        .getString("cloudAccount");
                mAccountType = data
                        .getInt("cloudAccountType");
                mPassword = data
                        .getString("cloudPas");
            }
            break;
        case 28:
            // Reloads the list and highlights the last device without opening its settings screen.
            addDevice();
            break;
        case 29:
            updateDevice();
            break;
        case 7:
            // Deletes the currently selected row, as opposed to the long-press path, which deletes
            // the pressed row.
            deleteDevice(mCurDevPosition);
            break;
        case 27:
            // true reloads and opens the selected device's settings, while 1005 below only moves
            // the highlight.
            refreshDeviceList(true);
            break;
        case 1005:
            refreshDeviceList(false);
            break;
        case 8:
            switchDevice(mCurDevPosition);
            break;
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
        case 24:
        case 25:
        case 26:
        case 30:
        case 1001:
        case 1002:
        case 1003:
            // 转发给右侧的子fragment处理
            BaseFragment baseFragment = (BaseFragment) getChildFragmentManager()
                    .findFragmentById(R.id.right_fragment);
            Message messege = new Message();
            messege.what = type;
            messege.setData(data);
            baseFragment.handleMessege(messege);
            break;
        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on resultCode first. resultCode 101 is then split on requestCode: 101 passes
        // a serial number to DeviceEditFragment, and any other request is treated as a QR scan.
        switch (resultCode) {
        case 101:
            if (requestCode == 101) {
                Fragment fragment = getChildFragmentManager()
                        .findFragmentById(R.id.right_fragment);
                // setSN is only called when the child pane currently holds a DeviceEditFragment.
                // Otherwise the returned value is dropped.
                if (fragment != null && fragment instanceof DeviceEditFragment) {
                    String sn = data.getStringExtra("request");
                    ((DeviceEditFragment) fragment).setSN(sn);
                }
            } else {
                Bundle bundle = data.getExtras();
                String result = bundle
                        .getString("request");
                // The list is reloaded only if parseQRResult returns at least one entry.
                List<Integer> list = DeviceModule.instance().parseQRResult(
                        result);
                if (!list.isEmpty()) {
                    refreshDeviceList(true);
                }
            }
            break;
        case 108:
            // resultCode 108 is turned into a message with what 14 for the child fragment, if one
            // is present.
            BaseFragment baseFragment = (BaseFragment) getChildFragmentManager()
                    .findFragmentById(R.id.right_fragment);
            if (baseFragment != null) {
                Message msg = new Message();
                msg.what = 14;
                baseFragment.handleMessege(msg);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Repeated taps on the same view id within the fast-click window are ignored before any
        // dispatch.
        if (UIUtility.isFastDoubleClick(id)) {
            return;
        }

        switch (id) {
        case R.id.devicemanager_adddevice_btn:
            cleanFragment();
            onAddDevClick(v);
            break;
        case R.id.devicemanager_qrcode_btn:
            cleanFragment();
            onCreatDeviceCardClick(v);
            break;
        case R.id.devicemanager_inportdevice_btn:
            // The import row behaves as two buttons: when logged in (arrow visible) it opens the
            // account popup, and otherwise it clears the pane and opens the import screen.
            if (mAccountSettingBtn.getVisibility() == View.VISIBLE) {
                onSettingClick(v);
            } else {
                cleanFragment();
                onImportDevClick(v);
            }
            break;
        case R.id.device_arrow:
            Object tag = v.getTag();
            if ("sort".equals(tag)) {
                onSortClick((ImageView) v);
            }
            break;
        case R.id.devicemanager_logout_btn:
            onLogoutClick();
            break;
        case R.id.devicemanager_modifypassword_btn:
            onPsdSettingClick();
            break;
        default:
            break;
        }
    }

    /**
     * Closes the shared spinner fragment if one is open, then removes whatever sits in the child
     * pane and pops the back stack. commitAllowingStateLoss avoids an exception when this runs
     * after state has been saved.
     */
    private void cleanFragment() {
        CommonSpinnerFragment spinnerFragment = CommonSpinnerFragment.instance;
        if (spinnerFragment != null) {
            spinnerFragment.goBack();
        }
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        Fragment fragment = getChildFragmentManager().findFragmentById(
                R.id.right_fragment);
        trans.remove(fragment);
        trans.commitAllowingStateLoss();
        getChildFragmentManager().popBackStack();
    }

    /**
     * 添加设备
     */
    private void onAddDevClick(View view) {
        enableViews(false, mAddDeviceBtn);
        enableViews(true, mImportDeviceBtn, mExportDeviceBtn);
        clearDevice();
        Fragment fragment = new DeviceTypeFragment();
        Bundle args = new Bundle();
        args.putInt("titleTheme", 0);
        fragment.setArguments(args);
        switchContent(fragment);
    }

    /**
     * 创建设备卡
     */
    private void onCreatDeviceCardClick(View view) {
        enableViews(false, mExportDeviceBtn);
        enableViews(true, mAddDeviceBtn, mImportDeviceBtn);
        clearDevice();
        Fragment fragment = new DeviceCardFragment();
        Bundle args = new Bundle();
        args.putInt("titleTheme", 0);
        fragment.setArguments(args);
        switchContent(fragment);
    }

    /**
     * 导入云设备
     */
    private void onImportDevClick(View view) {
        enableViews(false, mImportDeviceBtn);
        enableViews(true, mAddDeviceBtn, mExportDeviceBtn);
        clearDevice();
        DeviceImportCloudFragment fragment = new DeviceImportCloudFragment();
        switchContent(fragment);
    }

    /**
     * 刷新云设备列表
     */
    private void onRefreshCloudList() {
        if (mIsLogin) {
            DeviceModule.instance().queryCloudDevices(getActivity(), mAccount,
                    mPassword, mAccountType, mIsLogin, this);
        } else {
            showToast(R.string.ddns_dev_refresh);
            mDeviceListView.onRefreshComplete();
        }
    }

    /**
     * 设置云账号
     * 
     */
    private void onSettingClick(View view) {
        setSettingWindowUI(mAccountType);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int y = getResources().getDimensionPixelOffset(
                R.dimen.popup_cloud_account_setting_height);
        int x = view.getRight() + 5;
        int newY = location[1] - (y - view.getHeight()) / 2;
        mAccountSettingWindow.showAtLocation(mRootView, Gravity.NO_GRAVITY, x,
                newY);
        MainActivity main = MainActivity.getInstance();
        main.showPopBg();
    }

    /**
     * 注销云账号
     */
    private void onLogoutClick() {
        SharedPreferences.Editor edit = mPreferences.edit();
        edit.putString("ddnsPassword", "");
        edit.putBoolean("ddnsAutoLogin", false);
        edit.commit();
        setCloudAccount(false);
        if (mAccountSettingWindow != null && mAccountSettingWindow.isShowing()) {
            mAccountSettingWindow.dismiss();
        }
    }

    /**
     * 更改密码
     */
    private void onPsdSettingClick() {
        if (mAccountSettingWindow != null && mAccountSettingWindow.isShowing()) {
            mAccountSettingWindow.dismiss();
        }
        String url = DH_MODIFYPSD;
        switch (mAccountType) {
        case 1:
            url = QUICK_MODIFYPSD;
            break;
        case 2:
            url = DH_MODIFYPSD;
            break;
        default:
            break;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

    // 化简ListView得adapter
    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position).device;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the click handlers rely on the position alone.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are reused through a ViewHolder stored in the tag, so each row layout is
            // inflated and looked up only once.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.device_item, null);
                holder = new ViewHolder();
                holder.rootView = (View) convertView
                        .findViewById(R.id.device_item_layout);
                holder.title = (TextView) convertView
                        .findViewById(R.id.device_item_desc);
                holder.icon = (ImageView) convertView
                        .findViewById(R.id.device_icon);
                holder.arrow = (ImageView) convertView
                        .findViewById(R.id.device_arrow);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Device device = mItems.get(position).device;
            holder.title.setText(device.getDeviceName());
            holder.arrow.setVisibility(View.GONE);

            // A device with a null user name gets the error icon. Any non-null name, even an empty
            // one, gets the normal icon.
            if (device.getUserName() == null) {
                holder.icon
                        .setBackgroundResource(R.drawable.devicemanager_device_error);
            } else {
                holder.icon
                        .setBackgroundResource(R.drawable.devicemanager_device);
            }

            // enable == false is how the selected device is highlighted, since the row and its
            // parts are drawn disabled.
            boolean enable = mItems.get(position).enable;
            holder.title.setEnabled(enable);
            holder.icon.setEnabled(enable);
            holder.rootView.setEnabled(enable);
           
            return convertView;
        }

        class ViewHolder {
            View rootView;
            TextView title;
            ImageView icon;
            ImageView arrow;
        }
    }

    /**
     * Pairs a Device with its display flag. At most one item is set to false by switchItem,
     * addDevice or sortDeviceList to mark the selection.
     */
    static class ListItem {
        public boolean enable = false;
        public Device device;

        public ListItem(boolean enable, Device device) {
            super();
            this.enable = enable;
            this.device = device;
        }

        /**
         * Keeps the order of the given devices and marks every item enabled. An empty input gives
         * an empty list.
         */
        public static List<ListItem> getItems(List<Device> data) {
            List<ListItem> items = new ArrayList<ListItem>();
            for (Device device : data) {
                items.add(new ListItem(true, device));
            }
            return items;
        }
    }

    /**
     * 设置云账号的可见信息
     * 
     * @param selection
     */
    private void setCloudAccount(boolean selection) {
        if (selection) {
            String account = mPreferences.getString("ddnsName", "");
            mImportDeviceImageView
                    .setBackgroundResource(R.drawable.devicemanager_username);
            mImportDeViewText.setText(account);
            mAccountSettingBtn.setVisibility(View.VISIBLE);
            mIsLogin = true;
            mImportDeviceBtn.setVisibility(View.VISIBLE);
            mImportDeviceLine.setVisibility(View.VISIBLE);
        } else {
            mImportDeviceImageView
                    .setBackgroundResource(R.drawable.devicemanager_importdev);
            mImportDeViewText.setText(getString(R.string.dev_import_cloud_dev));
            mAccountSettingBtn.setVisibility(View.GONE);
            mIsLogin = false;
            mImportDeviceBtn.setVisibility(View.GONE);
            mImportDeviceLine.setVisibility(View.GONE);
        }
    }

    /**
     * 根据账号类型设置修改密码按钮的可见性
     * 
     * @param type
     */
    private void setSettingWindowUI(int type) {
        if (mAccountSettingWindow == null) {
            initSettingWindow();
        }
        PopupWindow settingWindow = mAccountSettingWindow;
        View inflater = settingWindow.getContentView();
        View modifyPsdBtn = inflater
                .findViewById(R.id.devicemanager_modifypassword_btn);
        switch (type) {
        case 0:
        case 4:
            modifyPsdBtn.setVisibility(View.GONE);
            return;
        default:
            modifyPsdBtn.setVisibility(View.VISIBLE);
            return;
        }
    }

    /**
     * 云账号密码错误提示框
     */
    private void showPsdErrorDialog() {
        showConfirmAndCancelDialog(getActivity(),
                R.string.common_msg_pwd_modify_login_error,
                new MyAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(MyAlertDialog dialog, int which) {
                        onLogoutClick();
                        onImportDevClick(mImportDeviceBtn);
                    }
                });
    }

    /**
     * 设备排序
     * 
     * @param img
     *            触发排序的图标
     */
    private void onSortClick(ImageView img) {
        boolean mFrontStateSelected = img.isSelected();
        SharedPreferUtility.setSortEnable(getActivity(), !mFrontStateSelected);
        img.setSelected(!mFrontStateSelected);
        if (!mFrontStateSelected) {
            img.setImageResource(R.drawable.device_body_time_n);
        } else {
            img.setImageResource(R.drawable.device_body_name_n);
        }
        sortDeviceList();
    }

    /**
     * 使所有的选项没有被选中
     */
    private void clearDevice() {
        if (mItems != null && mItems.size() != 0) {
            for (ListItem item : mItems) {
                item.enable = true;
            }
            if (mMyAdapter != null)
                mMyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新设备列表
     * @param switchFirst  
     *        为true则切换设备并显示其设置界面
     *        为false则只切换选中的Item
     */
    private void refreshDeviceList(boolean switchFirst) {
        if (mItems != null) {
            mItems.clear();
            List<Device> data = DeviceModule.instance().getAllDevice(
                    0, getActivity());
            mItems = ListItem.getItems(data);
        }

        if (mItems.size() == 0) {
            mDeviceListView.setHeaderDividersEnabled(false);
        } else {
            mDeviceListView.setHeaderDividersEnabled(true);
        }

        if (mMyAdapter != null) {
            mMyAdapter.notifyDataSetChanged();
        }

        // true reselects the row and reopens its settings screen. false only moves the highlight
        // and leaves the child pane as it is.
        if (mItems != null && mItems.size() > 0) {
            Device lastSelected = DeviceManager.instance().getLastDevice();
            int index;
            if (null != lastSelected) {
                index = 0;
                for (ListItem item : mItems) {
                    if (item.device.getId() == lastSelected.getId()) {
                        index = mItems.indexOf(item);
                        break;
                    }
                }
            } else {
                index = mCurDevPosition;
            }

            if (switchFirst) {
                switchDevice(index);
            } else {
                switchItem(index);
            }
        }
    }

    /**
     * 更新Item
     */
    private void updateDevice() {
        if (mItems != null && mMyAdapter != null) {
            ListItem listItem = mItems.get(mCurDevPosition);
            if (listItem != null) {
                listItem.device = DeviceManager.instance().getDeviceByID(
                        listItem.device.getId());
            } else {
                return;
            }
            mMyAdapter.notifyDataSetChanged();
            mDeviceListView.setSelection(mCurDevPosition);
        }
    }

    /**
     * 删除设备
     */
    private void deleteDevice(int position) {
        if (mDeviceManager != null) {
            Device device = (Device) mMyAdapter.getItem(position);
            mDeviceManager.deleteDevice(device, position);
        }
    }

    /**
     * 当没有需要展示的设备时，进入到空设备界面,此时将所有选项设置成可选择
     */
    private void goToEmptyFragment() {
        mCurDevPosition = -1;
        enableViews(true, mAccountSettingBtn, mImportDeviceBtn, mExportDeviceBtn);
        Fragment fragment = new DeviceEmptyFragment();
        switchContent(fragment);
    }

    /**
     * 切换fragment
     */
    private void switchContent(Fragment fragment) {
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        trans.replace(R.id.right_fragment, fragment);
        trans.commitAllowingStateLoss();
    }

    /**
     * 切换设备
     * 
     * @param nextPos
     *            下一个设备的位置
     */
    private void switchDevice(int nextPos) {
        switchItem(nextPos);
        if (nextPos < 0 || nextPos >= mItems.size()) return; // no device at this position: nothing to show
        Device device = mItems.get(nextPos).device;
        Fragment fragment = new DeviceSettingFragment();
        Bundle args = new Bundle();
        args.putInt("deviceId", device.getId());
        fragment.setArguments(args);
        switchContent(fragment);
    }

    /**
     * 切换Item
     * 
     * @param nextPos
     *            下一个设备的位置
     */
    private void switchItem(int nextPos) {
        if (mItems.size() == 0) {
            goToEmptyFragment();
        } else if (nextPos < mItems.size() && nextPos >= 0) {
            enableViews(true, mAddDeviceBtn, mImportDeviceBtn, mExportDeviceBtn);
            for (ListItem item : mItems) {
                item.enable = true;
            }
            mItems.get(nextPos).enable = false;
            if (mMyAdapter != null) {
                mMyAdapter.notifyDataSetChanged();
            }
            mCurDevPosition = nextPos;
            mDeviceListView.setSelection(mCurDevPosition);
        }
    }

    /**
     * 添加完设备之后进入的设备
     */
    private void addDevice() {
        enableViews(true, mAddDeviceBtn, mImportDeviceBtn, mExportDeviceBtn);
        if (mItems != null) {
            mItems.clear();
            List<Device> data = DeviceModule.instance().getAllDevice(
                    0, getActivity());
            mItems = ListItem.getItems(data);
        }
        if (mMyAdapter != null) {
            mMyAdapter.notifyDataSetChanged();
        }
        if (mItems != null && mItems.size() > 0) {
            Device lastSelected = DeviceManager.instance().getLastDevice();
            ListItem selectedItem = null;
            for (ListItem item : mItems) {
                item.enable = true;
                if (item.device.getId() == lastSelected.getId()) {
                    selectedItem = item;
                    mCurDevPosition = mItems.indexOf(item);
                }
            }
            selectedItem.enable = false;
            if (mMyAdapter != null) {
                mMyAdapter.notifyDataSetChanged();
            }
            mDeviceListView.setSelection(mCurDevPosition);
        }
    }

    /**
     * 删除设备后进入的界面
     */
    private void showNextDevice(int position) {
        // 更新Item
        if (mItems != null) {
            mItems.clear();
            List<Device> data = DeviceModule.instance().getAllDevice(
                    0, getActivity());
            mItems = ListItem.getItems(data);
        }
        if (mItems.size() == 0) {
            mDeviceListView.setHeaderDividersEnabled(false);
        } else {
            mDeviceListView.setHeaderDividersEnabled(true);
        }
        if (mMyAdapter != null) {
            mMyAdapter.notifyDataSetChanged();
        }
        ListItem nextItem = getNextDevice(position);
        if (nextItem == null) {
            // 进入到空设备界面
            goToEmptyFragment();
        } else {
            Device device = nextItem.device;
            Fragment fragment = new DeviceSettingFragment();
            Bundle args = new Bundle();
            args.putInt("deviceId", device.getId());
            fragment.setArguments(args);
            // Uses the index in the reloaded mItems list, which getNextDevice has already made
            // consistent with mCurDevPosition.
            switchDevice(mItems.indexOf(nextItem));
        }
    }

    /**
     * 为删除后的设备选择下一个显示的Item
     * 
     * @param position
     * @return：若没有下一个就返回null
     */
    private ListItem getNextDevice(int position) {
        ListItem nextItem = null;
        if (mItems == null || mItems.size() == 0) {
            mCurDevPosition = -1;
        } else {
            int next = position;
            if (next == mCurDevPosition) {
                if (mItems.size() > next) {
                    nextItem = mItems.get(next);
                } else {
                    nextItem = mItems.get(mItems.size() - 1);
                }
            } else if (next > mCurDevPosition) {
                nextItem = mItems.get(mCurDevPosition);
            } else if (next < mCurDevPosition) {
                mCurDevPosition = mCurDevPosition - 1;
                nextItem = mItems.get(mCurDevPosition);
            }
        }
        return nextItem;
    }

    /**
     * Remembers the highlighted item before the reload, then finds it again by id in the new order
     * and updates mCurDevPosition.
     */
    private void sortDeviceList() {
        ListItem curItem = null;
        if (mItems != null) {
            if (mItems.size() > 0) {
                curItem = mItems.get(mCurDevPosition);
            }
            mItems.clear();
            List<Device> data = DeviceModule.instance().getAllDevice(
                    0, getActivity());
            mItems = ListItem.getItems(data);
        }
        
        if (mItems.size() == 0) {
            mDeviceListView.setHeaderDividersEnabled(false);
        } else {
            mDeviceListView.setHeaderDividersEnabled(true);
        }
        // The highlight is only restored while all three action rows are enabled, which means the
        // child pane shows a device and not an action screen.
        if (mAddDeviceBtn.isEnabled()
                && mImportDeviceBtn.isEnabled()
                && mExportDeviceBtn.isEnabled() && mItems.size() != 0) {
            for (ListItem item : mItems) {
                item.enable = true;
                if (item.device.getId() == curItem.device.getId()) {
                    item.enable = false;
                    mCurDevPosition = mItems.indexOf(item);
                }
            }
        }
        if (mMyAdapter != null) {
            mMyAdapter.notifyDataSetChanged();
        }
        mDeviceListView.setSelection(mCurDevPosition);
    }

    /**
     * Sets the enabled state of all the given views in one call.
     */
    private void enableViews(boolean enable, View...views){
        for (View view:views){
            view.setEnabled(enable);
        }
    }
    
    /**
     * 进入第一个设备的设置界面
     */
    private void goToFirstDevSettingFragment() {
        if (mItems.size() != 0) {
            Device device = mItems.get(0).device;
            Fragment fragment = new DeviceSettingFragment();
            Bundle args = new Bundle();
            args.putInt("deviceId", device.getId());
            fragment.setArguments(args);
            switchDevice(0);
        }
    }

}
