/*
 * Deletes a stored device once the user confirms in a dialog. It removes the device's login, name
 * entry, device and channel records, empty views and push messages, then tells the UI handler
 * which list row went away. A device subscribed to push is first unsubscribed on a background
 * thread through its login handle, and its records are removed only if stopping the push alarm
 * succeeds; otherwise a toast is shown and nothing is deleted. Devices without a subscription are
 * removed at once on the calling thread.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.Component.NameSolution.INameSolution;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.android.direct.gdmsspad.widget.dialog.MyAlertDialog;
import com.mm.buss.login.LoginModule;
import com.mm.buss.push.PushHelper;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.PushManager;
import com.mm.db.PushMessageManager;
import com.mm.db.ViewChannelManager;
import com.mm.db.ViewManager;

public class LocalDeviceManager {
    private Activity mContext;
    /**
     * After each successful deletion this handler receives a message with what 38 and arg1 set to
     * the deleted row's position.
     */
    private Handler mUIhHandler;

    public LocalDeviceManager(Activity context, Handler uiHandler) {
        mContext = context;
        mUIhHandler = uiHandler;
    }

    public void deleteDevice(final Device device, final int position) {
        MyAlertDialog myAlertDialog = new MyAlertDialog(mContext, R.style.myDialogActivity);
        myAlertDialog.setMessage(R.string.dev_msg_delete).setTitles(R.string.common_msg_title)
                .setCancelableEx(false)
                .setPositiveButton(R.string.common_confirm, new MyAlertDialog.OnClickListener() {
                    public void onClick(MyAlertDialog dialog, int whichButton) {

                        if (PushManager.instance().isDeviceSubscribed(device.getId())) {
                            UIUtility.showProgressDialog(mContext,mContext.getString(R.string.common_msg_wait),false);
                            // The push unsubscribe needs a device login and a network round trip,
                            // so it runs off the UI thread behind a wait dialog that can't be
                            // cancelled.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    LoginHandle handle = LoginModule.instance().getLoginHandle(device);
                                    // A zero handle means no login was obtained, so the
                                    // subscription can't be stopped and the device is kept.
                                    if(handle.handle == 0L){
                                        UIUtility.showToast(mContext,R.string.dev_msg_device_with_push);
                                    }else {
                                        //取消推送
                                        String mac = PushHelper.instance().getRegisterID(mContext,false);
                                        if(PushHelper.instance().stopPushAlarm(handle.handle, mac)) {
                                            // The device is logged out and its records removed
                                            // only after it stops pushing to this registration ID.
                                            LoginModule.instance().logOut(device.getId());
                                            INameSolution.instance().deletePreLoginDevice(String.valueOf(device.getId()));
                                            DeviceManager.instance().delDeviceById(device.getId());
                                            ChannelManager.instance().deleteChannelsByDid(device.getId());
                                            ViewChannelManager.instance().deleteChannelByDeviceId(device.getId());
                                            // This runs after the view channels are deleted, so
                                            // views left with no channel are removed too.
                                            ViewManager.instance().delEmptyView();
                                            PushMessageManager.instance(mContext).deleteMsgByDeviceId(device.getId());
                                            Message msg = new Message();
                                            msg.what = 38;
                                            msg.arg1 = position;
                                            mUIhHandler.sendMessage(msg);
                                        }else{
                                            // Stopping the push failed, so the login taken for it
                                            // is released and the device stays.
                                            LoginManager.instance().release(String.valueOf(device.getId()));
                                            UIUtility.showToast(mContext,R.string.dev_msg_device_with_push);
                                        }
                                    }
                                    // Every path through the thread reaches this, so the wait
                                    // dialog doesn't stay up.
                                    UIUtility.hideProgressDialog();
                                }
                            }).start();
                        }else{
                            // Same cleanup order as the push branch, without logout or
                            // unsubscribe, since no subscription needs stopping.
                            INameSolution.instance().deletePreLoginDevice(String.valueOf(device.getId()));
                            DeviceManager.instance().delDeviceById(device.getId());
                            ChannelManager.instance().deleteChannelsByDid(device.getId());
                            ViewChannelManager.instance().deleteChannelByDeviceId(device.getId());
                            ViewManager.instance().delEmptyView();
                            PushMessageManager.instance(mContext)
                                    .deleteMsgByDeviceId(device.getId());

                            Message msg = new Message();
                            msg.what = 38;
                            msg.arg1 = position;
                            mUIhHandler.sendMessage(msg);
                            dialog.dismiss();
                        }
                    }
                }).setNegativeButton(R.string.common_cancel, new MyAlertDialog.OnClickListener() {
            public void onClick(MyAlertDialog dialog, int whichButton) {
                dialog.dismiss();
            }
        }).show();
    }
}
