/*
 * Lets the user switch a locally stored password protection flag on or off and change that
 * password, all through one reusable input dialog. initData must run before initViewElement,
 * because the latter reads the protection value from the LocalSettingManager built over the
 * "dss_config" and "dss_password" preference files. onClick sends each tap to the switch or modify
 * handler. Each handler reconfigures the shared dialog's title, fields and confirm listener before
 * it is used. Every confirmed protection change passes through updateProtection, which stores the
 * flag, syncs the switch and the modify row, and notifies the hosting activity.
 */
package com.mm.android.direct.gdmsspad.localSetting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.widget.devTitle.CommonTitle;
import com.mm.common.baseClass.BaseFragment;

public class PasswordProtectionFragment extends BaseFragment implements
        View.OnClickListener {
    private View mModifyPsdLayout;
    private View mModifyPsdBtn;
    private ImageView mSwitchBtn;
    private SharedPreferences mConfigSharedPreferences;
    private SharedPreferences mPsdSharedPreferences;
    private LocalSettingManager mLocalSettingManager;
    /**
     * One dialog serves the verify, create and change flows; each flow overwrites its title, field
     * visibility and confirm listener, so the flow that ran last decides what confirm does.
     */
    private InPutDialog mDialog;

    private void initViewElement(View v) {
        CommonTitle title = (CommonTitle) v.findViewById(R.id.common_title);
        title.setTitleText(this.getString(R.string.local_cfg_pwd_protect));
        title.setLeftVisibility(View.INVISIBLE);

        mSwitchBtn = (ImageView) v.findViewById(R.id.localconfig_protection_switch);
        mModifyPsdLayout = v.findViewById(R.id.localconfig_modifypwd_layout);
        mModifyPsdBtn = v.findViewById(R.id.localconfig_modifypwd_btn);
        mDialog = new InPutDialog(getActivity(), R.style.myDialogActivity);
        // Runs on every dismissal, whether confirmed or cancelled, so the next flow always opens
        // with empty fields and no keyboard showing.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDialog.clearEditText();
                hindSoftKeyboard();
            }
        });
        mSwitchBtn.setOnClickListener(this);
        mModifyPsdBtn.setOnClickListener(this);
        // A stored value of 1 means protection is on; any other value shows the switch off and
        // hides the modify row.
        if (mLocalSettingManager.getProtection() == 1) {
            mSwitchBtn.setSelected(true);
            mModifyPsdLayout.setVisibility(View.VISIBLE);
        } else {
            mSwitchBtn.setSelected(false);
            mModifyPsdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before initViewElement, which reads mLocalSettingManager.
     */
    private void initData() {
        mConfigSharedPreferences = getActivity()
                .getSharedPreferences("dss_config",
                        Context.MODE_PRIVATE);
        mPsdSharedPreferences = getActivity()
                .getSharedPreferences("dss_password",
                        Context.MODE_PRIVATE);
        mLocalSettingManager = LocalSettingManager.instance(mConfigSharedPreferences,
                mPsdSharedPreferences);
    }

    @Override
    public View onCreateChildView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The window resizes when the soft keyboard appears, rather than the keyboard covering the
        // content.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View v = inflater.inflate(R.layout.localsetting_protection_fragment_layout, container,
                false);
        initData();
        initViewElement(v);
        return v;
    }

    @Override
    public void handleMessege(Message msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.localconfig_protection_switch:
                onSwitchBtnClick();
                break;
            case R.id.localconfig_modifypwd_btn:
                onModifyBtnClick();
                break;
            default:
                break;
        }
    }

    /**
     * Changing the password always starts by verifying the current one; checkPsd swaps to the
     * new-password form only after that check passes.
     */
    private void onModifyBtnClick() {
        checkPsd(true, 1);
    }

    /**
     * A selected switch means protection is on, so turning it off needs the current password and
     * applies 0. Turning it on with no stored password (getPassword() returns null) goes to the
     * create flow instead, which enables protection itself. Otherwise it verifies and applies 1.
     */
    private void onSwitchBtnClick() {
        if (mSwitchBtn.isSelected()) {
            checkPsd(false, 0);
        } else {
            if (mLocalSettingManager.getPassword() == null) {
                creatPsd();
                return;
            }
            checkPsd(false, 1);

        }
    }

    /**
     * Shows a single field and compares it with the stored password. A mismatch shows a toast and
     * keeps the dialog open. When isModify is true the protection argument is ignored.
     */
    private void checkPsd(final boolean isModify, final int protection) {
        mDialog.setTitle(getString(R.string.psd_protection_enter_psd));
        mDialog.setFirstEditVisibility(View.VISIBLE);
        mDialog.setFirstEditHint(getString(R.string.RC_account_enter_password));
        mDialog.setSecondEditVisibility(View.GONE);
        mDialog.setOnConfirmListener(new InPutDialog.OnConfirmListener() {
            @Override
            public void onConfirmListener() {
                if (!mDialog.getFirstEditTextStr().equals(mLocalSettingManager.getPassword())) {
                    showToast(R.string.login_psw_error);
                    return;
                }
                // The modify path leaves the dialog open and turns it into the change form; the
                // toggle path applies the flag and closes it.
                if (isModify) {
                    modifyPsd();
                } else {
                    updateProtection(protection);
                    mDialog.dismiss();
                }

            }
        });
        mDialog.show();

    }

    /**
     * Calls no show(), because the dialog is already open from checkPsd; it clears the verified
     * entry first. It saves the new password and leaves the protection flag unchanged.
     */
    private void modifyPsd() {
        mDialog.clearEditText();
        mDialog.setTitle(getString(R.string.local_cfg_modify_pwd));
        mDialog.setFirstEditVisibility(View.VISIBLE);
        mDialog.setFirstEditHint(getString(R.string.psd_protection_enter_new_psd));
        mDialog.setSecondEditVisibility(View.VISIBLE);
        mDialog.setSecondEditHint(getString(R.string.psd_protection_confirm_psd));
        mDialog.setOnConfirmListener(new InPutDialog.OnConfirmListener() {
            @Override
            public void onConfirmListener() {
                // Both fields must match exactly; for example, "abc" and "abd" show the mismatch
                // toast and leave the dialog open.
                if (!mDialog.getFirstEditTextStr().equals(mDialog.getSecondEditTextStr())) {
                    showToast(R.string.common_msg_pwd_modify_dif_pwd);
                    return;
                }
                mLocalSettingManager.setPassword(mDialog.getFirstEditTextStr());
                mDialog.dismiss();
            }
        });
    }

    /**
     * Used when protection is turned on and no password exists yet; confirming stores the password
     * and then enables protection.
     */
    private void creatPsd() {
        mDialog.setTitle(getString(R.string.psd_protection_creat_psd));
        mDialog.setFirstEditVisibility(View.VISIBLE);
        mDialog.setFirstEditHint(getString(R.string.psd_protection_enter_new_psd));
        mDialog.setSecondEditVisibility(View.VISIBLE);
        mDialog.setSecondEditHint(getString(R.string.psd_protection_confirm_psd));
        mDialog.setOnConfirmListener(new InPutDialog.OnConfirmListener() {
            @Override
            public void onConfirmListener() {
                if (!mDialog.getFirstEditTextStr().equals(mDialog.getSecondEditTextStr())) {
                    showToast(R.string.common_msg_pwd_modify_dif_pwd);
                    return;
                }
                mLocalSettingManager.setPassword(mDialog.getFirstEditTextStr());
                updateProtection(1);
                mDialog.dismiss();

            }
        });
        mDialog.show();
    }

    /**
     * 0 turns protection off and any other value turns it on. The value is also sent to the
     * activity under "position" with message code 36, addressed to R.id.main_fragment.
     */
    private void updateProtection(int protection) {
        mLocalSettingManager.setProtection(protection);
        if (protection == 0) {
            mSwitchBtn.setSelected(false);
            mModifyPsdLayout.setVisibility(View.GONE);
        } else {
            mSwitchBtn.setSelected(true);
            mModifyPsdLayout.setVisibility(View.VISIBLE);
        }
        Bundle b = new Bundle();
        b.putInt("position", protection);
        sendToActivity(36, b, R.id.main_fragment);
    }

}
