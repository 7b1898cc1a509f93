package com.altetro.zzb.utils;

import java.util.Random;
import java.util.UUID;

/**
 * 生成流水号
 */
public class UUIDHexGenerator {

	/** 32位十六进制的UUID */
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** 从给定的字符中随机取32个组成流水号 */
	public static String getUUIDByRules(String rules) {
		Random rand = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 32; i++) {
			sb.append(rules.charAt(rand.nextInt(rules.length())));
		}
		return sb.toString();
	}
}
