// Stand-in for the device SDK (com.company.NetSDK): a plain stand-in DVR that answers from stubs/netsdk-devices.json.
package com.company.NetSDK;

import com.company.NetSDK.StandInDevices.Dev;
import com.company.NetSDK.StandInDevices.FileCfg;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Stands in for the device SDK by answering every call from in-memory devices supplied by
 * StandInDevices rather than from a DVR on the network, as the real SDK does. Login handles map to
 * devices in sLogins, face-picture searches keep a read cursor in sFinds, and download, search and
 * VTP handles are kept in sOtherHandles; all three draw numbers from one counter that starts at
 * 1000. Failing calls record their code in sLastError for GetLastError. Passwords, configs,
 * channel names and alarm-output states changed through these calls stay in memory until
 * standInReset.
 */
public class INetSDK {

    /** Query type of QueryRecordFile that asks for pictures instead of record files. */
    private static final int QUERY_PICTURES = 4;
    /** Placeholder content of every downloaded file: a 1x1 grey PNG. */
    private static final byte[] PLACEHOLDER = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNoaGgAAAMEAYFL09IQAAAAAElFTkSuQmCC");

    private static class Find {
        Dev dev;
        List<FileCfg> files;
        int next;
    }

    private static volatile int sLastError = FinalVar.NET_NOERROR;
    private static long sNextHandle = 1000;
    private static final Map<Long, Dev> sLogins = new HashMap<Long, Dev>();
    private static final Map<Long, Find> sFinds = new HashMap<Long, Find>();
    private static final Map<Long, Dev> sOtherHandles = new HashMap<Long, Dev>(); // downloads, searches, VTP attachments
    private static CB_fMessageCallBack sMessageCallBack;

    // ------------------------------------------------------------ stand-in state accessors (for tests)

    /** The last command (PTZ, ControlDevice) the device with this serial number received, or null. */
    public static synchronized String standInLastCommand(String serialNumber) {
        for (Dev d : StandInDevices.devices()) {
            if (d.cfg.serialNumber != null && d.cfg.serialNumber.equals(serialNumber)) {
                return d.lastCommand;
            }
        }
        return null;
    }

    /** Forgets all handles and what was set on the devices; the settings file is read again on next use. */
    public static synchronized void standInReset() {
        Cleanup();
        StandInDevices.reset();
        sLastError = FinalVar.NET_NOERROR;
    }

    // ------------------------------------------------------------ SDK, login

    public static synchronized void SetNetworkParam(NET_PARAM param) {
    }

    public static synchronized void Cleanup() {
        sLogins.clear();
        sFinds.clear();
        sOtherHandles.clear();
        sMessageCallBack = null;
    }

    public static int GetLastError() {
        return sLastError;
    }

    public static synchronized long LoginEx(String address, int port, String user, String password, NET_DEVICEINFO deviceInfo) {
        for (Dev d : StandInDevices.devices()) {
            boolean byAddress = address != null && (address.equalsIgnoreCase(d.cfg.address)
                    || address.equals(d.cfg.serialNumber));
            if (!byAddress || port != d.cfg.port) {
                continue;
            }
            if (d.cfg.offline) {
                return fail(FinalVar.NET_LOGIN_ERROR_TIMEOUT);
            }
            if (user == null || !user.equals(d.cfg.user)) {
                return fail(FinalVar.NET_LOGIN_ERROR_USER);
            }
            if (password == null || !password.equals(d.password)) {
                return fail(FinalVar.NET_LOGIN_ERROR_PASSWORD);
            }
            long handle = sNextHandle++;
            sLogins.put(handle, d);
            if (deviceInfo != null) {
                deviceInfo.byChanNum = d.cfg.channels;
                deviceInfo.sSerialNumber = d.cfg.serialNumber;
            }
            sLastError = FinalVar.NET_NOERROR;
            return handle;
        }
        return fail(FinalVar.NET_NETWORK_ERROR);
    }

    public static synchronized boolean Logout(long loginHandle) {
        if (sLogins.remove(loginHandle) == null) {
            return error(FinalVar.NET_INVALID_HANDLE);
        }
        return true;
    }

    public static synchronized void SetDVRMessCallBack(CB_fMessageCallBack callBack) {
        sMessageCallBack = callBack;
    }

