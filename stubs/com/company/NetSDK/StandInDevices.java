// Stand-in for the device SDK (com.company.NetSDK): the stand-in DVRs' settings (netsdk-devices.json) and their memory.
package com.company.NetSDK;

import com.google.gson.FieldAttributes;
import com.google.gson.ExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class StandInDevices {

    /** The settings file: {"devices": [DeviceCfg...], "search": ["serial number", ...]}. */
    static class Settings {
        List<DeviceCfg> devices = new ArrayList<DeviceCfg>();
        List<String> search = new ArrayList<String>();
    }

    static class DeviceCfg {
        String address;
        int port;
        String user;
        String password;
        String serialNumber;
        int channels;
        List<String> channelNames = new ArrayList<String>();
        int alarmInputs;
        int alarmOutputs;
        List<DiskCfg> disks = new ArrayList<DiskCfg>();
        List<FileCfg> recordFiles = new ArrayList<FileCfg>();
        List<FileCfg> pictures = new ArrayList<FileCfg>();
        List<CameraCfg> remoteCameras = new ArrayList<CameraCfg>();
        List<Integer> rights = new ArrayList<Integer>();
        int deviceType;
        int videoStandard;
        String softwareVersion = "stand-in";
        int callState;
        boolean offline;
    }

    static class DiskCfg {
        int volume;   // MB
        int free;     // MB
        int status;
    }

    static class FileCfg {
        int channel;
        String start; // yyyy-MM-dd HH:mm:ss
        String end;
        int type;
        String fileName;
        int size;
    }

    static class CameraCfg {
        String deviceType;
        int uniqueChannel;
    }

    /** One device's memory: what the app set on it. */
    static class Dev {
        final DeviceCfg cfg;
        String password;
        final String[] names;
        final short[] alarmOutStates;
        final Map<String, String> configs = new HashMap<String, String>();
        String lastCommand;

        Dev(DeviceCfg cfg) {
            this.cfg = cfg;
            password = cfg.password;
            names = new String[Math.max(0, cfg.channels)];
            for (int i = 0; i < names.length; i++) {
                names[i] = i < cfg.channelNames.size() ? cfg.channelNames.get(i) : "Channel " + (i + 1);
            }
            alarmOutStates = new short[Math.max(0, cfg.alarmOutputs)];
        }
    }

    static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getName().startsWith("__") || f.getName().contains("$");
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    private static Settings sSettings;
    private static List<Dev> sDevices;

    /**
     * Parses the settings file only once and builds one Dev per configured device. A missing or
     * unreadable file, or missing lists, give empty lists rather than an error, so callers see no
     * devices instead of null.
     */
    static synchronized Settings settings() {
        if (sSettings == null) {
            String path = System.getProperty("netsdk.devices", "stubs/netsdk-devices.json");
            Settings s = null;
            File file = new File(path);
            if (file.exists()) {
                try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                    s = GSON.fromJson(r, Settings.class);
                } catch (Exception e) {
                    System.err.println("NetSDK stand-in: cannot read " + path + ": " + e);
                }
            }
            sSettings = s != null ? s : new Settings();
            if (sSettings.devices == null) {
                sSettings.devices = new ArrayList<DeviceCfg>();
            }
            if (sSettings.search == null) {
                sSettings.search = new ArrayList<String>();
            }
            sDevices = new ArrayList<Dev>();
            for (DeviceCfg cfg : sSettings.devices) {
                sDevices.add(new Dev(cfg));
            }
        }
        return sSettings;
    }

    static synchronized List<Dev> devices() {
        settings();
        return sDevices;
    }

    /**
     * Clearing both fields makes the next settings() or devices() call read the file again and
     * discard every Dev's state.
     */
    static synchronized void reset() {
        sSettings = null;
        sDevices = null;
    }

    // ---------------------------------------------------------------- helpers

    static long seconds(String time) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            return f.parse(time).getTime() / 1000L;
        } catch (ParseException e) {
            return 0;
        } catch (NullPointerException e) {
            return 0;
        }
    }

    static long seconds(NET_TIME t) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // NET_TIME months run from 1 and Calendar months from 0, hence the minus one here and the
        // plus one in setTime. Both use the default time zone, as seconds(String) does.
        c.set((int) t.dwYear, (int) t.dwMonth - 1, (int) t.dwDay, (int) t.dwHour, (int) t.dwMinute, (int) t.dwSecond);
        return c.getTimeInMillis() / 1000L;
    }

    static void setTime(NET_TIME t, long seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000L);
        t.dwYear = c.get(Calendar.YEAR);
        t.dwMonth = c.get(Calendar.MONTH) + 1;
        t.dwDay = c.get(Calendar.DAY_OF_MONTH);
        t.dwHour = c.get(Calendar.HOUR_OF_DAY);
        t.dwMinute = c.get(Calendar.MINUTE);
        t.dwSecond = c.get(Calendar.SECOND);
    }

    /** Files of one channel (-1: all) that overlap [from, to], in time order. */
    static List<FileCfg> files(List<FileCfg> all, int channel, int type, long from, long to) {
        List<FileCfg> out = new ArrayList<FileCfg>();
        if (all == null) {
            return out;
        }
        for (FileCfg f : all) {
            if ((channel == -1 || f.channel == channel) && (type == -1 || f.type == type)
                    && seconds(f.end) > from && seconds(f.start) < to) {
                out.add(f);
            }
        }
        java.util.Collections.sort(out, new java.util.Comparator<FileCfg>() {
            @Override
            public int compare(FileCfg a, FileCfg b) {
                return Long.compare(seconds(a.start), seconds(b.start));
            }
        });
        return out;
    }

    static String text(char[] buf) {
        int n = 0;
        while (n < buf.length && buf[n] != 0) {
            n++;
        }
        return new String(buf, 0, n);
    }

    static String text(byte[] buf) {
        if (buf == null) {
            return "";
        }
        int n = 0;
        while (n < buf.length && buf[n] != 0) {
            n++;
        }
        return new String(buf, 0, n, StandardCharsets.UTF_8);
    }

    /** Copies the text into the buffer, zero-terminated, as far as it fits. */
    static void copy(String s, byte[] buf) {
        byte[] b = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
        int n = Math.min(b.length, buf.length - 1);
        System.arraycopy(b, 0, buf, 0, Math.max(0, n));
        if (n >= 0 && n < buf.length) {
            buf[n] = 0;
        }
    }

    /** Fills the fields of out from the JSON text (via a gson-parsed instance of the same class). */
    static void fill(Object out, String json) throws IllegalAccessException {
        Object parsed = GSON.fromJson(json, out.getClass());
        for (Class<?> c = out.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isFinal(m) || f.isSynthetic() || f.getName().startsWith("__") || f.getName().contains("$")) {
                    continue;
                }
                f.setAccessible(true);
                f.set(out, f.get(parsed));
            }
        }
    }

    /** Writes an out-value into the caller's Integer box, as the native SDK does (shared cached boxes are left alone). */
    static void setInteger(Integer box, int value) {
        // A box identical to Integer.valueOf of its own value comes from the shared cache, so
        // writing into it would change that value for every user. Only separately allocated boxes
        // are overwritten.
        if (box == null || box == Integer.valueOf(box.intValue())) {
            return;
        }
        try {
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Object unsafe = theUnsafe.get(null);
            long offset = (Long) unsafeClass.getMethod("objectFieldOffset", Field.class)
                    .invoke(unsafe, Integer.class.getDeclaredField("value"));
            unsafeClass.getMethod("putInt", Object.class, long.class, int.class).invoke(unsafe, box, offset, value);
        } catch (Exception e) {
            System.err.println("NetSDK stand-in: cannot set an Integer out-value: " + e);
        }
    }

    private StandInDevices() {
    }
}
