/*
 * Collects string constants: user role values, digit-string operation codes, and key names such as
 * classId or pageSize whose value equals their own name.
 */
package com.altetro.zzb.utils;

/**
 * 常量类
 * 
 */
public class Constants {

	// 用户使用状态
	public static final String teachRole = "3";// 教师（班主任）
	/**
	 * The parent role here is "5", while USER_ROLE_PARENT below is "4", so the two are not
	 * interchangeable.
	 */
	public static final String studentRole = "5";// 家长
	//登陆用户角色
	public static final String USER_ROLE_TEACER = "3";
	/**
	 * USER_ROLE_TEACER equals teachRole ("3"), so teacher checks agree whichever of the two
	 * constants is used.
	 */
	public static final String USER_ROLE_PARENT = "4";

	
	// 交学云的用户ID
	public static final String optId = "optId";
	
	public static final String optYixinGetToken = "10119102";// 获取易信班级会话令牌
	public static final String optYixinGetYixinClassInfo = "10119101";
	public static final String optYixinGetTokenYixinClassInfo = "20102101";
	
	// classInfo
	public static final String classId = "classId";
	/**
	 * These are key names, not values: keyValue holds the text "keyValue" itself.
	 */
	public static final String keyValue = "keyValue";
	public static final String pageNum = "pageNum";
	public static final String pageSize = "pageSize";
	
	// yixin
	public static final String yixinTimestamp = "timestamp";
	
	
	//多角色添加、修改
	//家长端使用的provinceCode
	public static final String provinceCode = "provinceCode";
	public static final String isPayment_flag = "isPayment_flag";
	
	//已有账号获取班级
	public static final String appCode = "appCode";
	public static final String appCodeValue="APP_CODE_PLACEHOLDER";
	public static final String loginName = "loginName";
	public static final String userRole= "userRole";
	public static final String userId = "userId";


	public static final String USER_GRADE_DATA = "UserGradeData";
	public static final String USER_GRADE_DATA_FILE = "UserGradeDataFile";

	/**
	 * Kept as a string, so the leading zeros are preserved.
	 */
	public static final String APPID = "0001";
	/**
	 * The constant name says XML, but the value is "SYNC_CONDITION_INDEX"; lookups see only the
	 * value.
	 */
	public final static String SYNC_CONDITION_XML = "SYNC_CONDITION_INDEX";
	
	public static final String v2shp_auto_login="v2shp_auto_login";
}
