/*
 * Wraps a count of seconds. Both string forms multiply back to milliseconds and format in the
 * default time zone.
 */
package com.mm.Api;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 播放组件使用的时间，以秒为单位（自1970年起）
 */
public class Time
{
	private long seconds;

	public Time(long seconds)
	{
		this.seconds = seconds;
	}

	public Time(Calendar calendar)
	{
		// Integer division drops the milliseconds, so for example 5999 ms becomes 5 s.
		this.seconds = calendar.getTimeInMillis() / 1000;
	}

	public long toSeconds()
	{
		return seconds;
	}

	/** 时:分:秒 */
	public String toShortString()
	{
		return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(seconds * 1000));
	}

	@Override
	public String toString()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(seconds * 1000));
	}
}