    /**
     * Only checks the login handle: mode and value are ignored and nothing on the device changes,
     * whereas the real SDK applies the requested mode.
     */
    public static synchronized boolean SetDeviceMode(long loginHandle, int mode, int value) {
        return dev(loginHandle) != null;
    }

    // ------------------------------------------------------------ configuration

    public static synchronized boolean GetDevConfig(long loginHandle, int command, int channel, Object[] out, Integer error, int waitTime) {
        Dev d = dev(loginHandle);
        if (d == null) {
            StandInDevices.setInteger(error, sLastError);
            return false;
        }
        if (command != 1 || out == null || out.length == 0 || !(out[0] instanceof SDKDEV_SYSTEM_ATTR_CFG)) {
            StandInDevices.setInteger(error, FinalVar.NET_ERROR);
            return error(FinalVar.NET_ERROR);
        }
        SDKDEV_SYSTEM_ATTR_CFG attr = (SDKDEV_SYSTEM_ATTR_CFG) out[0];
        attr.byVideoCaptureNum = (byte) d.cfg.channels;
        attr.byVideoStandard = (byte) d.cfg.videoStandard;
        attr.byDevType = (byte) d.cfg.deviceType;
        return true;
    }

    public static synchronized boolean GetNewDevConfig(long loginHandle, String command, int channel, char[] buffer, int bufferLen,
            Integer error, int waitTime) {
        Dev d = dev(loginHandle);
        String json = d == null ? null : configJson(d, command, channel);
        if (json == null || !put(json, buffer, bufferLen)) {
            if (d != null) {
                sLastError = FinalVar.NET_ERROR;
            }
            StandInDevices.setInteger(error, sLastError);
            return false;
        }
        return true;
    }

    public static synchronized boolean SetNewDevConfig(long loginHandle, String command, int channel, char[] buffer, long bufferLen,
            Integer error, Integer restart, int waitTime) {
        Dev d = dev(loginHandle);
        if (d == null || !knownCommand(command) || channel >= d.cfg.channels) {
            if (d != null) {
                sLastError = FinalVar.NET_ERROR;
            }
            StandInDevices.setInteger(error, sLastError);
            return false;
        }
        String json = StandInDevices.text(buffer);
        if (FinalVar.CFG_CMD_CHANNELTITLE.equals(command)) {
            AV_CFG_ChannelName name = StandInDevices.GSON.fromJson(json, AV_CFG_ChannelName.class);
            if (name == null || channel < 0) {
                StandInDevices.setInteger(error, FinalVar.NET_ERROR);
                return error(FinalVar.NET_ERROR);
            }
            d.names[channel] = StandInDevices.text(name.szName);
        } else {
            d.configs.put(command + "#" + channel, json);
        }
        StandInDevices.setInteger(restart, 0);
        return true;
    }

    public static synchronized boolean QueryNewSystemInfo(long loginHandle, String command, int channel, char[] buffer, Integer error,
            int waitTime) {
        Dev d = dev(loginHandle);
        // Always writes an empty JSON object whatever the command and channel, where the real SDK
        // returns the device's capability description, so ParseData of this answer leaves the
        // caller's object at its defaults.
        if (d == null || !put("{}", buffer, buffer.length)) {
            StandInDevices.setInteger(error, sLastError);
            return false;
        }
        return true;
    }

    /** Fills the object's fields from the JSON text in the buffer. */
    public static boolean ParseData(String command, char[] buffer, Object out, Object reserved) {
        String json = buffer == null ? "" : StandInDevices.text(buffer);
        if (out == null || json.length() == 0) {
            return error(FinalVar.NET_ERROR);
        }
        try {
            StandInDevices.fill(out, json);
            return true;
        } catch (Exception e) {
            return error(FinalVar.NET_ERROR);
        }
    }

    /** Writes the object as JSON text into the buffer. */
    public static boolean PacketData(String command, Object in, char[] buffer, int bufferLen) {
        if (in == null || buffer == null) {
            return error(FinalVar.NET_ERROR);
        }
        if (!put(StandInDevices.GSON.toJson(in), buffer, bufferLen)) {
            return error(FinalVar.NET_ERROR);
        }
        return true;
    }

