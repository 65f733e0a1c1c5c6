/*
 * Groups static helpers for a device client: converting strings to and from fixed-size byte and
 * char buffers, adding or removing a trailing colon, gzip compressing and decompressing streams or
 * arrays, turning Device records into JSON and back, validating and parsing user input, mapping
 * alarm event names to localized text, and packing channel numbers into 32-bit mask words and
 * back. The JSON pair and the mask pair are inverses of each other, and the byte-array gzip
 * methods wrap the stream ones.
 */
package com.mm.logic.utility;

import android.content.Context;

import com.mm.db.Device;
import com.mm.logic.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtility {

    /**
     * buffer size used by com.
     */
    static final public int BUFFER = 1024;

    /**
     * 将一个字符串转化为字节数组.
     *
     * @param oriStr :needed changed string.
     * @param charset utf-8/gb2312
     * @param byteArr :
     */
    static public void StringToByteArray(String oriStr, String charset, byte[] byteArr) {
        // A null or empty string leaves byteArr untouched; otherwise the encoded bytes are copied
        // from index 0, and byteArr must be at least that long or arraycopy throws.
        if (oriStr == null || oriStr.isEmpty()) {
            return;
        }

        try {
            System.arraycopy(oriStr.getBytes(charset), 0, byteArr, 0, oriStr.getBytes(charset).length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns exactly length bytes: "abc" with length 5 gives 97 98 99 0 0, and a longer
     * encoding is cut at length; null comes back only if the charset is unsupported.
     */
    static public byte[] StringToByteArray(String oriStr, String charset, int length) {
        byte[] byteArray = null;

        try {
            byte[] tempArray = oriStr.getBytes(charset);
            byteArray = new byte[length];
            for (int i = 0; i < Math.min(tempArray.length, length); i++) {
                byteArray[i] = tempArray[i];
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return byteArray;
    }

    /**
     * 将一个字符串转化为字节数组.
     *
     * @param oriStr :needed changed string.
     * @param charset utf-8/gb2312
     * @return
     */
    static public char[] StringToCharArray(String oriStr, String charset) {
        char[] charArr = null;

        try {
            byte[] tmpByte = oriStr.getBytes(charset);

            // The result is always 16 chars, zero-filled or truncated; each byte is cast to char,
            // so a byte of -28 becomes 0xFFE4 rather than 0xE4.
            charArr = new char[16];

            for (int i = 0; i < Math.min(tmpByte.length, charArr.length); i++) {
                charArr[i] = (char) tmpByte[i];
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return charArr;
    }

    static public String addColon(String macStr) {
        String mac = macStr;

        // 如果最后没有冒号时，添加冒号。
        if (mac.lastIndexOf(":") != mac.length() - 1) {
            mac += ":";
        }
        return mac;
    }

    static public String byteArray2String(byte[] recArr) {
        String str = "";
        try {
            str = new String(recArr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Text stops at the first NUL, so the bytes of "ab", 0, "cd" decode to "ab".
        int index = str.indexOf(0);
        if (index != -1) {
            str = str.substring(0, index);
        }
        return str;
    }

    /**
     * Copies in to out through a gzip stream in 1,024-byte chunks; neither stream is closed here,
     * and finish writes the gzip trailer while leaving out open for the caller.
     */
    static public void compress(InputStream in, OutputStream out) throws Exception {
        GZIPOutputStream gout = new GZIPOutputStream(out);

        byte[] buffer = new byte[BUFFER];
        int bytes_read;

        while ((bytes_read = in.read(buffer, 0, buffer.length)) != -1) {
            gout.write(buffer, 0, bytes_read);
        }

        // 完成后行结束符
        gout.finish();
    }

    /**
     * In-memory form of compress; out.toByteArray is taken after finish has written the gzip
     * trailer.
     */
    static public byte[] compress(byte[] b) throws Exception {
        ByteArrayInputStream in = new ByteArrayInputStream(b);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        compress(in, out);

        byte[] ret = out.toByteArray();
        out.flush();
        out.close();
        in.close();
        return ret;
    }

    /**
     * Reads gzip data from in in 1,024-byte chunks and writes the inflated bytes to out; closing
     * the gzip stream also closes in, while out stays open.
     */
    static public void decompress(InputStream in, OutputStream out) throws Exception {

        GZIPInputStream gin = new GZIPInputStream(in);

        byte[] buf = new byte[BUFFER];

        int num;

        while ((num = gin.read(buf, 0, buf.length)) != -1) {
            out.write(buf, 0, num);
        }

        gin.close();
    }

    static public byte[] decompress(byte[] b) throws Exception {

        ByteArrayInputStream in = new ByteArrayInputStream(b);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        decompress(in, out);

        byte[] ret = out.toByteArray();
        out.flush();
        out.close();
        in.close();
        return ret;
    }

    /**
     * Writes the eight Device fields under fixed keys; playbackType is stored one lower than on
     * the Device, which jsonToDevice undoes. Returns null if any put fails.
     */
    static public JSONObject deviceToJsonObject(Device device) {
        JSONObject object = new JSONObject();

        try {
            object.put("deviceType", device.getDeviceType());
            object.put("ip", device.getIp());
            object.put("port", device.getPort());
            object.put("deviceName", device.getDeviceName());
            object.put("userName", device.getUserName());
            object.put("passWord", device.getPassWord());
            object.put("previewType", device.getPreviewType());
            object.put("playbackType", device.getPlaybackType() - 1);
        } catch (JSONException e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    /**
     * Each call assigns a fresh random UUID, so importing the same JSON twice gives two devices
     * with different uids. playbackType is read one higher than stored, so a Device value of 2
     * goes out as 1 and comes back as 2. A missing or mistyped key returns null instead of a
     * partial Device.
     */
    static public Device jsonToDevice(JSONObject object, int type) {
        Device device = new Device();
        try {
            UUID uuid = UUID.randomUUID();

            device.setUid(uuid.toString().trim());
            device.setType(type);

            device.setDeviceType(object.getInt("deviceType"));
            device.setIp(object.getString("ip"));
            device.setPort(object.getString("port"));
            device.setDeviceName(object.getString("deviceName"));
            device.setUserName(object.getString("userName"));
            device.setPassWord(object.getString("passWord"));
            device.setPreviewType(object.getInt("previewType"));
            device.setPlaybackType(object.getInt("playbackType") + 1);
        } catch (JSONException e) {
            e.printStackTrace();
            device = null;
        }

        return device;
    }

    /**
     * @return true 不含特殊字符
     */
    static public boolean stringFilter(String str) {
        // The character class holds ASCII and full-width punctuation; any match makes the result
        // false, and an empty string gives true.
        String regEx = "[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return !m.find();

    }

    /**
     * Any unparsable text, null included, yields -1, so a real input of "-1" cannot be told apart
     * from a failure.
     */
    static public Integer stringToInteger(String str) {
        Integer sInt = 0;

        try {
            sInt = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            sInt = -1;
        }

        return sInt;
    }

    static public String removeColon(String macStr) {
        String mac = macStr;

        // 如果最后有冒号时，删除冒号。
        if (mac.lastIndexOf(":") == mac.length() - 1) {
            mac = mac.substring(0, mac.length() - 1);
        }
        return mac;
    }

    static public final String getAlarmStringByType(Context context, String type) {

        // Most types index push_type, which must hold at least eight entries; NoAnswerCall and
        // CallNoAnswered share entry 4. The rest use their own string resources, and any
        // unrecognized type falls back to remote_type_alarm_PIR.
        String[] pushStrings = context.getResources().getStringArray(R.array.push_type);
        if (type.equals("AlarmLocal")) {
            return pushStrings[3];
        } else if (type.equals("VideoMotion")) {
            return pushStrings[0];
        } else if (type.equals("VideoBlind")) {
            return pushStrings[1];
        } else if (type.equals("FaceDetection")) {
            return pushStrings[2];
        } else if (type.equals("NoAnswerCall")) {
            return pushStrings[4];
        } else if (type.equals("StorageNotExist")) {
            return pushStrings[5];
        } else if (type.equals("StorageLowSpace")) {
            return pushStrings[6];
        } else if (type.equals("StorageFailure")) {
            return pushStrings[7];
        } else if (type.equals("PreventRemove")) {
            return context.getString(R.string.push_type_prevent_remove);
        } else if (type.equals("CallNoAnswered")) {
            return pushStrings[4];
        } else if (type.equals("ActiveInfrared")) {
            return context.getString(R.string.push_type_active_infrared);
        } else if (type.equals("GasSensor")) {
            return context.getString(R.string.push_type_gas_sensor);
        } else if (type.equals("SmokingSensor")) {
            return context.getString(R.string.push_type_smoking_sensor);
        } else if (type.equals("UrgencyButton")) {
            return context.getString(R.string.push_type_urgency_button);
        } else if (type.equals("DoorMagnetism")) {
            return context.getString(R.string.push_type_door_magnetism);
        } else if (type.equals("Steal")) {
            return context.getString(R.string.push_type_steal);
        } else if (type.equals("Perimeter")) {
            return context.getString(R.string.push_type_perimeter);
        } else if (type.equals("DoorBell")) {
            return context.getString(R.string.push_type_door_bell);
        } else if (type.equals("HeatImagingTemper")) {
            return context.getString(R.string.push_type_temperature);
        } else if (type.equals("FireWarning")) {
            return context.getString(R.string.push_type_firewaring);
        } else if (type.equals("VideoUnFocus")) {
            return context.getString(R.string.push_type_unfocus_detection);
        } else if (type.equals("CrossLineDetection")) {
            return context.getString(R.string.push_type_crossLine_detection);
        } else if (type.equals("CrossRegionDetection")) {
            return context.getString(R.string.push_type_crossregion_detection);
        } else if (type.equals("LeftDetection")) {
            return context.getString(R.string.push_type_left_detection);
        } else if (type.equals("TakenAwayDetection")) {
            return context.getString(R.string.push_type_takenaway_detection);
        } else if (type.equals("SceneChange")) {
            return context.getString(R.string.push_type_scenechange);
        } else if (type.equals("AudioAnomaly")) {
            return context.getString(R.string.push_type_audio_detection);
        }

        return context.getString(R.string.remote_type_alarm_PIR);
    }

    /**
     * Masks must hold at least 16 words; bit k of word i means channel i × 32 + k, giving up to
     * 512 channels in ascending order. For example, word 0 = 5 and word 1 = 1 give channels 0, 2
     * and 32. Bit 31 counts too, since the test only compares against zero.
     */
    static public int[] getUseFulChns(int[] Masks) {
        int[] Chn = new int[512];
        int j = 0;

        // 16 个 DWORD，每个 DWORD 32 个通道位
        for (int i = 0; i < 16; i++) {
            for (int k = 0; k < 32; k++) {
                if (0 != (Masks[i] & (0x00000001 << k))) {
                    Chn[j] = i * 32 + k;
                    j++;
                }
            }
        }
        int[] temp = new int[j];
        System.arraycopy(Chn, 0, temp, 0, j);
        return temp;
    }

    /**
     * Inverse of getUseFulChns that fills and returns the caller's ChnMask in place; every channel
     * must be below 32 × ChnMask.length. Channel 33, for instance, sets bit 1 of word 1.
     */
    static public int[] intArrayToMask(int[] chnarray, int[] ChnMask) {
        // 清空每个 DWORD 统计一个标记位
        for (int i = 0; i < ChnMask.length; i++) {
            ChnMask[i] = 0;
        }

        // 为每个有效通道标记好
        for (int i = 0; i < chnarray.length; i++) {
            int DWORD_IX = chnarray[i] / 32;
            ChnMask[DWORD_IX] |= 0x00000001 << (chnarray[i] % 32);
        }

        return ChnMask;
    }
}
