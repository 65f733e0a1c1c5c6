/*
 * All state is static, and both public methods are synchronized on the class, so write always runs
 * under that lock. The file is opened and closed for each message, and I/O errors are only
 * printed.
 */
package com.mm.Component.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志组件：设置日志文件（路径、文件最大字节数、文件数）与日志级别（0为关闭）。
 * 级别打开且已设置日志文件时，把级别变化写入日志文件。
 */
public class Logger {

    private static String mLogFile;
    private static int mMaxSize;
    private static int mLevel;
    private static String mTag = "";

    public static synchronized void setLogFile(String path, int maxSize, int fileCount) {
        mLogFile = path;
        mMaxSize = maxSize;
        // Missing parent folders are created so the first write can open the file. A bare file
        // name has no parent and is skipped.
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
    }

    public static synchronized void setLogLevel(int level, String tag) {
        mLevel = level;
        mTag = tag == null ? "" : tag;
        // The entry is written after the fields change. Setting level 0 therefore logs nothing,
        // while turning logging on records the call itself.
        write("log level " + level + (mTag.length() > 0 ? " tag " + mTag : ""));
    }

    private static void write(String msg) {
        if (mLevel <= 0 || mLogFile == null) {
            return;
        }
        File file = new File(mLogFile);
        // 超过最大长度则重新开始写
        boolean append = file.length() < mMaxSize;
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, append);
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            writer.write(time + " " + msg + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