    public static synchronized boolean GetDevCaps(long loginHandle, int type, Object in, Object out, int waitTime) {
        Dev d = dev(loginHandle);
        if (d == null) {
            return false;
        }
        if (type != 2 || !(out instanceof NET_OUT_ENCODE_CFG_CAPS)) {
            return error(FinalVar.NET_ERROR);
        }
        NET_OUT_ENCODE_CFG_CAPS caps = (NET_OUT_ENCODE_CFG_CAPS) out;
        // The capabilities are fixed here, identical for every device and every stream slot,
        // instead of being read from the device; only type 2 with a NET_OUT_ENCODE_CFG_CAPS is
        // answered.
        for (NET_STREAM_CFG_CAPS c : caps.stuMainFormatCaps) {
            streamCaps(c, 25, 1024, 8192, new int[][] {{1920, 1080}, {1280, 720}, {704, 576}});
        }
        for (NET_STREAM_CFG_CAPS c : caps.stuExtraFormatCaps) {
            streamCaps(c, 25, 128, 2048, new int[][] {{704, 576}, {352, 288}});
        }
        return true;
    }

    // ------------------------------------------------------------ device state, alarm IO

    public static synchronized boolean QueryDevState(long loginHandle, int type, Object out, int waitTime) {
        Dev d = dev(loginHandle);
        if (d == null) {
            return false;
        }
        if (out instanceof SDK_HARDDISK_STATE) {
            SDK_HARDDISK_STATE disks = (SDK_HARDDISK_STATE) out;
            int n = Math.min(d.cfg.disks.size(), disks.stDisks.length);
            disks.dwDiskNum = n;
            for (int i = 0; i < n; i++) {
                disks.stDisks[i].dwVolume = d.cfg.disks.get(i).volume;
                disks.stDisks[i].dwFreeSpace = d.cfg.disks.get(i).free;
                disks.stDisks[i].dwStatus = d.cfg.disks.get(i).status;
            }
        } else if (out instanceof SDKDEV_VERSION_INFO) {
            StandInDevices.copy(d.cfg.softwareVersion, ((SDKDEV_VERSION_INFO) out).szSoftWareVersion);
        } else if (out instanceof NET_DEV_CHN_COUNT_INFO) {
            ((NET_DEV_CHN_COUNT_INFO) out).stuVideoIn.nMaxTotal = d.cfg.channels;
        } else if (out instanceof NET_GET_VTP_CALLSTATE) {
            ((NET_GET_VTP_CALLSTATE) out).emCallState = d.cfg.callState;
        } else {
            return error(FinalVar.NET_ERROR);
        }
        return true;
    }

    public static synchronized boolean QueryChannelName(long loginHandle, byte[] names, int len, int waitTime) {
        Dev d = dev(loginHandle);
        if (d == null) {
            return false;
        }
        if (names == null || Math.min(len, names.length) < d.names.length * 32) {
            return error(FinalVar.NET_ERROR);
        }
        for (int i = 0; i < d.names.length; i++) {
            byte[] name = new byte[32];
            StandInDevices.copy(d.names[i], name);
            System.arraycopy(name, 0, names, i * 32, 32);
        }
        return true;
    }

    public static synchronized boolean QueryProductionDefinition(long loginHandle, SDK_PRODUCTION_DEFNITION definition, int waitTime) {
        Dev d = dev(loginHandle);
        if (d == null) {
            return false;
        }
        definition.nVideoInChannel = d.cfg.channels;
        definition.nMaxRemoteInputChannels = 0;
        return true;
    }

    /** type 1: alarm inputs, 2: alarm outputs; the count goes into the Integer, the states into the array. */
    public static synchronized boolean QueryIOControlState(long loginHandle, int type, ALARM_CONTROL[] states, Integer count, int waitTime) {
        Dev d = dev(loginHandle);
        if (d == null) {
            return false;
        }
        if (type != 1 && type != 2) {
            return error(FinalVar.NET_ERROR);
        }
        int n = type == 1 ? d.cfg.alarmInputs : d.alarmOutStates.length;
        StandInDevices.setInteger(count, n);
        if (states != null) {
            for (int i = 0; i < Math.min(n, states.length); i++) {
                if (states[i] == null) {
                    states[i] = new ALARM_CONTROL();
                }
                states[i].index = (short) i;
                states[i].state = type == 2 ? d.alarmOutStates[i] : 0;
            }
        }
        return true;
    }

