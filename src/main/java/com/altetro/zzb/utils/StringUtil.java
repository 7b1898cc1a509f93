package com.altetro.zzb.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtil {

	/** 为null或空串时返回true */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** 判断不为空，非空时返回true */
	public static boolean isNullorEmpty(String s) {
		return !isEmpty(s);
	}

	/** 今天的日期，如：2014年5月6日 星期二 */
	public static String StringData() {
		return new SimpleDateFormat("yyyy年M月d日 EEEE", Locale.CHINA).format(new Date());
	}
}
