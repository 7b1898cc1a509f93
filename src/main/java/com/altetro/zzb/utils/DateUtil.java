/*
 * Formats dates with new SimpleDateFormat instances on each call, so no formatter object is shared
 * between calls.
 */
package com.altetro.zzb.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

	/** 当前时间，用作"最后更新"的显示 */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** 服务器时间（yyyy-MM-dd HH:mm:ss）转为日期（yyyy-MM-dd），无法解析时原样返回 */
	public static String getSwitchDate(String time) {
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
			return new SimpleDateFormat("yyyy-MM-dd").format(date);
		} catch (ParseException e) {
			// Input that does not match the pattern, such as a value with no time part, comes back
			// unchanged.
			return time;
		}
	}
}