    public static synchronized boolean IOControl(long loginHandle, int type, ALARM_CONTROL[] states) {
        Dev d = dev(loginHandle);
        if (d == null) {
            return false;
        }
        if (type != 2 || states == null) {
            return error(FinalVar.NET_ERROR);
        }
        for (ALARM_CONTROL c : states) {
            if (c == null || c.index < 0 || c.index >= d.alarmOutStates.length) {
                return error(FinalVar.NET_ERROR);
            }
        }
        for (ALARM_CONTROL c : states) {
            d.alarmOutStates[c.index] = c.state;
        }
        return true;
    }

    // ------------------------------------------------------------ control

    public static synchronized boolean SDKPTZControl(long loginHandle, int channel, int command, byte param1, byte param2, byte param3,
            boolean stop) {
        Dev d = dev(loginHandle);
        if (d == null) {
            return false;
        }
        // No camera moves: the call only records its arguments as text, which tests read back
        // through standInLastCommand.
        d.lastCommand = String.format(Locale.US, "SDKPTZControl channel=%d command=%d param1=%d param2=%d param3=%d stop=%b",
                channel, command, param1, param2, param3, stop);
        return true;
    }

    public static synchronized boolean ControlDevice(long loginHandle, int type, Object param, int waitTime) {
        Dev d = dev(loginHandle);
        if (d == null) {
            return false;
        }
        // The control is not carried out on any device; the type and the parameter object,
        // serialised to JSON, are only stored as the last command for standInLastCommand.
        d.lastCommand = "ControlDevice type=" + type + " " + StandInDevices.GSON.toJson(param);
        return true;
    }

    public static synchronized long AttachVTPCallState(long loginHandle, NET_IN_VTP_CALL_STATE_ATTACH in, CB_fVTPCallStateCallBack callBack,
            NET_OUT_VTP_CALL_STATE_ATTACH out, int waitTime) {
        Dev d = dev(loginHandle);
        if (d == null) {
            return 0;
        }
        // The callback is never stored or called, so no call-state changes are ever reported,
        // unlike the real SDK; the handle only makes DetachVTPCallState succeed.
        long handle = sNextHandle++;
        sOtherHandles.put(handle, d);
        return handle;
    }

    public static synchronized boolean DetachVTPCallState(long attachHandle) {
        return release(attachHandle);
    }

    public static synchronized boolean StartListenEx(long loginHandle) {
        // Only checks the login handle: no alarm messages are produced, so a callback set through
        // SetDVRMessCallBack is never called, while the real SDK starts delivering device alarms
        // here.
        return dev(loginHandle) != null;
    }

    public static synchronized boolean StopListen(long loginHandle) {
        return dev(loginHandle) != null;
    }

    /** type 6: change the password (old: user name and current password, new: the new password). */
    public static synchronized boolean OperateUserInfoEx(long loginHandle, int type, Object newInfo, Object oldInfo, int waitTime) {
        Dev d = dev(loginHandle);
        if (d == null) {
            return false;
        }
        if (type != 6 || !(newInfo instanceof USER_INFO_EX) || !(oldInfo instanceof USER_INFO_EX)) {
            return error(FinalVar.NET_ERROR);
        }
        USER_INFO_EX oldUser = (USER_INFO_EX) oldInfo;
        if (!d.cfg.user.equals(text(oldUser.name))) {
            return error(FinalVar.NET_LOGIN_ERROR_USER);
        }
        if (!d.password.equals(text(oldUser.passWord))) {
            return error(FinalVar.NET_LOGIN_ERROR_PASSWORD);
        }
        d.password = text(((USER_INFO_EX) newInfo).passWord);
        return true;
    }

    public static synchronized boolean QueryUserInfoEx(long loginHandle, USER_MANAGE_INFO_EX info, int waitTime) {
        Dev d = dev(loginHandle);
        if (d == null) {
            return false;
        }
        USER_INFO_EX user = new USER_INFO_EX();
        user.name = d.cfg.user.toCharArray();
        user.passWord = d.password.toCharArray();
        user.rights = new int[d.cfg.rights.size()];
        for (int i = 0; i < user.rights.length; i++) {
            user.rights[i] = d.cfg.rights.get(i);
        }
        info.userList = new USER_INFO_EX[] {user};
        return true;
    }

