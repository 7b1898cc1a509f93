/*
 * Builds the fixed share texts from values the caller supplies. isBlank treats null, empty and the
 * literal text "null" as absent, so a missing class id or class number leaves that part out.
 */
package com.altetro.zzb.sharefriend;

/**
 * 分享文字：班级圈、作业分享和班级号邀请的文案
 */
public class ShareTextUtil {

	/**
	 * 发到班级圈的文字，也是分享确认框的内容
	 * 
	 * @param pushType
	 *            推送类型（预习、复习）
	 * @param title
	 *            作业标题
	 */
	public static String getStringByClassring(String pushType, String title) {
		return "我分享了" + pushType + "作业《" + title + "》";
	}

	/**
	 * 分享到短信、邮件、微信、易信、QQ 的作业文字
	 * 
	 * @param pushType
	 *            推送类型（预习、复习）
	 * @param title
	 *            作业标题
	 * @param classId
	 *            当前用户的班级，没有班级时不写
	 */
	public static String getStringByZy(String pushType, String title, String classId) {
		String text = "【人人通】" + pushType + "作业《" + title + "》";
		// With pushType P, title T and a blank classId, the text is the prefix, P, then 作业《T》, and
		// then the closing invitation, with no class part.
		if (!isBlank(classId)) {
			text += "（班级编号：" + classId + "）";
		}
		return text + "，下载人人通客户端即可查看，和孩子一起学习吧！";
	}

	/**
	 * 邀请加入班级的文字；班级号为空或"null"时只邀请使用人人通
	 */
	public static String getStringClass(String classNum) {
		if (isBlank(classNum)) {
			return "邀请您一起使用人人通，家校沟通更方便，快来下载吧！";
		}
		return "邀请您加入我的班级，班级号：" + classNum + "。下载人人通，输入班级号即可加入班级！";
	}

	private static boolean isBlank(String s) {
		return s == null || s.equals("") || s.equals("null");
	}
}
