/*
 * Wraps two NetSDK calls that need a login. Each call gets a handle from LoginModule for the
 * device and runs the SDK call with a 5000 wait limit. It then releases the login through
 * LoginManager by the device id. Finally it maps the boolean outcome to 0 or the SDK's last error.
 */
package com.mm.buss.remotedevice;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_IN_MATRIX_GET_CAMERAS;
import com.company.NetSDK.SDK_OUT_MATRIX_GET_CAMERAS;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.buss.login.LoginModule;
import com.mm.db.Device;

public class RemoteDeviceServer {

    private static RemoteDeviceServer mServer;

    public static RemoteDeviceServer instance() {
        if (mServer == null) {
            mServer = new RemoteDeviceServer();
        }
        return mServer;
    }

    private RemoteDeviceServer() {
    }

    public int getCameras(Device device, SDK_OUT_MATRIX_GET_CAMERAS cameras) {

        int errorCode = 0;

        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        long loginID = loginHandle.handle;
        // A zero handle means the login failed; its errorCode is returned and no release is made.
        if (loginID == 0) {
            return loginHandle.errorCode;
        }

        SDK_IN_MATRIX_GET_CAMERAS msgIn = new SDK_IN_MATRIX_GET_CAMERAS();

        boolean isSuccess = INetSDK.MatrixGetCameras(loginID, msgIn,
                cameras, 5000);
        // The release runs whether the call succeeded or not, and before the error is read.
        LoginManager.instance().release(String.valueOf(device.getId()));
        errorCode = isSuccess ? 0 : INetSDK.GetLastError();

        return errorCode;
    }

    public int transmitInfoForWeb(Device device, byte[] sendBuffer,
                                  byte[] recvBuffer) {
        int errorCode = 0;

        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        long loginID = loginHandle.handle;
        if (loginID == 0) {
            return loginHandle.errorCode;
        }

        // sendBuffer holds the request bytes, and the device's reply is written into recvBuffer.
        boolean isSuccess = INetSDK.TransmitInfoForWeb(loginID, sendBuffer,
                recvBuffer, 5000);
        LoginManager.instance().release(String.valueOf(device.getId()));
        errorCode = isSuccess ? 0 : INetSDK.GetLastError();

        return errorCode;
    }
}