    public static synchronized boolean MatrixGetCameras(long loginHandle, SDK_IN_MATRIX_GET_CAMERAS in, SDK_OUT_MATRIX_GET_CAMERAS out,
            int waitTime) {
        Dev d = dev(loginHandle);
        if (d == null) {
            return false;
        }
        out.nRetCameraCount = d.cfg.remoteCameras.size();
        for (int i = 0; i < Math.min(out.nRetCameraCount, out.pstuCameras.length); i++) {
            out.pstuCameras[i].nUniqueChannel = d.cfg.remoteCameras.get(i).uniqueChannel;
            StandInDevices.copy(d.cfg.remoteCameras.get(i).deviceType, out.pstuCameras[i].stuRemoteDevice.szDevType);
        }
        return true;
    }

    // ------------------------------------------------------------ push subscriptions, JSON pass-through

    public static synchronized boolean SetMobilePushNotify(long loginHandle, NET_MOBILE_PUSH_NOTIFY notify, Integer error, Integer restart,
            int waitTime) {
        Dev d = dev(loginHandle);
        if (d == null) {
            StandInDevices.setInteger(error, sLastError);
            return false;
        }
        d.configs.put("MobilePushNotification." + StandInDevices.text(notify.szRegisterID), StandInDevices.GSON.toJson(notify));
        return true;
    }

    public static synchronized boolean SetMobilePushNotifyCfg(long loginHandle, NET_MOBILE_PUSH_NOTIFY_CFG notify, Integer error,
            Integer restart, int waitTime) {
        Dev d = dev(loginHandle);
        if (d == null) {
            StandInDevices.setInteger(error, sLastError);
            return false;
        }
        d.configs.put("MobilePushNotificationCfg." + StandInDevices.text(notify.szRegisterID) + "+" + StandInDevices.text(notify.szAppID),
                StandInDevices.GSON.toJson(notify));
        return true;
    }

    public static synchronized boolean DelMobilePushNotify(long loginHandle, NET_MOBILE_PUSH_NOTIFY_DEL in, NET_OUT_DELETECFG out,
            int waitTime) {
        Dev d = dev(loginHandle);
        if (d == null) {
            return false;
        }
        d.configs.remove("MobilePushNotification." + StandInDevices.text(in.szRegisterID));
        return true;
    }

    public static synchronized boolean DelMobilePushNotifyCfg(long loginHandle, NET_MOBILE_PUSH_NOTIFY_CFG_DEL in, NET_OUT_DELETECFG out,
            int waitTime) {
        Dev d = dev(loginHandle);
        if (d == null) {
            return false;
        }
        d.configs.remove("MobilePushNotificationCfg." + StandInDevices.text(in.szRegisterID) + "+" + StandInDevices.text(in.szAppID));
        return true;
    }

    /**
     * JSON request in, JSON answer {"id":..,"result":true|false,"params":..} out (zero-terminated UTF-8). Methods:
     * configManager.setConfig / getConfig / deleteConfig (kept per device under "name.key"), RemoteDeviceManager.getDeviceInfoAll.
     */
    public static synchronized boolean TransmitInfoForWeb(long loginHandle, byte[] request, byte[] answer, int waitTime) {
        Dev d = dev(loginHandle);
        if (d == null) {
            return false;
        }
        JsonObject req;
        try {
            req = JsonParser.parseString(StandInDevices.text(request)).getAsJsonObject();
        } catch (RuntimeException e) {
            return error(FinalVar.NET_ERROR);
        }
        String method = req.has("method") ? req.get("method").getAsString() : "";
        JsonObject params = req.has("params") && req.get("params").isJsonObject() ? req.getAsJsonObject("params") : new JsonObject();
        String name = params.has("name") ? params.get("name").getAsString() : "";
        JsonObject ans = new JsonObject();
        if (req.has("id")) {
            ans.add("id", req.get("id"));
        }
        boolean result = true;
        if ("configManager.setConfig".equals(method) && params.has("table") && params.get("table").isJsonObject()) {
            for (Entry<String, JsonElement> e : params.getAsJsonObject("table").entrySet()) {
                d.configs.put(name + "." + e.getKey(), e.getValue().toString());
            }
        } else if ("configManager.deleteConfig".equals(method)) {
            d.configs.remove(name);
        } else if ("configManager.getConfig".equals(method)) {
            String value = d.configs.get(name);
            result = value != null;
            if (result) {
                JsonObject out = new JsonObject();
                out.add("table", JsonParser.parseString(value));
                ans.add("params", out);
            }
        } else if ("RemoteDeviceManager.getDeviceInfoAll".equals(method)) {
            JsonArray infos = new JsonArray();
            for (StandInDevices.CameraCfg c : d.cfg.remoteCameras) {
                JsonObject info = new JsonObject();
                info.addProperty("DeviceType", c.deviceType);
                info.addProperty("UniqueChannel", c.uniqueChannel);
                infos.add(info);
            }
            JsonObject out = new JsonObject();
            out.add("infos", infos);
            ans.add("params", out);
        } else {
            result = false;
        }
        ans.addProperty("result", result);
        if (answer != null) {
            StandInDevices.copy(ans.toString(), answer);
        }
        return result || error(FinalVar.NET_ERROR);
    }

