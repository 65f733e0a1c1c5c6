/*
 * Shows the local settings as a column of rows and opens the chosen setting in the right pane,
 * which this fragment's child fragment manager holds. Four rows open a CommonSpinnerFragment that
 * carries an event id. The choice comes back through handleMessege as msg.what plus a position, is
 * written to the shared LocalSettingManager, and then refreshContents redraws the rows from it.
 * The protection and simulated push rows open their own fragments instead. The manager must be
 * bound in onCreateChildView before refreshContents or handleMessege read from it.
 */
package com.mm.android.direct.gdmsspad.localSetting;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.adapter.SpinnerAdapter;
import com.mm.android.direct.gdmsspad.adapter.SpinnerItem;
import com.mm.android.direct.gdmsspad.config.OEMConfig;
import com.mm.android.direct.gdmsspad.push.CommonSpinnerFragment;
import com.mm.common.baseClass.BaseFragment;

import java.util.ArrayList;

/**
 * Local settings (menu "local config"): a column of settings, the chosen one opens on the right:
 * PTZ step, capture mode, push duration, pre-playback time (choice lists), password protection
 * and simulated push.
 */
public class LocalSettingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Event ids handed to the spinner. handleMessege matches msg.what against them, so they must
     * stay distinct from each other and from PROTECTION.
     */
    private static final int PTZ_STEP = 51;
    private static final int CAPTURE_MODE = 52;
    private static final int PUSH_DURATION = 53;
    private static final int REALTIME = 54;
    /** sent by PasswordProtectionFragment, "position" = protection */
    private static final int PROTECTION = 36;
    /**
     * Number of PTZ step choices. The spinner offers 1..PTZ_STEP_MAX, and the manager stores the
     * step itself, not its index.
     */
    private static final int PTZ_STEP_MAX = 8;

    /**
     * Parallel to ROW_TITLES: entry i of one goes with entry i of the other. The loop in
     * onCreateChildView walks ROW_IDS, so ROW_TITLES needs at least as many entries.
     */
    private static final int[] ROW_IDS = { R.id.localconfig_ptzstep_btn, R.id.localconfig_capturemode_btn,
            R.id.localconfig_pushduration_btn, R.id.localconfig_realtime_btn, R.id.localconfig_protection_btn,
            R.id.localconfig_simulatepush_btn };
    private static final int[] ROW_TITLES = { R.string.local_cfg_ptz_step, R.string.local_cfg_snapshot_mode,
            R.string.local_cfg_push_time, R.string.local_cfg_preplayback_time, R.string.local_cfg_pwd_protect,
            R.string.fun_push_config };

    private View mRoot;
    private LocalSettingManager mManager;

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.localsetting_fragment_layout, container, false);
        // Rebinds the shared manager to both preference files each time the view is created, so
        // later reads and writes here use them.
        mManager = LocalSettingManager.instance(
                getActivity().getSharedPreferences("dss_config", Context.MODE_PRIVATE),
                getActivity().getSharedPreferences("dss_password", Context.MODE_PRIVATE));
        for (int i = 0; i < ROW_IDS.length; i++) {
            View row = mRoot.findViewById(ROW_IDS[i]);
            ((TextView) row.findViewById(R.id.item_title)).setText(ROW_TITLES[i]);
            row.setOnClickListener(this);
        }
        // The simulated push row still gets its title and click listener above; it is only hidden
        // when the OEM flag is off.
        if (!OEMConfig.instance().getIsNeedSimulatePush()) {
            mRoot.findViewById(R.id.localconfig_simulatepush_btn).setVisibility(View.GONE);
        }
        refreshContents();
        return mRoot;
    }

    /**
     * The three choice rows index their string arrays by the stored index, so that index must lie
     * inside the array; an index of 3 needs at least four entries. The protection row shows open
     * only for the value 1 and closed for anything else.
     */
    private void refreshContents() {
        setContent(R.id.localconfig_ptzstep_btn, String.valueOf(mManager.getPTZStep()));
        setContent(R.id.localconfig_capturemode_btn,
                getResources().getStringArray(R.array.local_cfg_capture_mode)[mManager.getCaptureMode()]);
        setContent(R.id.localconfig_pushduration_btn,
                getResources().getStringArray(R.array.local_cfg_push_time)[mManager.getPushDuration()]);
        setContent(R.id.localconfig_realtime_btn,
                getResources().getStringArray(R.array.local_cfg_preplayback_time)[mManager.getRealTime()]);
        setContent(R.id.localconfig_protection_btn, getString(mManager.getProtection() == 1
                ? R.string.local_cfg_open : R.string.local_cfg_close));
    }

    private void setContent(int rowId, String content) {
        ((TextView) mRoot.findViewById(rowId).findViewById(R.id.item_content)).setText(content);
    }

    @Override
    public void onClick(View v) {
        // Marks only the clicked row as selected, so the column shows which setting is open on the
        // right.
        for (int id : ROW_IDS) {
            mRoot.findViewById(id).setSelected(id == v.getId());
        }
        switch (v.getId()) {
        case R.id.localconfig_ptzstep_btn:
            // Builds "1".."8". A stored step of 5 becomes checked index 4, and handleMessege adds
            // 1 back to the chosen position.
            String[] steps = new String[PTZ_STEP_MAX];
            for (int i = 0; i < PTZ_STEP_MAX; i++) {
                steps[i] = String.valueOf(i + 1);
            }
            goToSpinner(steps, mManager.getPTZStep() - 1, R.string.local_cfg_ptz_step, PTZ_STEP);
            break;
        case R.id.localconfig_capturemode_btn:
            goToSpinner(getResources().getStringArray(R.array.local_cfg_capture_mode), mManager.getCaptureMode(),
                    R.string.local_cfg_snapshot_mode, CAPTURE_MODE);
            break;
        case R.id.localconfig_pushduration_btn:
            goToSpinner(getResources().getStringArray(R.array.local_cfg_push_time), mManager.getPushDuration(),
                    R.string.local_cfg_push_time, PUSH_DURATION);
            break;
        case R.id.localconfig_realtime_btn:
            goToSpinner(getResources().getStringArray(R.array.local_cfg_preplayback_time), mManager.getRealTime(),
                    R.string.local_cfg_preplayback_time, REALTIME);
            break;
        case R.id.localconfig_protection_btn:
            switchContent(new PasswordProtectionFragment());
            break;
        case R.id.localconfig_simulatepush_btn:
            switchContent(new SimlutePushFragment());
            break;
        default:
            break;
        }
    }

    /**
     * Makes one SpinnerItem per title, with its index as the value, and checks the item whose
     * index equals checked. A checked value outside the range leaves nothing checked. eventId
     * travels in the bundle and returns as msg.what in handleMessege.
     */
    private void goToSpinner(String[] titles, int checked, int titleRes, int eventId) {
        ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
        for (int i = 0; i < titles.length; i++) {
            SpinnerItem item = new SpinnerItem(titles[i], i);
            item.isChecked = (i == checked);
            items.add(item);
        }
        CommonSpinnerFragment fragment = CommonSpinnerFragment.createInstance(
                new SpinnerAdapter(items, false, getActivity()));
        Bundle bundle = CommonSpinnerFragment.getBundleByParams(getString(titleRes), false, eventId);
        bundle.putInt("titleTheme", 1);
        bundle.putInt("leftVisable", View.INVISIBLE);
        bundle.putBoolean("isBack", false);
        bundle.putBoolean("isKeyBack", false);
        // Arguments are set before switchContent because setArguments throws once the fragment is
        // active.
        fragment.setArguments(bundle);
        switchContent(fragment);
    }

    /**
     * Replaces whatever is in the right pane, so only one setting page exists at a time.
     * commitAllowingStateLoss avoids the exception a plain commit throws after the state is saved,
     * but the change may then be lost on restore.
     */
    private void switchContent(Fragment fragment) {
        getChildFragmentManager().beginTransaction().replace(R.id.right_fragment, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void handleMessege(Message msg) {
        Bundle data = msg.getData();
        // Skips messages without data, and any that arrive before the view (and with it the
        // manager) exists.
        if (data == null || mRoot == null) {
            return;
        }
        // A missing position reads as -1 and the message is dropped.
        int position = data.getInt(CommonSpinnerFragment.POSITION, -1);
        if (position < 0) {
            return;
        }
        switch (msg.what) {
        case PTZ_STEP:
            // Spinner positions start at 0 but steps start at 1: position 2 stores step 3.
            mManager.setPTZStep(position + 1);
            break;
        case CAPTURE_MODE:
            mManager.setCaptureMode(position);
            break;
        case PUSH_DURATION:
            mManager.setPushDuration(position);
            break;
        case REALTIME:
            mManager.setRealTime(position);
            break;
        // Nothing is stored here; falling through to refreshContents makes the protection row
        // re-read its state from the manager.
        case PROTECTION:
            break;
        default:
            // Unknown message ids leave the rows as they are.
            return;
        }
        refreshContents();
    }
}
