/*
 * File helpers for the local media folders. The two getFilePath overloads list a folder's files
 * with a given ending, newest name first, and append them to caller-owned lists that stay in step
 * by index, adding a media-store thumbnail path for each. The picture variant also groups paths by
 * the date at the front of each file name. getFileName builds those dated names for downloaded
 * device pictures, and getPathName reads the date back out of them.
 */
package com.mm.logic.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.direct.gdmsspad.utility.UIUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public class FileUtils {

    /** 逐级创建目录 */
    public static boolean createFilePath(File path, String passPath) {
        return UIUtility.createFilePath(path, passPath);
    }

    /** 删除目录下的所有文件 */
    public static void deleteFilesOfDirectory(String dir) {
        // listFiles gives null when the folder is missing or is not a directory; subfolders are
        // left in place.
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /** 拷贝文件, 返回拷贝的字节数 */
    public static long forTransfer(File src, File dst) throws IOException {
        FileChannel in = new FileInputStream(src).getChannel();
        FileChannel out = new FileOutputStream(dst).getChannel();
        try {
            // Returns the byte count that one transferTo call reports; opening dst replaces any
            // content it had.
            return in.transferTo(0, in.size(), out);
        } finally {
            in.close();
            out.close();
        }
    }

    /** 设备图片文件在本地保存的文件名: 开始时间yyyyMMddHHmmss_簇号.jpg */
    public static String getFileName(NET_RECORDFILE_INFO info) {
        NET_TIME t = info.starttime;
        // Fields are zero-padded, e.g. month 3 becomes 03, so names sort by time as plain strings;
        // two pictures with the same start second get different names when their startcluster
        // differs.
        return String.format(Locale.US, "%04d%02d%02d%02d%02d%02d_%d.jpg", t.dwYear, t.dwMonth, t.dwDay,
                t.dwHour, t.dwMinute, t.dwSecond, info.startcluster);
    }

    /** 文件名(yyyyMMdd...)中的日期: yyyy-MM-dd */
    public static String getPathName(String path) {
        // Expects the name after the last slash to start with eight digits YYYYMMDD and returns
        // YYYY-MM-DD; a shorter name throws StringIndexOutOfBoundsException.
        int index = path.lastIndexOf("/") + 1;
        return path.substring(index, index + 4) + "-" + path.substring(index + 4, index + 6) + "-"
                + path.substring(index + 6, index + 8);
    }

    /** 录像: dir下的xxx.dav(新的在前), 及其同名的xxx.jpg和缩略图 */
    public static void getFilePath(Context context, String dir, ArrayList<String> videoPaths,
                                   ArrayList<String> picPaths, ArrayList<String> thumbPaths, String videoEnd, String picEnd) {
        for (String path : listFiles(dir, videoEnd)) {
            // String.replace swaps every occurrence of videoEnd in the path, e.g. x.dav becomes
            // x.jpg; the picture path is derived whether or not that file exists.
            String pic = path.replace(videoEnd, picEnd);
            videoPaths.add(path);
            picPaths.add(pic);
            thumbPaths.add(getThumbPath(context, pic));
        }
    }

    /** 图片: dir下的xxx.jpg(新的在前), 缩略图, 以及按日期(yyyy-MM-dd)分组 */
    public static void getFilePath(Context context, String dir, ArrayList<String> photoPaths,
                                   ArrayList<String> thumbPaths, HashMap<String, ArrayList<String>> dateMap, String photoEnd) {
        // The map is cleared, but the two lists are only appended to.
        dateMap.clear();
        for (String path : listFiles(dir, photoEnd)) {
            photoPaths.add(path);
            thumbPaths.add(getThumbPath(context, path));
            String date = getPathName(path);
            ArrayList<String> list = dateMap.get(date);
            if (list == null) {
                list = new ArrayList<String>();
                dateMap.put(date, list);
            }
            list.add(path);
        }
    }

    private static ArrayList<String> listFiles(String dir, final String end) {
        ArrayList<String> paths = new ArrayList<String>();
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return paths;
        }
        // Files compare by path text, so reversed order puts names with later leading dates first.
        Arrays.sort(files, Collections.reverseOrder());
        // The length check ensures eight characters come before the ending, which getPathName
        // relies on.
        for (File file : files) {
            // 文件名以日期yyyyMMdd开头
            if (file.isFile() && file.getName().endsWith(end) && file.getName().length() >= 8 + end.length()) {
                paths.add(file.getPath());
            }
        }
        return paths;
    }

    /** 系统媒体库中的缩略图, 没有时返回原图 */
    private static String getThumbPath(Context con, String imagePath) {
        String path = imagePath;
        ContentResolver cr = con.getContentResolver();
        // First finds the media store row for this exact path, then looks up that image's
        // thumbnail.
        Cursor cursorImage = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + " = ?",
                new String[] { imagePath }, null);
        if (cursorImage != null) {
            // If the image is not in the media store, id stays -1 and that value is used in the
            // thumbnail lookup.
            int id = -1;
            if (cursorImage.moveToFirst()) {
                id = cursorImage.getInt(0);
            }
            cursorImage.close();
            Cursor cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.Images.Thumbnails.DATA },
                    MediaStore.Images.Thumbnails.IMAGE_ID + " = '" + id + "'", null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        }
        // imagePath is returned whenever no thumbnail row is found or either query gives no
        // cursor.
        return path;
    }
}
