/*
 * Checks network availability through NetWorkUtility on each broadcast. When the network is up, it
 * stops the pre-login service and starts it again with PreLoginModule.MAX_RELOGIN_COUNT. When the
 * network is down, it only stops the service.
 */
package com.mm.buss.prelogin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mm.Component.NameSolution.INameSolution;
import com.mm.logic.utility.NetWorkUtility;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean available = NetWorkUtility.checkNetworkInfo(context);
        if (available) {
            INameSolution.instance().stopPreLoginService();
            INameSolution.instance().startPreLoginService(PreLoginModule.MAX_RELOGIN_COUNT);
        } else {
            INameSolution.instance().stopPreLoginService();
        }
    }
}
