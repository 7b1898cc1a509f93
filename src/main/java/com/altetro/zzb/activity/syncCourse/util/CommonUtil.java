/*
 * Both methods forward unchanged to the BasicUtils methods of the same name, so their results
 * always match.
 */
package com.altetro.zzb.activity.syncCourse.util;

import com.altetro.zzb.utils.BasicUtils;

/**
 * 班级资源接口的时间戳和签名，与BasicUtils相同
 */
public class CommonUtil {

	public static String getTimestamp() {
		return BasicUtils.getTimestamp();
	}

	public static String getTimeCode(String timestamp) {
		return BasicUtils.getTimeCode(timestamp);
	}
}
