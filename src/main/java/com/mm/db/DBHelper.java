/*
 * Keeps one shared handle to a single SQLite database file and builds, upgrades and seeds its
 * schema. The caller sets a context with init(), and getDatabase() opens the file lazily from it.
 * initDataBase works only on a database that is already open. It creates the tables if they are
 * absent, hands the database to a phone or pad version manager, then seeds a push identifier, demo
 * devices and demo groups. Each seed step is guarded by a flag in shared preferences, so it
 * repeats on later starts until it has completed once. getSequence reads the last autoincrement id
 * that SQLite recorded for a table.
 */
package com.mm.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mm.buss.oem.OEMMoudle;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class DBHelper {
    /**
     * File name given to openOrCreateDatabase by both open overloads, so every open reaches the
     * same file.
     */
    private static final String DBNAME = "devicechannel.db";
    /**
     * The singleton, created on the first call to instance().
     */
    private static DBHelper dbHelper;
    /**
     * Because of IF NOT EXISTS, editing this statement has no effect on a database that already
     * has the table.
     */
    private static final String DEVICE_SQL =
            "CREATE TABLE IF NOT EXISTS devices(id INTEGER PRIMARY KEY autoincrement,"
            + "ip VARCHAR,port INTEGER,username VARCHAR,password VARCHAR,devicename VARCHAR,channelcount INTEGER,uid VARCHAR)";
    /**
     * Channel rows point to their device through did, and num is the zero-based channel index that
     * InitDemoDevice fills with j.
     */
    private static final String CHANNEL_SQL =
            "CREATE TABLE IF NOT EXISTS channels(id INTEGER PRIMARY KEY autoincrement,"
            + "did INTEGER,num INTEGER,name VARCHAR,isplay INTEGER DEFAULT 0,playNum INTEGER DEFAULT 0,isfavorite INTEGER DEFAULT 0)";
    private static final String GROUP_SQL =
            "CREATE TABLE IF NOT EXISTS groups(id INTEGER PRIMARY KEY autoincrement,"
            + "name VARCHAR,channelMap VARCHAR)";
    private static final String PUSH_SQL =
            "CREATE TABLE IF NOT EXISTS pushs(id INTEGER PRIMARY KEY autoincrement,"
            + "channelId INTEGER,deviceId INTEGER,type VARCHAR,uid VARCHAR,period bigint)";
    private static final String ALARM_SQL =
            "CREATE TABLE IF NOT EXISTS alarmchannel(id INTEGER PRIMARY KEY autoincrement,"
            + "name VARCHAR,did INTEGER,num INTEGER,state INTEGER)";
    private static final String EMAP_SQL =
            "CREATE TABLE IF NOT EXISTS emap(id INTEGER PRIMARY KEY autoincrement,"
            + "name VARCHAR,path VARCHAR,desc VARCHAR)";
    /**
     * These tables are created for both device kinds, while the two view tables below are created
     * only for PAD.
     */
    private static final String PRECHANNEL_SQL =
            "CREATE TABLE IF NOT EXISTS prechannels(id INTEGER PRIMARY KEY autoincrement,"
            + "split INTEGER,memorymsg VARCHAR)";
    private static final String VIEW_SQL =
            "CREATE TABLE IF NOT EXISTS view(id INTEGER PRIMARY KEY autoincrement,"
            + "viewtype INTEGER,name VARCHAR,windowcount INTEGER)";
    private static final String VIEW_CHANNEL_SQL =
            "CREATE TABLE IF NOT EXISTS viewchannel(id INTEGER PRIMARY KEY autoincrement,"
            + "channelId INTEGER,deviceId INTEGER,windownum INTEGER,stream INTEGER DEFAULT 1,viewId INTEGER)";
    private static final String DOOR_DETAIL_SQL =
            "CREATE TABLE IF NOT EXISTS doordetail(id INTEGER PRIMARY KEY autoincrement,"
            + "deivceid INTEGER,subscribe INTEGER,soundonly INTEGER)";
    /**
     * Null until an open succeeds, and set back to null by close(), which lets getDatabase reopen
     * it.
     */
    private SQLiteDatabase mDataBase;
    /**
     * Set only by init(), and read by getDatabase() and open().
     */
    private Context context;
    
    /**
     * On first run, inserts every demo device from OEMMoudle, plus one channel row per channel,
     * inside one transaction. The "init" flag is written only after setTransactionSuccessful, so
     * if any insert throws, endTransaction rolls everything back and the flag stays false, and the
     * seeding is tried again on the next start. On later runs it only makes sure a pushId exists.
     */
    private void InitDemoDevice(Context context){
        SharedPreferences sp = context.getSharedPreferences("demoDevice", Context.MODE_PRIVATE);
        boolean isinit = sp.getBoolean("init", false);
        if(isinit == false){
            mDataBase.beginTransaction();
            try {
                List<Device> deviceList = OEMMoudle.instance().getDemoDevices();
                for(Device item : deviceList){
                    int channelcount = Integer.valueOf(item.getChannelCount());
                    int deviceId = -1;
                    // Each demo device gets a fresh random UUID in the uid column, and the
                    // device's own uid is not used.
                    UUID uid = UUID.randomUUID();
                    String udid = item.getDeviceName();
                    String ip = item.getIp();
                    int port = Integer.valueOf(item.getPort());
                    String userName = item.getUserName();
                    String pwd = item.getPassWord();
                    int deviceType = Integer.valueOf(item.getDeviceType());
                    String insertDeviceSql = "INSERT INTO devices(ip,port,username,password,devicename,channelcount,uid,devicetype) VALUES(?,?,?,?,?,?,?,?)";
                    Object[] params = new Object[] { ip, port, userName, pwd,  udid, channelcount, uid.toString(),deviceType};
                    mDataBase.execSQL(insertDeviceSql, params);
                    //获取最新插入的ID
                    String countNum = "SELECT seq FROM  sqlite_sequence WHERE name = ?";
                    // sqlite_sequence holds the largest autoincrement id issued for "devices",
                    // which right after the insert is the new row's id. The loop keeps the last
                    // row read, and deviceId stays -1 if there is none.
                    Cursor cursor = mDataBase.rawQuery(countNum, new String[] { "devices" });
                    while (cursor.moveToNext()) {// 判断游标是否还指向下一个对象
                        deviceId = cursor.getInt(0);
                    }
                    cursor.close();
                    
                    // With no id found, the device row stays but no channels are added for it.
                    if(deviceId != -1){                  
                        for(int j = 0; j < channelcount; j++){
                            // The number is one-based and two digits wide: j=0 gives "Channel 01"
                            // and j=11 gives "Channel 12", while num stores j itself. Locale.US
                            // keeps the digits ASCII.
                            String channelname = "Channel " + String.format(Locale.US, "%02d", j + 1);
                            mDataBase.execSQL("INSERT INTO channels(did,num,name) VALUES(?,?,?)",
                                    new Object[]{deviceId, j, channelname});
                        }
                    }
                }        
                // Without this call, endTransaction in finally rolls back every insert made above.
                mDataBase.setTransactionSuccessful();
                //写入状态
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("init", true);
                editor.commit();
                
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                // Runs on success and failure alike, committing or rolling back the transaction
                // that beginTransaction opened.
                mDataBase.endTransaction();
            }
        }else{
            // initDataBase calls InitDeviceUID first, so pushId is normally present by the time
            // this runs.
            String uuid = sp.getString("pushId", null);
            if(uuid == null){               
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("pushId", UUID.randomUUID().toString());
                editor.commit();
            }
        }
        
    }
    
    /**
     * Writes a random pushId into the "demoDevice" preferences the first time, and keeps it
     * unchanged on every later call.
     */
    private void InitDeviceUID(Context context){
        SharedPreferences sp = context.getSharedPreferences("demoDevice", Context.MODE_PRIVATE);
        String uuid = sp.getString("pushId", null);
        if(uuid == null){
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("pushId", UUID.randomUUID().toString());
            editor.commit();
        }
    }
    
    /**
     * Adds each demo group through GroupManager, with no transaction. The flag is set only when
     * OEMMoudle returns a non-null list, so a null list means the step is tried again on the next
     * start.
     */
    private void initDemoGroup(Context context){
        SharedPreferences sp = context.getSharedPreferences("demoGroup", Context.MODE_PRIVATE);
        boolean isinit = sp.getBoolean("init", false);
        if(isinit == false){
            List<Group> areaData = OEMMoudle.instance().getDemoGroups();
            if(areaData != null){
                for(Group item : areaData){
                    GroupManager.instance().addGroup(item);
                }
                
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("init", true);
                editor.commit();
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls cannot create two helpers.
     */
    public static synchronized DBHelper instance() {
        if (dbHelper == null) {
            dbHelper = new DBHelper();
        }
        return dbHelper;
    }

    /**
     * Only stores the context and does not open the database.
     */
    public synchronized void init(Context ctx) {
        context = ctx;
    }

    /**
     * If init() was never called, open(null) returns false and this returns null.
     */
    public synchronized SQLiteDatabase getDatabase(){
        if(mDataBase == null){
            open(context);
        }
        return mDataBase;
    }
    
    /**
     * Returns false for a null context, for an exception while opening, or for a null result, and
     * assigns the outcome to mDataBase.
     */
    public synchronized boolean open(Context ctx) {
        if(ctx == null){
            return false;
        }
        
        boolean ret = true;
        try {
            mDataBase = ctx.openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
        } catch (Exception ex) {
           ex.printStackTrace();
           ret = false;
        }
        if(mDataBase == null){
            ret = false;
        }
        return ret;
    }
    /**
     * Uses the context stored by init(), which must have been called first.
     */
    public synchronized boolean open() {
        boolean ret = true;
        try {
            mDataBase = context.openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
        } catch (Exception ex) {
           ex.printStackTrace();
           ret = false;
        }
        if(mDataBase == null){
            ret = false;
        }
        return ret;
    }

    /**
     * Nulling the field after closing lets getDatabase() open a fresh handle later.
     */
    public synchronized void close() {
        if (mDataBase != null) {
            mDataBase.close();
            mDataBase = null;
        }

    }
    /**
     * Chooses which optional tables are created and which version manager upgrades the schema.
     */
    public enum DB_TYPE{
        PHONE,
        PAD
    }

    /**
     * Needs open() to have succeeded and does nothing otherwise. The order is: create the tables,
     * upgrade them, then seed the pushId, demo devices and demo groups.
     */
    public void initDataBase(Context ctx,DB_TYPE type) {
        if (mDataBase != null) {
            // create device table if it not exist.
            mDataBase.execSQL(DEVICE_SQL);
            // create channels table if it not exist.
            mDataBase.execSQL(CHANNEL_SQL);
            // create group table if it not exist.
            mDataBase.execSQL(GROUP_SQL);
            // create push table if it not exist.
            mDataBase.execSQL(PUSH_SQL);
            //create alarm table if it not exist.
            mDataBase.execSQL(ALARM_SQL);
            //create emap table if it not exist.
            mDataBase.execSQL(EMAP_SQL);
            //create prechannels table if it not exist.
            mDataBase.execSQL(PRECHANNEL_SQL);
            if(type == DB_TYPE.PAD){
                //create view table if not exist.
                mDataBase.execSQL(VIEW_SQL);
                //create view channel table if not exist.
                mDataBase.execSQL(VIEW_CHANNEL_SQL);
                
            }
            //create door detail table if not exist.
            mDataBase.execSQL(DOOR_DETAIL_SQL);
            
            // PHONE goes to PhoneDBVersionManager, and any other value, PAD included, goes to
            // PadDBVersionManager.
            if(type == DB_TYPE.PHONE){
                PhoneDBVersionManager.instance().upgradeDatabase(mDataBase, ctx);
            }else {
                PadDBVersionManager.instance().upgradeDatabase(mDataBase, ctx);
            }
            
            // Runs before InitDemoDevice so that the pushId check in its else branch normally
            // finds the value already there.
            InitDeviceUID(ctx);
            
            //init demo device
            InitDemoDevice(ctx);
            
            //init demo group
            initDemoGroup(ctx);
        }
    }
    
    /**
     * Returns -1 when the database is closed or the table has no sequence row yet. Otherwise it
     * returns the highest id ever issued: after three inserts into "devices" it returns 3, even if
     * rows were deleted later.
     */
    public synchronized int getSequence(String tableName){

        int id = -1; 

        if(mDataBase != null){
                
                String countNum = "SELECT seq FROM  sqlite_sequence WHERE name = ?";
                Cursor cursor = mDataBase.rawQuery(countNum, new String[]{tableName});
                while (cursor.moveToNext()) {// 判断游标是否还指向下一个对象
                        id = cursor.getInt(0);
                }
                cursor.close();
        }
        
        return id;
    }

}
