/*
 * Handles the app's external storage: it checks that the card is mounted and has room, builds
 * timestamped recording and image paths, creates directory chains, writes bitmaps as JPEG files,
 * and deletes files or folder trees. saveBitmapToSDCard checks isSDCardUseable, builds the parent
 * folders with createFilePath, then writes and closes the file. deleteFolder sends a plain file to
 * deleteFile and a directory to deleteDirectory, which recurses so that children go before their
 * parent. All methods are static and keep no state.
 */
package com.mm.logic.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SDCardUtil {
    /**
     * Free-space thresholds in bytes: 10 × 1024 × 1024 = 10,485,760 here, and 30 × 1024 × 1024 =
     * 31,457,280 for REC_MIN_MEM_SPACE, which is the one checkSDCard uses.
     */
    public final static long PIC_MIN_MEM_SPACE = 10 * 1024 * 1024;
    public final static long REC_MIN_MEM_SPACE = 30 * 1024 * 1024;

    /**
     * 获取SD卡绝对路径
     *
     * @return
     */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * 判断sdcard是否可以使用
     *
     * @return
     */
    public static boolean isSDCardUseable() {
        // Only MEDIA_MOUNTED counts; a read-only mount or any other state gives false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 检查SD卡剩余空间
     *
     * @return
     */
    public static boolean checkSDCard() {
        File sdCardDir = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(sdCardDir.getPath());
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        // Free bytes are available blocks times block size: 10,000 blocks of 4,096 bytes give
        // 40,960,000, which is above 31,457,280, so the result is true; exactly 30 MiB gives false
        // because the test is strict.
        long spaceLeft = availCount * blockSize;
        if (spaceLeft > REC_MIN_MEM_SPACE)
            return true;
        return false;
    }

    /**
     * 获取视频存储路径
     *
     * @param strPath
     * @return
     */
    public static String[] createRecordPath(String strPath) {
        // Index 0 is the .dav path and index 1 the .jpg path, and both share one yyyyMMddHHmmss
        // stamp; strPath is joined directly, so it must already end with a separator.
        String[] path = new String[2];

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = format.format(new Date());
        path[0] = strPath + date + ".dav";
        path[1] = strPath + date + ".jpg";
        return path;
    }

    /**
     * 创建文件路径
     *
     * @param baseFile
     * @param path
     * @return
     */
    public static boolean createFilePath(File baseFile, String path) {
        // Creates one directory per '/'-ended segment, recursing with the new directory as base:
        // base null and "a/b/" creates "a", then "a/b". A last segment with no trailing slash,
        // such as "b" in "a/b", hits the index == -1 case and is not created. A single leading
        // slash is skipped first.
        int index = path.indexOf("/");
        if (index == -1)
            return false;
        if (index == 0) {
            path = path.substring(index + 1, path.length());
            index = path.indexOf("/");
        }
        File tmpFile = null;
        String tmpPath = path.substring(0, index);
        if (null == baseFile) {
            tmpFile = new File(tmpPath);
        } else {
            tmpFile = new File(baseFile.getPath() + "/" + tmpPath);
        }
        if (!tmpFile.exists()) {
            // 如果目录不存在，创建目录
            if (!tmpFile.mkdir()) {
                return false;
            }
        }

        if (index < path.length() - 1) {
            createFilePath(tmpFile, path.substring(index + 1, path.length()));

        }

        return true;
    }

    /**
     * 将BitMap保存早SDCard上
     *
     * @param bitmap
     * @param filePath 文件的路径加名称
     * @return true 保存成功
     */
    public static boolean saveBitmapToSDCard(Bitmap bitmap, String filePath) {
        boolean result = true;
        if (!isSDCardUseable()) {
            return false;
        }
        FileOutputStream fos = null;
        File file = null;

        try {
            try {
                // The folder keeps its trailing slash so that its last segment is created too; a
                // path with no '/' gives an empty folder, and nothing is created.
                String folderPath = filePath.substring(0, filePath.lastIndexOf('/') + 1);
                SDCardUtil.createFilePath(null, folderPath);

                file = new File(filePath);
                fos = new FileOutputStream(file);

                // Writes JPEG at quality 100; a null bitmap, a failed compress, or any exception
                // in this block deletes the file just opened and makes the result false.
                if (null != bitmap && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {

                } else {
                    if (null != file) {
                        file.delete();
                    }
                    result = false;
                }

            } catch (FileNotFoundException e) {
                result = false;
                if (null != file) {
                    file.delete();
                }
                e.printStackTrace();
            } catch (Exception e) {
                result = false;
                if (null != file) {
                    file.delete();
                }
                e.printStackTrace();
            }
        } finally {
            //如果输出文件流对象不为空，关闭对象
            if (null != fos) {
                // Closed on every path once opened; a close failure is only printed and leaves the
                // result unchanged.
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 获取到人脸图片的file路径
     *
     * @param context
     * @return
     */
    public static String getFacePicturePath(Context context) {
        String packageName = context.getPackageName();
        // The name keeps its leading dot: package x.y.demo gives ".demo", so the path is
        // <sdcard>/.demo/facepicture/ with a trailing slash.
        String name = packageName.substring(packageName.lastIndexOf("."));
        return getSDCardPath() + "/" + name + "/facepicture/";
    }

    /**
     * 删除文件夹
     */
    public static boolean deleteFolder(String path) {
        // False when nothing exists at path.
        File file = new File(path);
        if (!file.exists()) {
            return false;
        } else {
            if (file.isFile()) {
                return deleteFile(path);
            } else {
                return deleteDirectory(path);
            }
        }
    }

    /**
     * 删除单个文件
     *
     * @param filePath 文件的绝对路径
     * @return true
     */
    private static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            file.delete();
            return true;
        }
        return false;
    }

    /**
     * Removes children depth-first and stops at the first child that fails, returning false and
     * leaving this directory in place; the directory is deleted only after all its children are
     * gone. A trailing separator is added before the File is built.
     */
    private static boolean deleteDirectory(String filePath) {
        boolean flag = true;

        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
            // 删除子目录
            else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }
        if (!flag)
            return false;
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

}
