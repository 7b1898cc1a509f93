/*
 * Formats a byte-count string with 1024-based units, using one decimal place from a kilobyte up.
 */
package com.altetro.zzb.activity.syncCourse.util;

import java.text.DecimalFormat;

/**
 * 文件大小的显示转换
 */
public class DataSwitchUtil {

	/** 字节数转为B/KB/MB显示，不是数字时原样返回 */
	public static String getSwitchData(String size) {
		double b;
		try {
			b = Double.parseDouble(size);
		} catch (Exception e) {
			// Non-numeric text is returned as it is, and so is null, for which parseDouble throws.
			return size;
		}
		DecimalFormat df = new DecimalFormat("0.0");
		if (b < 1024) {
			// Below 1024 the fraction is cut off, so "1023.9" gives 1023B.
			return (long) b + "B";
		} else if (b < 1024 * 1024) {
			return df.format(b / 1024) + "KB";
		} else {
			return df.format(b / 1024 / 1024) + "MB";
		}
	}
}
