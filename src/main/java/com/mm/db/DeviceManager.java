/*
 * Keeps device records in the SQLite table devices of the shared DBHelper database, reached
 * through a lazily created singleton. Most methods run inside a block synchronized on
 * DBHelper.instance(), so their reads and writes do not interleave with other code that locks the
 * same object. Rows with type 1 are loaded as DoorDevice objects, whose subscribe and sound-only
 * values live in a separate record kept by DoorDetailManager under the device id. That record is
 * written on insert and update, read on every load that builds a DoorDevice, and removed on delete
 * together with the device's channels. insertCloudDevice builds a full entry: the device row, one
 * channel and an alarm channel.
 */
package com.mm.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class DeviceManager {

    /**
     * Set only inside instance(), which is synchronized on the class, so two threads cannot each
     * create their own copy.
     */
    private static DeviceManager deviceManager;

    public synchronized static DeviceManager instance() {
        if (null == deviceManager) {
            deviceManager = new DeviceManager();
        }
        return deviceManager;
    }

    /**
     * Inserts one row from the device's fields and returns true. Any SQL exception from execSQL is
     * not caught here and reaches the caller. When the type is 1 the object must be a DoorDevice,
     * or the cast below throws ClassCastException after the row is already written.
     */
    public boolean addDevice(Device device) {
        synchronized (DBHelper.instance()) {
            // The twelve column names must stay in the same order as the twelve values in the
            // Object array passed to execSQL, because the placeholders bind by position.
            String sql = String.format(
                    Locale.US,
                    "INSERT INTO devices(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) VALUES(?,?,?,?,?,?,?,?,?,?,?,?)",
                    "type",
                    "ip",
                    "port",
                    "username",
                    "password",
                    "devicename",
                    "channelcount",
                    "uid",
                    "devicetype",
                    "isSupportPreview",
                    "previewType",
                    "playbackType");

            // The preview flag is stored as 1 or 0. The hasVTO column is not set here.
            DBHelper.instance().getDatabase()
                    .execSQL(
                            sql,
                            new Object[] { device.getType(), device.getIp(),
                                    device.getPort(), device.getUserName(),
                                    device.getPassWord(),
                                    device.getDeviceName(),
                                    device.getChannelCount(),
                                    device.getUid(),
                                    device.getDeviceType(),
                                    device.isSupportPreview() ? 1:0,
                                    device.getPreviewType(),
                                    device.getPlaybackType()});

            // Door devices get a companion DoorDetail keyed by the new row's id.
            if (device.getType() == 1) {
                // The sequence value is taken as the id of the row just inserted. It is read while
                // the DBHelper lock is still held, so no other insert guarded by that lock can run
                // between the insert and this read.
                int deviceId = DBHelper.instance().getSequence("devices");
                DoorDevice doorDevice = (DoorDevice)device;
                DoorDetail doorDetail = new DoorDetail(deviceId, doorDevice.getSubscribe(),doorDevice.getSoundOnly());
                DoorDetailManager.instance().addDetail(doorDetail);
            }

            return true;
        }
    }

    /**
     * Returns every row whose type column equals type, in the order the database yields them. The
     * result is empty, never null, when nothing matches or when the query itself fails.
     */
    public List<Device> getAllDevice(int type) {
        synchronized (DBHelper.instance()) {
            List<Device> devices = new ArrayList<Device>();
            Cursor cursor = null;
            try {
                cursor = DBHelper
                        .instance().getDatabase()
                        .rawQuery(
                                "SELECT * FROM devices where type =?",
                                new String[] { String.valueOf(type) });
                while (cursor.moveToNext()) {
                    Device device;
                    // The class is chosen from the argument, not from the row. Because every row
                    // here has that same type, a type of 1 always yields DoorDevice objects.
                    if (type == 1) {
                        device = new DoorDevice();
                        // If no DoorDetail exists for the id, the DoorDevice keeps its default
                        // subscribe and sound-only values.
                        DoorDetail doorDetail = DoorDetailManager.instance().getDetailByDeviceId(cursor.getInt(cursor.getColumnIndex("id")));
                        if (doorDetail != null) {
                            ((DoorDevice)device).setSoundOnly(doorDetail.getSoundonly());
                            ((DoorDevice)device).setSubscribe(doorDetail.getSubscribe());
                        }
                    } else {
                        device = new Device();
                    }
                    // The hasVTO column is not read by this method, so hasVTO keeps the Device
                    // default.
                    device.setType(type);
                    device.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    device.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                    device.setPort(cursor.getString(cursor.getColumnIndex("port")));
                    device.setUserName(cursor.getString(cursor.getColumnIndex("username")));
                    device.setPassWord(cursor.getString(cursor.getColumnIndex("password")));
                    device.setDeviceName(cursor.getString(cursor.getColumnIndex("devicename")));
                    device.setChannelCount(cursor.getInt(cursor.getColumnIndex("channelcount")));
                    device.setPreviewType(cursor.getInt(cursor.getColumnIndex("previewType")));
                    device.setPlaybackType(cursor.getInt(cursor.getColumnIndex("playbackType")));
                    device.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    device.setDeviceType(cursor.getInt(cursor.getColumnIndex("devicetype")));
                    // Any nonzero stored value counts as true here, while the single-device
                    // getters treat only 1 as true.
                    device.setSupportPreview(cursor.getInt(cursor.getColumnIndex("isSupportPreview")) == 0 ? false : true);
                    devices.add(device);
                }
            } catch (Exception e) {
                // A failure such as a missing column is only printed. Rows added before it are
                // still returned.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return devices;
        }
    }

    /**
     * Same mapping as getAllDevice, but the rows are sorted by devicename using SQLite's ordering
     * of that column.
     */
    public List<Device> getAllDeviceByOrder(int type) {
        synchronized (DBHelper.instance()) {
            List<Device> devices = new ArrayList<Device>();
            Cursor cursor = null;
            try {
                cursor = DBHelper
                        .instance()
                        .getDatabase()
                        .rawQuery(
                                "SELECT * FROM devices where type =? order by devicename",
                                new String[] { String.valueOf(type) });
                while (cursor.moveToNext()) {
                    Device device;
                    if (type == 1) {
                        device = new DoorDevice();
                        DoorDetail doorDetail = DoorDetailManager.instance().getDetailByDeviceId(cursor.getInt(cursor.getColumnIndex("id")));
                        if (doorDetail != null) {
                            ((DoorDevice)device).setSoundOnly(doorDetail.getSoundonly());
                            ((DoorDevice)device).setSubscribe(doorDetail.getSubscribe());
                        }
                    } else {
                         device = new Device();
                    }
                    device.setType(type);
                    device.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    device.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                    device.setPort(cursor.getString(cursor.getColumnIndex("port")));
                    device.setUserName(cursor.getString(cursor.getColumnIndex("username")));
                    device.setPassWord(cursor.getString(cursor.getColumnIndex("password")));
                    device.setDeviceName(cursor.getString(cursor.getColumnIndex("devicename")));
                    device.setChannelCount(cursor.getInt(cursor.getColumnIndex("channelcount")));
                    device.setPreviewType(cursor.getInt(cursor.getColumnIndex("previewType")));
                    device.setPlaybackType(cursor.getInt(cursor.getColumnIndex("playbackType")));
                    device.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    device.setDeviceType(cursor.getInt(cursor.getColumnIndex("devicetype")));
                    device.setSupportPreview(cursor.getInt(cursor.getColumnIndex("isSupportPreview")) == 0 ? false : true);
                    devices.add(device);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return devices;
        }
    }

    /**
     * Overwrites only the channelcount column of the row with the given id. If no row has that id,
     * nothing changes and no error is raised.
     */
    public void updateChnCountById(int id, int channelcount) {
        synchronized (DBHelper.instance()) {
            String sql = String.format(Locale.US,
                    "UPDATE %s SET %s = ? WHERE %s = ?","devices",
                    "channelcount",
                    "id"
                    );
            // Both values are bound as strings, and SQLite compares and stores them by the
            // column's type affinity.
            DBHelper.instance().getDatabase().execSQL(sql, new String[] { String.valueOf(channelcount),String.valueOf(id) });
        }
    }


    /**
     * Rewrites the editable columns of the row whose id equals device.getId() and returns true.
     * The type and uid columns are not changed, and neither is hasVTO.
     */
    public boolean updateDevice(Device device) {
        synchronized (DBHelper.instance()) {
            String sql = String
                    .format(Locale.US,
                            "UPDATE devices SET %s=?, %s=?, %s=?, %s=?, %s=?, %s=? ,%s=? , %s=?, %s=?, %s=? where %s=?",
                            "ip",
                            "port",
                            "username",
                            "password",
                            "devicename",
                            "channelcount",
                            "devicetype",
                            "isSupportPreview",
                            "previewType",
                            "playbackType",
                            "id");
            DBHelper.instance().getDatabase()
                    .execSQL(
                            sql,
                            new Object[] { device.getIp(), device.getPort(),
                                    device.getUserName(),
                                    device.getPassWord(),
                                    device.getDeviceName(),
                                    device.getChannelCount(),
                                    device.getDeviceType(),
                                    device.isSupportPreview() ? 1:0,
                                    device.getPreviewType(),
                                    device.getPlaybackType(),
                                    device.getId() });

            // For door devices the DoorDetail is rewritten under the same device id, so it has to
            // exist already from addDevice.
            if (device.getType() == 1) {
                DoorDevice doorDevice = (DoorDevice)device;
                DoorDetail doorDetail = new DoorDetail(doorDevice.getId(), doorDevice.getSubscribe(), doorDevice.getSoundOnly());
                DoorDetailManager.instance().updateDetail(doorDetail);
            }

            return true;
        }
    }

    /**
     * Returns true without touching the database when type equals typeNow, and also when no device
     * has that id. For example, type 2, typeNow 5 and id 7 load device 7, set its devicetype to 5
     * and write every editable column back. The read and the write each take the lock separately,
     * so the lock is not held between them.
     */
    public boolean upDateDeviceType(int type, int typeNow, int deviceId)
    {
        boolean suc = true;
        if (type == typeNow)
            return suc;

        Device device = getDeviceByID(deviceId);

        if (null != device) {
            device.setDeviceType(typeNow);
            suc = updateDevice(device);
        }

        return suc;
    }

    /**
     * Returns true when at least one row of the given type has exactly this name.
     */
    public boolean isNameExist(String deviceName, int type) {
        synchronized (DBHelper.instance()) {
            Cursor cursor = DBHelper
                    .instance()
                    .getDatabase()
                    .rawQuery(
                            "SELECT count(*) FROM devices WHERE devicename = ? and type = ?",
                            new String[] { deviceName, String.valueOf(type) });

            // count(*) always yields one row, so the loop runs once. A count of zero falls through
            // to false.
            while (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    cursor.close();
                    return true;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
    }

    /**
     * Returns true when a row of the given type has the same name, or the same ip and port pair.
     * For example, name "A" with ip x and port 80 matches a row named "B" at x and 80, but not a
     * row named "B" at x and 81.
     */
    public boolean isDevExist(String deviceName, String ip, String port, int type) {
        synchronized (DBHelper.instance()) {
            Cursor cursor = DBHelper
                    .instance()
                    .getDatabase()
                    .rawQuery(
                            "SELECT count(*) FROM devices WHERE (devicename = ? or (ip = ? and port = ?)) and type = ?",
                            new String[] { deviceName, ip, port, String.valueOf(type) });

            while (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    cursor.close();
                    return true;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
    }

    /**
     * Returns the row with this id, or null if there is none or the query fails before a device is
     * built. Unlike the list getters, it takes the type from the stored row.
     */
    public Device getDeviceByID(int deviceID) {
        synchronized (DBHelper.instance()) {
            Device device = null;
            Cursor cursor = null;
            try {
                cursor = DBHelper
                        .instance()
                        .getDatabase()
                        .rawQuery(
                                "SELECT * FROM devices where id = ?",
                                new String[] { String.valueOf(deviceID) });
                while (cursor.moveToNext()) {
                    // The class is chosen from the stored type, so a type 1 row comes back as a
                    // DoorDevice with its DoorDetail values applied.
                    int type = cursor.getInt(cursor.getColumnIndex("type"));

                    if (type == 1) {
                        device = new DoorDevice();
                        DoorDetail doorDetail = DoorDetailManager.instance().getDetailByDeviceId(cursor.getInt(cursor.getColumnIndex("id")));
                        if (doorDetail != null) {
                            ((DoorDevice)device).setSoundOnly(doorDetail.getSoundonly());
                            ((DoorDevice)device).setSubscribe(doorDetail.getSubscribe());
                        }
                    } else {
                        device = new Device();
                    }
                    device.setType(type);
                    device.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    device.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                    device.setPort(cursor.getString(cursor.getColumnIndex("port")));
                    device.setUserName(cursor.getString(cursor.getColumnIndex("username")));
                    device.setPassWord(cursor.getString(cursor.getColumnIndex("password")));
                    device.setDeviceName(cursor.getString(cursor.getColumnIndex("devicename")));
                    device.setChannelCount(cursor.getInt(cursor.getColumnIndex("channelcount")));
                    device.setPreviewType(cursor.getInt(cursor.getColumnIndex("previewType")));
                    device.setPlaybackType(cursor.getInt(cursor.getColumnIndex("playbackType")));
                    device.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    device.setDeviceType(cursor.getInt(cursor.getColumnIndex("devicetype")));
                    // Only a stored 1 counts as true for these two flags.
                    device.setSupportPreview(cursor.getInt(cursor.getColumnIndex("isSupportPreview")) == 1);
                    device.setHasVTO(cursor.getInt(cursor.getColumnIndex("hasVTO"))==1?true:false);
                }
            } catch (Exception e) {
                // If a column read fails partway through a row, the device already created is
                // returned with only the fields set up to that point.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return device;
        }
    }

    /**
     * Same mapping as getDeviceByID but looked up by uid. If several rows share a uid, the last
     * one read wins. A null uid becomes the text "null" through String.valueOf, so it matches only
     * rows that store that text.
     */
    public Device getDeviceByUID(String uid) {
        synchronized (DBHelper.instance()) {
            Device device = null;
            Cursor cursor = null;
            try {
                cursor = DBHelper
                        .instance()
                        .getDatabase()
                        .rawQuery(
                                "SELECT * FROM devices where uid = ?",
                                new String[] { String.valueOf(uid) });
                while (cursor.moveToNext()) {
                    int type = cursor.getInt(cursor.getColumnIndex("type"));

                    if (type == 1) {
                        device = new DoorDevice();
                        DoorDetail doorDetail = DoorDetailManager.instance().getDetailByDeviceId(cursor.getInt(cursor.getColumnIndex("id")));
                        if (doorDetail != null) {
                            ((DoorDevice)device).setSoundOnly(doorDetail.getSoundonly());
                            ((DoorDevice)device).setSubscribe(doorDetail.getSubscribe());
                        }
                    } else {
                        device = new Device();
                    }
                    device.setType(type);
                    device.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    device.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                    device.setPort(cursor.getString(cursor.getColumnIndex("port")));
                    device.setUserName(cursor.getString(cursor.getColumnIndex("username")));
                    device.setPassWord(cursor.getString(cursor.getColumnIndex("password")));
                    device.setDeviceName(cursor.getString(cursor.getColumnIndex("devicename")));
                    device.setChannelCount(cursor.getInt(cursor.getColumnIndex("channelcount")));
                    device.setPreviewType(cursor.getInt(cursor.getColumnIndex("previewType")));
                    device.setPlaybackType(cursor.getInt(cursor.getColumnIndex("playbackType")));
                    device.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    device.setDeviceType(cursor.getInt(cursor.getColumnIndex("devicetype")));
                    device.setSupportPreview(cursor.getInt(cursor.getColumnIndex("isSupportPreview")) == 1);
                    device.setHasVTO(cursor.getInt(cursor.getColumnIndex("hasVTO"))==1?true:false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return device;
        }
    }

    /**
     * The argument is a channel id. The subquery finds that channel's did in the channels table
     * and loads the device with that id, or returns null if there is none.
     */
    public Device getDeviceByChannelID(int did) {
        synchronized (DBHelper.instance()) {
             Device device = null;
            Cursor cursor = null;
            try {
                cursor = DBHelper
                        .instance()
                        .getDatabase()
                        .rawQuery(
                                "SELECT * FROM devices WHERE id = (SELECT did FROM channels WHERE id = ?)",
                                new String[] { String.valueOf(did) });
                if (cursor.moveToNext()) {
                    // Always a plain Device, even for a type 1 row. The type field and the door
                    // detail values are not loaded here.
                    device = new Device();
                    device.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    device.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                    device.setPort(cursor.getString(cursor.getColumnIndex("port")));
                    device.setUserName(cursor.getString(cursor.getColumnIndex("username")));
                    device.setPassWord(cursor.getString(cursor.getColumnIndex("password")));
                    device.setDeviceName(cursor.getString(cursor.getColumnIndex("devicename")));
                    device.setChannelCount(cursor.getInt(cursor.getColumnIndex("channelcount")));
                    device.setPreviewType(cursor.getInt(cursor.getColumnIndex("previewType")));
                    device.setPlaybackType(cursor.getInt(cursor.getColumnIndex("playbackType")));
                    device.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    device.setDeviceType(cursor.getInt(cursor.getColumnIndex("devicetype")));
                    device.setSupportPreview(cursor.getInt(cursor.getColumnIndex("isSupportPreview")) == 1);
                    device.setHasVTO(cursor.getInt(cursor.getColumnIndex("hasVTO"))==1?true:false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return device;
        }
    }

    public Device getLastDevice() {
        // Looks up the device whose id equals the current sequence value for devices. The sequence
        // is read before getDeviceByID takes the lock.
        return getDeviceByID(DBHelper.instance().getSequence("devices"));
    }

    /**
     * Deletes the device row, then its channels, then its DoorDetail, all while holding the lock,
     * and returns true. An exception from any step propagates, and the steps already done stay
     * done.
     */
    public boolean delDeviceById(int id) {
        synchronized (DBHelper.instance()) {
            String sql = String.format(Locale.US, "DELETE FROM %s where %s=?",
                    "devices",
                    "id");

            DBHelper.instance().getDatabase()
                    .execSQL(sql, new String[] { String.valueOf(id) });

            ChannelManager.instance().deleteChannelsByDid(id);

            DoorDetailManager.instance().delDetailByDeviceId(id);

            return true;
        }
    }

    public boolean isDHDemo(Device device)
    {
        // A null device gives false. Otherwise the device's ip and port must be non-null, since
        // equals is called on them, and both must equal the fixed strings.
        if (null != device
                && device.getIp().equals("203.0.113.65")
                && device.getPort().equals("37777")) {
            return true;
        }
        return false;
    }

    // 自动加上默认名称
    public String getDefaultDevName(String deviceName, int type) {
        // Builds the first free name of the form deviceName plus a number among devices of the
        // given type. It returns null if the query fails.
        List<String> deviceNameList = new ArrayList<String>();
        Cursor cursor = null;
        // The integer type is put directly into the SQL text, while the name prefix is bound as a
        // parameter.
        String cmd = String.format("SELECT %s FROM %s where %s = %s and %s like ?",
                "devicename",
                "devices",
                "type",
                type,
                "devicename");
        try {
            // The trailing % makes LIKE a prefix match. Any % or _ inside deviceName also act as
            // wildcards, but that only widens the candidate list, because the exact equals check
            // below decides.
            cursor = DBHelper.instance().getDatabase().rawQuery(cmd, new String[] { deviceName + "%" });
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("devicename"));
                deviceNameList.add(name);
            }

            // Example: with prefix "Cam" and stored names Cam1, Cam2 and Cam10, the loop rejects
            // Cam1 and then Cam2 and returns Cam3. With no stored names the for loop never runs
            // and Cam1 is returned.
            int num = 1;
            String retName = deviceName + num;

            boolean bFlag = true;
            // Each pass rebuilds retName from the current num. The loop repeats as long as some
            // stored name equals it, and num is always advanced afterwards.
            while (bFlag) {
                bFlag = false;
                for (String name : deviceNameList) {
                    retName = deviceName + num;
                    if (name.equals(retName)) {
                        bFlag = true;
                        break;
                    }
                }
                num++;
            }

            return retName;

        } catch (Exception e) {
            e.printStackTrace();            
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }
    
    /**
     * Sets hasVTO for one device id and returns true. Only the single-device getters read this
     * column back.
     */
    public boolean updateDeviceAboutVTO(int hasVto,int deviceID){
    	synchronized (DBHelper.instance()) {
    		String sql ="UPDATE devices SET hasVTO=? where id=?";
    		DBHelper.instance().getDatabase().execSQL(sql, new Object[]{hasVto,deviceID});
		}
		return true;
    }

    /**
     * Fills in default channel count, a random uid, preview and playback types on the given device
     * object. It then inserts the device and creates its channel and alarm channel.
     */
    public void insertCloudDevice(Device device, String name, String productname) {
        synchronized (DBHelper.instance()) {
            // Every exception inside is caught and dropped without logging. A failure after
            // addDevice therefore leaves the device row without its channels, and the caller is
            // not told.
            try {
                UUID uuid = UUID.randomUUID();
                int channelcount = 1;
                int previewType = 1;
                int playbackType = 2;

                // These setters change the caller's own Device object, overwriting whatever values
                // it had.
                device.setChannelCount(channelcount);
                device.setUid(uuid.toString().trim());
                device.setPreviewType(previewType);
                device.setPlaybackType(playbackType);
                // The nested lock on DBHelper.instance() in addDevice succeeds because Java
                // monitors are reentrant for the thread that already holds them.
                DeviceManager.instance().addDevice(device);
                // 获取当前设备的设备id，用于创建通道和告警通道
                int id = DBHelper.instance().getSequence("devices");
                // A value of -1 skips the channel setup, so only the device row remains.
                if (-1 != id) {
                    // 创建通道
                    String chnName = String.format(Locale.US, "%s %02d", name, channelcount);
                    ChannelManager.instance().insertChannelsByDid(id, new String[] { chnName });

                    AlarmChannelManager.instance().insertAlarmChannelByDev(id, 20, productname);
                }
            } catch (Exception e) {
            }
        }
    }
}
