/*
 * Keeps each downloaded document in its own folder, named by document id, under the download
 * directory, with its metadata saved as doc.json through Gson. getDownloadDocs rebuilds the
 * download list by reading the doc.json in every folder. saveDocInfo therefore has to run after a
 * download completes, and folders without that file are not listed.
 */
package com.altetro.zzb.activity.syncCourse.util;

import android.os.Environment;

import com.altetro.zzb.entity.Doc;
import com.altetro.zzb.utils.FileUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * 文档下载目录：每个文档一个文件夹（以文档id命名），下载完成后保存文档信息 doc.json
 */
public class DocFileUtils {
	private static final String INFO_NAME = "doc.json";

	/** SD卡是否可用 */
	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 创建并返回文档的文件夹 */
	public static File createDocDir(String docId) {
		File dir = new File(FileUtils.getDownLoadFilesDir(), docId);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** 保存已下载文档的信息 */
	public static void saveDocInfo(Doc doc) {
		try {
			Writer w = new OutputStreamWriter(new FileOutputStream(new File(createDocDir(doc.getId()), INFO_NAME)), "utf-8");
			w.write(new Gson().toJson(doc));
			w.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 已下载的文档 */
	public static List<Doc> getDownloadDocs() {
		List<Doc> docs = new ArrayList<Doc>();
		File[] dirs = FileUtils.getDownLoadFilesDir().listFiles();
		// listFiles returns null when the download directory is missing or cannot be read, and
		// that gives an empty list.
		if (dirs == null) {
			return docs;
		}
		for (File dir : dirs) {
			File info = new File(dir, INFO_NAME);
			// Skips plain files, and folders that have no doc.json.
			if (!info.isFile()) {
				continue;
			}
			try {
				Reader r = new InputStreamReader(new FileInputStream(info), "utf-8");
				Doc doc = new Gson().fromJson(r, Doc.class);
				r.close();
				docs.add(doc);
			} catch (Exception e) {
				// A doc.json that cannot be read or parsed skips only that one document.
				e.printStackTrace();
			}
		}
		return docs;
	}
}
