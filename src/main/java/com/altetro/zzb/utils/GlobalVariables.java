/*
 * Holds process-wide mutable state as public static fields that screens read and write directly.
 * There is no synchronization or persistence, so values last only while the process lives and
 * return to the defaults below after a restart.
 */
package com.altetro.zzb.utils;

import com.altetro.zzb.entity.Attachment;
import com.altetro.zzb.entity.Resource;
import com.altetro.zzb.entity.User;
import com.altetro.zzb.entity.UserInfo;

/**
 * 公共变量类
 */
public class GlobalVariables {
	public static boolean SETTING_FLAG = true; // 设置当前允许播放设置，默认为允许播放
	public static String userId;
	public static String account;
	public static String password;
	public static String role;// 角色
	public static String PROVINCE_CODE;// 省平台码
	public static User user; // 用户信息
	public static UserInfo userInfo;

	public static Attachment attachment; // 附件
	public static Resource resource;
	public static String downloadUrl;
	public static String huancunName;
	/**
	 * Starts as an empty string rather than null, as does knowledgeAttach.
	 */
	public static String videoDownloadAttach = "";//下载文件的name
	public static boolean IS_VIDEO_DOWNLOADING = false;//是否是正在下载中的视频
	public static String APP_ID = "10";
	/**
	 * These boxed Boolean fields start as false, not null, because they are initialized here.
	 */
	public static Boolean isready = false;//是否已检查是否有播放插件
	public static Boolean isxiaoyituijian = false;
	public static String RESTYPE  = "1";
	public static Boolean isYXinstalling = false;//是否正在安装易信，是为true，不是为false
	
	public static String knowledgeAttach = "";//新增的附件
	// 视频显示,还是下载
	public static boolean IS_VIDEO_SHOW_OR_DOWNLOAD = false; // 是否显示，经历了下载的，false是下载
	public static boolean IS_PAY = false;
	public static Attachment att;//在线播放class to class 中点击的附件的某个对象
}
