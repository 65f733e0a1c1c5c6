/*
 * Gates, formats and routes tagged log messages to Android logcat and to a per-day text file that
 * is appended to, keeping all settings in static fields shared by every caller. Each public level
 * method funnels into log. log drops the message when logging is off or the tag is filtered,
 * prefixes caller details from the passed stack frame, then prints and/or writes depending on two
 * output switches. Before each append the directory path is created one segment at a time. Nothing
 * is emitted until setLogMode turns enableLog on, because every switch starts false.
 */
package com.mm.android.dahua.utility;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LogHelper {
	private static Boolean enableLog = false;
	private static Boolean enableWriteToFile = false;
	private static Boolean enablePrint = false;
	/**
	 * Never reassigned in this class; with VERBOSE, every level matches its own branch in log.
	 */
	private static LogType outPutLogType = LogType.VERBOSE; 
	/**
	 * Age in days of the single file delFile removes; at zero or below, delFile does nothing.
	 */
	private static int days= 0;//保持天数
	private final static String LOG_FILE_NAME = "Log.txt";	
	private static SimpleDateFormat logSdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 输入（输出）的日志的格式
	private static SimpleDateFormat logFile = new SimpleDateFormat("yyyy-MM-dd");// 文件的格式
	/**
	 * A message whose tag appears here is dropped before any formatting is done.
	 */
	private static ArrayList<String> filterTagList = new ArrayList<String>();
	/**
	 * Read once at class load; setLogSavePath replaces it.
	 */
	private static String logDesPath = Environment.getExternalStorageDirectory().getPath(); 
	
	private enum LogType{
		ERROR,
		WARN,
		DEBUG,
		INFO,
		VERBOSE
	}
	
	/**
	 * The Object overloads call msg.toString(), so a null msg throws NullPointerException; a
	 * String argument binds to the String overloads below instead.
	 */
	public static void w(String tag, Object msg, StackTraceElement ste){
		log(tag, msg.toString(), LogType.WARN, ste);
	}
	public static void e(String tag, Object msg, StackTraceElement ste){
		log(tag, msg.toString(), LogType.ERROR, ste);
	}
	public static void d(String tag, Object msg, StackTraceElement ste){
		log(tag, msg.toString(), LogType.DEBUG, ste);
	}
	public static void i(String tag, Object msg, StackTraceElement ste){
		log(tag, msg.toString(), LogType.INFO, ste);
	}
	public static void v(String tag, Object msg, StackTraceElement ste){
		log(tag, msg.toString(), LogType.VERBOSE, ste);
	}
	
	public static void w(String tag, String text, StackTraceElement ste){
		log(tag, text, LogType.WARN, ste);
	}
	public static void e(String tag, String text, StackTraceElement ste){
		log(tag, text, LogType.ERROR, ste);
	}
	public static void d(String tag, String text, StackTraceElement ste){
		log(tag, text, LogType.DEBUG, ste);
	}
	public static void i(String tag, String text, StackTraceElement ste){
		log(tag, text, LogType.INFO, ste);
	}
	public static void v(String tag, String text, StackTraceElement ste){
		log(tag, text, LogType.VERBOSE, ste);
	}
	
	private static void log(String tag, String msg, LogType level, StackTraceElement ste){
		if (!enableLog || filterTagList.contains(tag)) {
			return ;
		}
		msg = getCaller(ste) + msg;
		// A level goes through its own Log method only when outPutLogType equals that level or is
		// VERBOSE; any other combination falls to the last branch, which prints with Log.v but
		// still records the original level name in the file.
		if (LogType.ERROR == level && 
				(LogType.ERROR == outPutLogType || LogType.VERBOSE == outPutLogType )){
			if (enablePrint) {
				Log.e(tag, msg);
			}
			if (enableWriteToFile) {
				writeLogtoFile(String.valueOf(level), tag, msg, ste);
			}
		}else if (LogType.WARN == level && 
				(LogType.WARN == outPutLogType || LogType.VERBOSE == outPutLogType )){
			if (enablePrint) {
				Log.w(tag, msg);
			}
			if (enableWriteToFile) {
				writeLogtoFile(String.valueOf(level), tag, msg, ste);
			}
			
		}else if (LogType.DEBUG == level && 
				(LogType.DEBUG == outPutLogType || LogType.VERBOSE == outPutLogType )){
			if (enablePrint) {
				Log.d(tag, msg);
			}
			if (enableWriteToFile) {
				writeLogtoFile(String.valueOf(level), tag, msg, ste);
			}
		}else if (LogType.INFO == level && 
				(LogType.INFO == outPutLogType || LogType.VERBOSE == outPutLogType )){
			if (enablePrint) {
				Log.i(tag, msg);
			}
			if (enableWriteToFile) {
				writeLogtoFile(String.valueOf(level), tag, msg, ste);
			}
		}else{
			if (enablePrint) {
				Log.v(tag, msg);
			}
			if (enableWriteToFile) {
				writeLogtoFile(String.valueOf(level), tag, msg, ste);
			}
		}	
	}
	
	private static void writeLogtoFile(String mylogtype, String tag, String text, StackTraceElement ste) {// 新建或打开日志文件
		Date nowtime = new Date();
		// The day alone names the file, so each day's messages go to a separate file, its
		// yyyy-MM-dd date followed by Log.txt; each line holds a second-resolution timestamp,
		// level, tag and text, separated by four spaces.
		String needWriteFiel = logFile.format(nowtime);
		String needWriteMessage = logSdf.format(nowtime) + "    " + mylogtype + "    " + tag + "    " + text;
		
		// Runs on every write, so the folder is recreated even if it was removed since the last
		// call; its result is ignored, and a failed creation shows up as the IOException below.
		createFilePath(null, logDesPath);
		
		File file =new File(logDesPath, needWriteFiel + LOG_FILE_NAME);
		try {
			// Append mode keeps earlier lines, and closing the BufferedWriter flushes the new line
			// before the FileWriter is closed.
			FileWriter filerWriter = new FileWriter(file, true);//后面这个参数代表是不是要接上文件中原来的数据，不进行覆盖
			BufferedWriter bufWriter = new BufferedWriter(filerWriter);
			bufWriter.write(needWriteMessage);
			bufWriter.newLine();
			bufWriter.close();
			filerWriter.close();
		} catch (IOException e) {
			// Write failures are only printed and never rethrown, so logging does not throw into
			// the caller.
			e.printStackTrace();
		}
	}
	
	public static void delFile(){
		if (days <= 0) {
			return;
		}
		// Removes only the file dated exactly days before today; with days = 3 it deletes the file
		// from three days ago, and older files stay.
		String needDelFiel = logFile.format(getDateBefore());
		File file=new File(logDesPath,needDelFiel + LOG_FILE_NAME);
        if(file.exists()){
            file.delete();
        }
	}

	private static Date getDateBefore(){
        Date nowtime =new Date();
        Calendar now=Calendar.getInstance();
        now.setTime(nowtime);
        // Calendar is lenient by default, so going back past the month start rolls into the
        // previous month; day 2 minus 3 gives day -1, the second-to-last day of the prior month.
        now.set(Calendar.DATE,now.get(Calendar.DATE) - days);
        return now.getTime();
    }
	
	public static void setLogSavePath(String logPath){
		logDesPath = logPath;
	}
	
	public static void setLogMode(boolean enableLog, boolean enableLogPrint, boolean enableWriteToFile){
		LogHelper.enableLog = enableLog;
		
		LogHelper.enablePrint = enableLogPrint;

		LogHelper.enableWriteToFile = enableWriteToFile;
	}
	
	public static void setFilterTagList(ArrayList<String> tagList) {
		// A null list is ignored and the previous filter is kept; otherwise the given list is
		// stored by reference, so later changes to it change filtering.
		if(null != tagList)
			filterTagList = tagList; 
	}
	
	public static String getCaller(final StackTraceElement ste) {
		// A null frame yields an empty prefix; otherwise class name, method name and line number
		// are joined with Chinese labels and commas, with nothing between them and the message
		// text.
		return (null == ste) ? "" : "类名："
			    + ste.getClassName() + "," + "方法名："
			    + ste.getMethodName() + "," + "行数：" + ste.getLineNumber();
	}
	
	/**
	 * Builds a directory path one segment per recursive call: it adds a trailing slash, drops one
	 * leading slash, creates the first segment under file (or on its own when file is null) and
	 * passes the rest on. For example "/a/b" becomes "a/b/", "a" is created, then the call
	 * recurses with parent "a" and "b/". An empty path contains no slash and returns false.
	 */
	private static boolean createFilePath(File file, String filePath) {
		boolean ret = false;
		if (filePath.length() > 0 && !filePath.endsWith("/")) {
			filePath = filePath + "/";
		}
		int firstDirIndex = filePath.indexOf("/");
		if (-1 != firstDirIndex) {
			if(0 == firstDirIndex) {
				filePath = filePath.substring(firstDirIndex + 1, filePath.length());
				firstDirIndex = filePath.indexOf("/");
			}
			String thisDirName = filePath.substring(0, firstDirIndex);
			File fPath;
			if (null == file) {
				fPath = new File(thisDirName);
			}else {
				fPath = new File(file.getPath()+ "/" + thisDirName);
			}
			if (!fPath.exists()) {
				ret = fPath.mkdir();
			}else {
				ret = true;
			}
			if (ret) {
				// Recursion stops when this segment's slash is the last character, meaning nothing
				// remains below it.
				if (firstDirIndex < filePath.length() - 1) {
					String exPath = filePath.substring(firstDirIndex + 1, filePath.length());
					createFilePath(fPath, exPath);
				}
			}else {
				return false;
			} 
		}
		return ret;
	}
}