    // ------------------------------------------------------------ record files, pictures, download

    /** type 0: all record files, QUERY_PICTURES (4, the type the app gives picture files): pictures, else record files of that type; the count goes into the Integer. */
    public static synchronized boolean QueryRecordFile(long loginHandle, int channel, int type, NET_TIME start, NET_TIME end, String cardId,
            NET_RECORDFILE_INFO[] files, Integer count, int waitTime, boolean byTime) {
        Dev d = dev(loginHandle);
        if (d == null) {
            return false;
        }
        List<FileCfg> found = type == QUERY_PICTURES
                ? StandInDevices.files(d.cfg.pictures, channel, -1, StandInDevices.seconds(start), StandInDevices.seconds(end))
                : StandInDevices.files(d.cfg.recordFiles, channel, type == 0 ? -1 : type, StandInDevices.seconds(start),
                        StandInDevices.seconds(end));
        int n = Math.min(found.size(), files == null ? 0 : files.length);
        for (int i = 0; i < n; i++) {
            if (files[i] == null) {
                files[i] = new NET_RECORDFILE_INFO();
            }
            FileCfg f = found.get(i);
            NET_RECORDFILE_INFO info = files[i];
            info.ch = f.channel;
            java.util.Arrays.fill(info.filename, (char) 0);
            String fileName = f.fileName == null ? "" : f.fileName;
            fileName.getChars(0, Math.min(fileName.length(), info.filename.length - 1), info.filename, 0);
            info.size = f.size;
            info.starttime = new NET_TIME();
            info.endtime = new NET_TIME();
            StandInDevices.setTime(info.starttime, StandInDevices.seconds(f.start));
            StandInDevices.setTime(info.endtime, StandInDevices.seconds(f.end));
            info.nRecordFileType = (byte) f.type;
            info.driveno = 0;
            info.startcluster = i;
        }
        StandInDevices.setInteger(count, n);
        return true;
    }

    /** type 6: face-detection pictures (param MEDIAFILE_FACE_DETECTION_PARAM); answers from the pictures. */
    public static synchronized long FindFileEx(long loginHandle, int type, Object param, int waitTime) {
        Dev d = dev(loginHandle);
        if (d == null) {
            return 0;
        }
        if (type != 6 || !(param instanceof MEDIAFILE_FACE_DETECTION_PARAM)) {
            return fail(FinalVar.NET_ERROR);
        }
        MEDIAFILE_FACE_DETECTION_PARAM p = (MEDIAFILE_FACE_DETECTION_PARAM) param;
        Find find = new Find();
        find.dev = d;
        find.files = StandInDevices.files(d.cfg.pictures, p.nChannelID, -1, StandInDevices.seconds(p.stuStartTime),
                StandInDevices.seconds(p.stuEndTime));
        long handle = sNextHandle++;
        sFinds.put(handle, find);
        return handle;
    }

