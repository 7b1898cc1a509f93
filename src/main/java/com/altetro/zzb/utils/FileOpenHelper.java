package com.altetro.zzb.utils;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 按文件类型（扩展名，大小写均可）生成打开本地文件的Intent
 */
public class FileOpenHelper {
	private static FileOpenHelper instance;
	private final Map<String, String> mimeTypes = new HashMap<String, String>();

	private FileOpenHelper() {
		mimeTypes.put("doc", "application/msword");
		mimeTypes.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
		mimeTypes.put("xls", "application/vnd.ms-excel");
		mimeTypes.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		mimeTypes.put("ppt", "application/vnd.ms-powerpoint");
		mimeTypes.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
		mimeTypes.put("pdf", "application/pdf");
		mimeTypes.put("txt", "text/plain");
		mimeTypes.put("htm", "text/html");
		mimeTypes.put("html", "text/html");
		mimeTypes.put("jpg", "image/jpeg");
		mimeTypes.put("jpeg", "image/jpeg");
		mimeTypes.put("png", "image/png");
		mimeTypes.put("gif", "image/gif");
		mimeTypes.put("bmp", "image/bmp");
		mimeTypes.put("mp3", "audio/mpeg");
		mimeTypes.put("amr", "audio/amr");
		mimeTypes.put("wav", "audio/x-wav");
		mimeTypes.put("mp4", "video/mp4");
		mimeTypes.put("3gp", "video/3gpp");
		mimeTypes.put("avi", "video/x-msvideo");
		mimeTypes.put("apk", "application/vnd.android.package-archive");
		mimeTypes.put("zip", "application/zip");
		mimeTypes.put("rar", "application/x-rar-compressed");
	}

	public static synchronized FileOpenHelper getInstance() {
		if (instance == null) {
			instance = new FileOpenHelper();
		}
		return instance;
	}

	/** 打开文件的Intent，未知类型不限定MIME类型 */
	public Intent open(String fileType, String localPath) {
		String type = mimeTypes.get(fileType.toLowerCase(Locale.US));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(localPath)), type == null ? "*/*" : type);
		return intent;
	}
}
