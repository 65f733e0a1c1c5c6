/*
 * Lists the remote cameras and remote device types of a logged-in device, appending the results to
 * lists supplied by the caller. getCameras asks RemoteDeviceServer for the camera matrix with room
 * for 256 entries and retries once with a larger buffer if the device reports more.
 * getDeviceInfoAll sends a JSON request through the web transmit channel and reads device types
 * from the reply. Both return the server's int error code, 0 meaning success, and add nothing to
 * the list when that code is non-zero.
 */
package com.mm.buss.remotedevice;

import com.company.NetSDK.SDK_OUT_MATRIX_GET_CAMERAS;
import com.mm.db.Device;
import com.mm.logic.utility.StringUtility;
import com.mm.params.RemoteDeviceInfo;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteDeviceModule {

    private static RemoteDeviceModule mModule;

    /**
     * Created lazily on the first call; the private constructor keeps all callers on this one
     * instance.
     */
    public static RemoteDeviceModule instance() {
        if (mModule == null) {
            mModule = new RemoteDeviceModule();
        }
        return mModule;
    }

    private RemoteDeviceModule() {
    }

    public int getCameras(Device device, List<RemoteDeviceInfo> cameras) {
        int maxCount = 256;
        int errorCode = 0;
        SDK_OUT_MATRIX_GET_CAMERAS camerasObj = new SDK_OUT_MATRIX_GET_CAMERAS(
                maxCount);
        errorCode = RemoteDeviceServer.instance().getCameras(device, camerasObj);

        if (0 == errorCode) {
            // 返回的参数大于给定的maxCount，需要重新获取
            if (camerasObj.nRetCameraCount > camerasObj.nMaxCameraCount) {
                camerasObj = new SDK_OUT_MATRIX_GET_CAMERAS(
                        camerasObj.nRetCameraCount);
                errorCode = RemoteDeviceServer.instance().getCameras(device, camerasObj);
                if (0 != errorCode) {
                    return errorCode;
                }
            }

            // Uses the smaller of the reported and allocated counts so pstuCameras is never read
            // past its capacity.
            int count = camerasObj.nRetCameraCount <= camerasObj.nMaxCameraCount ? camerasObj.nRetCameraCount
                    : camerasObj.nMaxCameraCount;
            for (int i = 0; i < count; ++i) {
                RemoteDeviceInfo remoteDeviceInfo = new RemoteDeviceInfo();
                String deviceType = StringUtility
                        .byteArray2String(camerasObj.pstuCameras[i].stuRemoteDevice.szDevType);

                int uniqueChannel = camerasObj.pstuCameras[i].nUniqueChannel;

                remoteDeviceInfo.setDeviceType(deviceType);
                remoteDeviceInfo.setUniqueChannel(uniqueChannel);
                // Appends to the given list without clearing it, so earlier contents stay.
                cameras.add(remoteDeviceInfo);
            }
        }

        return errorCode;
    }

    public int getDeviceInfoAll(Device device, List<String> deviceTypes) {
        byte[] sendBuffer = null;
        byte[] recvBuffer = new byte[10 * 1024];
        int errorCode = 0;

        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("method", "RemoteDeviceManager.getDeviceInfoAll");
            jsonobj.put("params", "null");
            sendBuffer = jsonobj.toString().getBytes("utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The reply is written into the 10 KB recvBuffer and converted to a string below.
        errorCode = RemoteDeviceServer.instance().transmitInfoForWeb(device, sendBuffer, recvBuffer);
        if (0 == errorCode) {
            JSONObject recvObj;
            String sResult = StringUtility.byteArray2String(recvBuffer);
            try {
                recvObj = new JSONObject(sResult);
                if (null != recvObj) {
                    JSONObject recvParams = recvObj.getJSONObject("params");
                    if (null != recvParams) {
                        JSONArray recvInfos = recvParams.getJSONArray("infos");
                        if (null != recvInfos) {
                            int InfosSize = recvInfos.length();
                            JSONObject infoTemp;
                            for (int i = 0; i < InfosSize; i++) {
                                infoTemp = (JSONObject) recvInfos.get(i);
                                deviceTypes.add(infoTemp
                                        .getString("DeviceType"));
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A JSON error is only printed, so the method still returns 0, keeping whatever
                // types were added before the failing entry.
                e.printStackTrace();
            }
        }

        return errorCode;
    }
}