    public static synchronized int FindNextFileEx(long findHandle, int type, Object[] out, int waitTime) {
        Find find = sFinds.get(findHandle);
        if (find == null) {
            error(FinalVar.NET_INVALID_HANDLE);
            return -1;
        }
        int n = 0;
        while (out != null && n < out.length && find.next < find.files.size()) {
            if (!(out[n] instanceof MEDIAFILE_FACE_DETECTION_INFO)) {
                error(FinalVar.NET_ERROR);
                return -1;
            }
            FileCfg f = find.files.get(find.next);
            MEDIAFILE_FACE_DETECTION_INFO info = (MEDIAFILE_FACE_DETECTION_INFO) out[n];
            info.ch = f.channel;
            StandInDevices.copy(f.fileName, info.szFilePath);
            info.size = f.size;
            StandInDevices.setTime(info.starttime, StandInDevices.seconds(f.start));
            StandInDevices.setTime(info.endtime, StandInDevices.seconds(f.end));
            info.bDriveNo = 0;
            info.nCluster = find.next;
            info.nPicIndex = find.next;
            find.next++;
            n++;
        }
        return n;
    }

    public static synchronized boolean FindCloseEx(long findHandle) {
        if (sFinds.remove(findHandle) == null) {
            return error(FinalVar.NET_INVALID_HANDLE);
        }
        return true;
    }

    /**
     * Writes the file's bytes (a small placeholder) to the local path, then reports progress from another thread:
     * invoke(handle, total, total), then invoke(handle, total, -1) when done.
     */
    public static synchronized long DownloadByRecordFile(long loginHandle, NET_RECORDFILE_INFO file, String savedFileName,
            final CB_fDownLoadPosCallBack callBack) {
        Dev d = dev(loginHandle);
        if (d == null) {
            return 0;
        }
        String name = text(file.filename);
        boolean known = false;
        for (FileCfg f : d.cfg.recordFiles) {
            known |= name.equals(f.fileName);
        }
        for (FileCfg f : d.cfg.pictures) {
            known |= name.equals(f.fileName);
        }
        if (!known || savedFileName == null) {
            return fail(FinalVar.NET_ERROR);
        }
        // Whatever the recorded file holds, the saved file always receives the same small
        // placeholder image rather than the device's recording; the file only has to be listed in
        // the device's record files or pictures.
        try (FileOutputStream out = new FileOutputStream(savedFileName)) {
            out.write(PLACEHOLDER);
        } catch (IOException e) {
            return fail(FinalVar.NET_ERROR);
        }
        final long handle = sNextHandle++;
        sOtherHandles.put(handle, d);
        if (callBack != null) {
            // Progress arrives about 100 ms later on a new thread with fixed values, whole size
            // then -1, so a caller must not expect intermediate positions; StopDownload only
            // forgets the handle and cannot cancel this thread.
            new Thread("NetSDK stand-in download") {
                @Override
                public void run() {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                    callBack.invoke(handle, PLACEHOLDER.length, PLACEHOLDER.length);
                    callBack.invoke(handle, PLACEHOLDER.length, -1);
                }
            }.start();
        }
        return handle;
    }

    public static synchronized boolean StopDownload(long downloadHandle) {
        return release(downloadHandle);
    }

    // ------------------------------------------------------------ device search

    /** Calls the callback (on the calling thread) for every serial number under "search" in the settings. */
    public static long StartSearchDevices(CB_fSearchDevicesCB callBack) {
        // All callbacks run before this returns, because the serial list is copied under the lock
        // and then walked outside it; the real search instead keeps reporting devices found on the
        // network until StopSearchDevices.
        long handle;
        List<String> found;
        synchronized (INetSDK.class) {
            handle = sNextHandle++;
            sOtherHandles.put(handle, null);
            found = new java.util.ArrayList<String>(StandInDevices.settings().search);
        }
        if (callBack != null) {
            for (String sn : found) {
                DEVICE_NET_INFO_EX info = new DEVICE_NET_INFO_EX();
                StandInDevices.copy(sn, info.szSerialNo);
                callBack.invoke(info);
            }
        }
        return handle;
    }

    public static synchronized boolean StopSearchDevices(long searchHandle) {
        return release(searchHandle);
    }

    // ------------------------------------------------------------ helpers

    private static Dev dev(long loginHandle) {
        Dev d = sLogins.get(loginHandle);
        if (d == null) {
            sLastError = FinalVar.NET_INVALID_HANDLE;
        }
        return d;
    }

    private static boolean release(long handle) {
        if (!sOtherHandles.containsKey(handle)) {
            return error(FinalVar.NET_INVALID_HANDLE);
        }
        sOtherHandles.remove(handle);
        return true;
    }

