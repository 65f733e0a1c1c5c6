/*
 * Shows a device-type picker fragment in the right_fragment container and handles the event codes
 * its fragments send. Each code either drives toast or progress-dialog UI, ends the activity with
 * a result code, turns a freeze overlay on or off, or is wrapped in a Message and passed back to
 * the fragment currently in the container. While the overlay is on, onKeyDown consumes every key
 * and touches outside the window no longer close it. onCreate must look up mFreezeView before any
 * freeze event can arrive.
 */
package com.mm.android.direct.gdmsspad.preview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.DeviceTypeFragment;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.baseClass.BaseFragmentActivity;
import com.mm.common.baseClass.IEventHandler;

public class AddDeviceActivity extends BaseFragmentActivity implements IEventHandler
{

    /**
     * Replaces whatever is in right_fragment with a fresh picker, passing titleTheme 2 as its
     * argument.
     */
    private void goDeviceType() {
        Fragment deviceTypeFragment = new DeviceTypeFragment();
        Bundle b = new Bundle();
        b.putInt("titleTheme", 2);
        deviceTypeFragment.setArguments(b);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.right_fragment, deviceTypeFragment);
        // commitAllowingStateLoss does not throw when called after the state is saved, but then
        // the transaction can be lost on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void handleFragmentEvent(int method, Bundle data, int reason) {
        switch (method) {
            case 2:
                String text = data.getString("str");
                showToast(text);
                return;
            case 3:
                String text2 = data.getString("str");
                boolean isThrough = data.getBoolean("cancelable", false);
                showProgressDialog(text2, isThrough);
                return;
            case 4:
                hideProgressDialog();
                return;
            case 5:
                Intent modifyResult = new Intent();
                modifyResult.putExtras(data);
                // Result code 110 returns the fragment's whole bundle to the caller as intent
                // extras.
                setResult(110, modifyResult);
                finish();
                return;
            case 8:
                finish();
                return;
            case 27:
                // Result code 111 carries no data, so the caller can tell it apart from 110 only
                // by its code.
                setResult(111, null);
                finish();
                return;
            case 1006:
                // While this flag is set, onKeyDown returns true for every key, so even Back
                // cannot close the screen.
                this.mIsFreezeMode = true;
                this.mFreezeView.setVisibility(View.VISIBLE);
                this.mFreezeView.bringToFront();
                setFinishOnTouchOutside(false);
                return;
            case 1007:
                this.mIsFreezeMode = false;
                this.mFreezeView.setVisibility(View.GONE);
                setFinishOnTouchOutside(true);
                return;
            default:
                // Any other event is forwarded to the fragment currently shown
                BaseFragment mFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.right_fragment);
                Message msg = new Message();
                msg.what = method;
                msg.setData(data);
                // Requires the fragment in right_fragment to be a BaseFragment; the Message's what
                // is the event code and its data is the event bundle.
                mFragment.handleMessege(msg);
                return;
        }
    }

    private View mFreezeView;
    private boolean mIsFreezeMode = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_manager_common_frame_layout);
        mFreezeView = this.findViewById(R.id.freeze_view);
        goDeviceType();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the key as handled, so the base class never sees it.
        if(mIsFreezeMode){
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
}
