/*
 * Converts times among Date, Calendar, the SDK's NET_TIME struct with 1-based months, strings in
 * caller-given or fixed formats, and a 0–1 float for a position within one day. NET_TIME becomes a
 * Date through the local-time Date constructor, and the NetTime-to-Date, seconds and compare
 * methods repeat that same field conversion, while NetTimeToCalendar reuses it through
 * NetTimeToData. FORMAT_SAVE and FORMAT_DISPLAY_TIME are static formatter instances shared by
 * every call of getTimeFromPath.
 */
package com.mm.logic.utility;

import com.company.NetSDK.CFG_TIME_SECTION;
import com.company.NetSDK.NET_TIME;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * 86,400 seconds in a day; the progress value is the seconds elapsed divided by this.
     */
    public static final int TOTAL_SECONDS = 24 * 60 * 60;
    
    private static SimpleDateFormat  FORMAT_SAVE         = new SimpleDateFormat("yyyyMMddHHmmss");
    private static SimpleDateFormat  FORMAT_DISPLAY_TIME = new SimpleDateFormat("HH:mm:ss");

    public static Calendar Date2Calendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public static NET_TIME Calendar2NetTime(Calendar calendar) {
        NET_TIME t = new NET_TIME();
        t.dwYear = calendar.get(Calendar.YEAR);
        // Calendar months count from 0 and NET_TIME months from 1, hence the + 1.
        t.dwMonth = calendar.get(Calendar.MONTH) + 1;
        t.dwDay = calendar.get(Calendar.DAY_OF_MONTH);
        t.dwHour = calendar.get(Calendar.HOUR_OF_DAY);
        t.dwMinute = calendar.get(Calendar.MINUTE);
        t.dwSecond = calendar.get(Calendar.SECOND);
        return t;
    }

    public static Calendar Progress2Calendar(float f) {
        // f is the fraction of a day: 0.5 gives 43,200 seconds, i.e. 12:00:00. The year, month and
        // day passed to set are placeholders, so only the time-of-day fields are meaningful, and
        // milliseconds keep their current value.
        int seconds = (int) (TOTAL_SECONDS * f);
        int hour = seconds / 3600;
        int minute = seconds / 60 % 60;
        int second = seconds % 60;

        Calendar calendar = Calendar.getInstance();
        calendar.set(0, 0, 0, hour, minute, second);

        return calendar;
    }

    public static float Calendar2Progress(Calendar calendar) {
        // Inverse of Progress2Calendar that ignores date and milliseconds: 06:00:00 is 21,600
        // seconds, i.e. 0.25.
        int seconds = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND);

        return (float) seconds / (float) TOTAL_SECONDS;
    }
    
    public static String TimeSetionToString(CFG_TIME_SECTION section) {
        // Begin and end hour, minute and second, zero-padded, such as 08:00:00-17:30:00.
        return String.format(Locale.US, "%02d:%02d:%02d-%02d:%02d:%02d", section.nBeginHour, section.nBeginMin, section.nBeginSec,
                section.nEndHour, section.nEndMin, section.nEndSec);
    }

    public static String getDateFromPath(String path) {
        StringBuffer buffer = new StringBuffer();
        // Takes the text before the first dot, then its last '/' segment, and reads its first 14
        // characters as yyyyMMddHHmmss to give "yyyy-MM-dd HH:mm:ss", the form of names from
        // SDCardUtil.createRecordPath. A shorter name throws StringIndexOutOfBoundsException.
        String[] strList = path.split("\\.");
        String fileName = strList[0];
        String[] names = fileName.split("\\/");
        fileName = names[names.length - 1];
        int begin = 0;
        int end = begin + 4;
        String date = fileName.substring(begin, end) + "-";
        buffer.append(date);
        begin = end;
        end = begin + 2;
        date = fileName.substring(begin, end) + "-";
        buffer.append(date);
        begin = end;
        end = begin + 2;
        date = fileName.substring(begin, end);
        buffer.append(date);
        begin = end;
        end = begin + 2;
        date = " " + fileName.substring(begin, end) + ":";
        buffer.append(date);
        begin = end;
        end = begin + 2;
        date = fileName.substring(begin, end) + ":";
        buffer.append(date);
        begin = end;
        end = begin + 2;
        date = fileName.substring(begin, end);
        buffer.append(date);
        return buffer.toString();
    }

    /**
     * 从字符串解析时间
     *
     * @param str
     *            :时间字符串。
     * @param format
     *            :时间格式。
     * @return
     */
    public static Date string2Date(String str, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = null;

        try {
            // Returns null when str does not parse.
            date = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    
    public static String Date2String(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        return sdf.format(date);
    }
    
    public static NET_TIME String2NetTime(String timeStr,String format){

    	SimpleDateFormat sdf=new SimpleDateFormat(format);
    	NET_TIME time=new NET_TIME();
    	try {
			Date date=sdf.parse(timeStr);
			// Date getters count the year from 1900 and months from 0, so both are shifted. If
			// parsing fails, the NET_TIME comes back with no field set by this method.
			time.dwYear=date.getYear()+1900;
			time.dwMonth=date.getMonth()+1;
			time.dwDay=date.getDate();
			time.dwHour=date.getHours();
			time.dwMinute=date.getMinutes();
			time.dwSecond=date.getSeconds();
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	return time;

    }
    
    
    public static Date NetTimeToData(NET_TIME time){
    	// The deprecated Date constructor takes the year less 1900 and a 0-based month, and reads
    	// the fields in the default time zone.
    	Date date=new Date((int) time.dwYear-1900, (int) time.dwMonth-1, (int) time.dwDay, (int) time.dwHour, (int) time.dwMinute, (int) time.dwSecond);
    	return date;

    }
    public static long NetTimeToSecode(NET_TIME time){
    	Date date=new Date((int) time.dwYear-1900, (int) time.dwMonth-1, (int) time.dwDay, (int) time.dwHour, (int) time.dwMinute, (int) time.dwSecond);
    	// Milliseconds since the epoch divided by 1000.
    	return  date.getTime()/1000;

    }
    
    
    public static Date NetTimeToDataEX(NET_TIME time)
    {
    	// Midnight at the start of the NET_TIME's day.
    	Date date=new Date((int) time.dwYear-1900, (int) time.dwMonth-1, (int) time.dwDay,0, 0, 0);
    	return date;
    }
    
public static int compareNetTime(NET_TIME n1,NET_TIME n2)
{
	Date d1=new Date((int) n1.dwYear-1900, (int) n1.dwMonth-1, (int) n1.dwDay, (int) n1.dwHour, (int) n1.dwMinute, (int) n1.dwSecond);
	Date d2=new Date((int) n2.dwYear-1900, (int) n2.dwMonth-1, (int) n2.dwDay, (int) n2.dwHour, (int) n2.dwMinute, (int) n2.dwSecond);

	// Negative, zero or positive as n1 is before, equal to or after n2, to the second.
	return d1.compareTo(d2);

}
    /**
     * 返回具体时间戳
     * @param timeStr
     * @param format
     * @return
     */
    public static String getConStringByString(String timeStr,String format){
    	// Reparses timeStr with format and rewrites it as a 14-digit yyyyMMddHHmmss string;
    	// unparsable input returns "".
    	String time="";
    	 SimpleDateFormat sdf = new SimpleDateFormat(format,Locale.US);
         Date date = null;

         try {
             date = sdf.parse(timeStr);
         } catch (ParseException e) {
             e.printStackTrace();
             return time;
         }
    	    Calendar calendar=Calendar.getInstance();
    	    calendar.setTime(date);
    	    int year= calendar.get(Calendar.YEAR);
    	    int month= calendar.get(Calendar.MONTH) + 1;
    	    int day= calendar.get(Calendar.DATE);
    	    int hour= calendar.get(Calendar.HOUR_OF_DAY);
    	    int minute= calendar.get(Calendar.MINUTE);
    	    int second= calendar.get(Calendar.SECOND);
    	    time=String.format(Locale.US, "%04d%02d%02d%02d%02d%02d", year,month,day,hour,minute,second);
    	return time;
    	
    }
    
    
    /**
     * 获取date加上某个数
     * @param date
     * @param calendarField
     * @param amount
     * @return
     */
    public static Date addDate(Date date, int calendarField, int amount) {  
        Calendar c = Calendar.getInstance();  
        c.setTime(date);  
        // add carries into larger fields, so adding 1 day to the last day of a month moves into
        // the next month.
        c.add(calendarField, amount);  
        return c.getTime();  
    }  

    
   /**
    * 将NETTIME转化成calendar
    */
    public static Calendar NetTimeToCalendar(NET_TIME time){
    	  Date date=NetTimeToData(time);
    	  Calendar calendar= Date2Calendar(date);
    	  
    	return calendar;

    }
    
    /**
     * 由年月日时分秒构造NET_TIME
     */
    public static NET_TIME toNetTime(int year,int month,int day,int hour,int minute,int second){
    	NET_TIME netTime=new NET_TIME();
    	netTime.dwYear=year;
    	netTime.dwMonth=month;
    	netTime.dwDay=day;
    	netTime.dwHour=hour;
    	netTime.dwMinute=minute;
    	netTime.dwSecond=second;
    	return netTime;
    }
    
    public static int getDayCount(int m){
    	// m is a 0-based month as in Calendar; February always gives 28, and any value outside
    	// 0–11 gives 30.
    	int c=30;
    	switch (m+1) {
		case 1:
			c=31;
			break;
		case 2:
			c=28;
			break;
		case 3:
			c=31;
			break;
		case 4:
			c=30;
			break;
		case 5:
			c=31;
			break;
		case 6:
			c=30;
			break;
		case 7:
			c=31;
			break;
		case 8:
			c=31;
			break;
		case 9:
			c=30;
			break;
		case 10:
			c=31;
			break;
		case 11:
			c=30;
			break;
		case 12:
			c=31;
			break;
		default:
			break;
		}
    	return c;
    }
    
    public static String getTimeFromPath(String path){
        String str="";
        try {
        	// 路径以 yyyyMMddHHmmss 时间加 4 位扩展名结尾
        	int len=path.length();
        	// The 14 characters before the last four, such as before ".dav", are parsed as
        	// yyyyMMddHHmmss and shown as HH:mm:ss; any failure, including a path shorter than 18
        	// characters, returns "".
        	String timestr=path.substring(len-18, len-4);
        	Date date=FORMAT_SAVE.parse(timestr);
        	str=FORMAT_DISPLAY_TIME.format(date);
		} catch (Exception e) {
		}
    	return str;
    }
    
}