    private static boolean error(int code) {
        sLastError = code;
        return false;
    }

    private static long fail(int code) {
        sLastError = code;
        return 0;
    }

    private static String text(char[] chars) {
        return chars == null ? "" : StandInDevices.text(chars);
    }

    /** Writes the text into the buffer, zero-terminated; false if it does not fit. */
    private static boolean put(String text, char[] buffer, long bufferLen) {
        if (buffer == null || text.length() >= Math.min(bufferLen, buffer.length)) {
            return false;
        }
        text.getChars(0, text.length(), buffer, 0);
        buffer[text.length()] = 0;
        return true;
    }

    private static boolean knownCommand(String command) {
        return "Encode".equals(command) || FinalVar.CFG_CMD_CHANNELTITLE.equals(command) || FinalVar.CFG_CMD_VIDEOCOLOR.equals(command)
                || FinalVar.CFG_CMD_RECORD.equals(command) || FinalVar.CFG_CMD_ALARMINPUT.equals(command)
                || FinalVar.CFG_CMD_VIDEOBLIND.equals(command);
    }

    /** What was set for this command and channel, or a default built from the settings; null if unknown. */
    private static String configJson(Dev d, String command, int channel) {
        if (!knownCommand(command) || channel >= d.cfg.channels) {
            return null;
        }
        if (FinalVar.CFG_CMD_CHANNELTITLE.equals(command)) {
            if (channel < 0) {
                return null;
            }
            AV_CFG_ChannelName name = new AV_CFG_ChannelName();
            StandInDevices.copy(d.names[channel], name.szName);
            return StandInDevices.GSON.toJson(name);
        }
        String set = d.configs.get(command + "#" + channel);
        if (set != null) {
            return set;
        }
        if (FinalVar.CFG_CMD_VIDEOCOLOR.equals(command)) {
            AV_CFG_ChannelVideoColor color = new AV_CFG_ChannelVideoColor();
            for (AV_CFG_VideoColor c : color.stuColor) {
                c.nBrightness = 50;
                c.nContrast = 50;
                c.nHue = 50;
                c.nSaturation = 50;
            }
            return StandInDevices.GSON.toJson(color);
        }
        // Without a stored setting, the main stream defaults to 1920x1080 at 25 fps and 4096 bit
        // rate and the extra stream to 704x576 at 15 fps and 512, the same on every device;
        // commands without a default give "{}".
        if ("Encode".equals(command)) {
            CFG_ENCODE_INFO encode = new CFG_ENCODE_INFO();
            for (CFG_VIDEOENC_OPT o : encode.stuMainStream) {
                stream(o, 1920, 1080, 25, 4096);
            }
            for (CFG_VIDEOENC_OPT o : encode.stuExtraStream) {
                stream(o, 704, 576, 15, 512);
            }
            return StandInDevices.GSON.toJson(encode);
        }
        return "{}";
    }

    private static void stream(CFG_VIDEOENC_OPT o, int width, int height, int fps, int bitRate) {
        o.bVideoEnable = true;
        o.bAudioEnable = false;
        o.stuVideoFormat.emCompression = 7; // H.264
        o.stuVideoFormat.nWidth = width;
        o.stuVideoFormat.nHeight = height;
        o.stuVideoFormat.nFrameRate = fps;
        o.stuVideoFormat.nBitRate = bitRate;
        o.stuVideoFormat.emBitRateControl = 0;
        o.stuVideoFormat.emImageQuality = 4;
        o.stuVideoFormat.nIFrameInterval = fps * 2;
    }

    private static void streamCaps(NET_STREAM_CFG_CAPS c, int fps, int minBitRate, int maxBitRate, int[][] resolutions) {
        c.dwEncodeModeMask = (1 << 7) | (1 << 5); // H.264, MJPEG
        c.nFPSMax = fps;
        c.nMinBitRateOptions = minBitRate;
        c.nMaxBitRateOptions = maxBitRate;
        c.abIndivResolution = false;
        c.nResolutionTypeNum = resolutions.length;
        for (int i = 0; i < resolutions.length; i++) {
            c.stuResolutionTypes[i].snWidth = (short) resolutions[i][0];
            c.stuResolutionTypes[i].snHight = (short) resolutions[i][1];
        }
    }
}
