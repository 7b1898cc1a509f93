/*
 * Builds and lazily creates app folders under external storage, and offers small file helpers.
 * Almost every folder getter chains through getRoot, which creates the rrt root and returns null
 * if that throws. The subfolder getters then create their own folder with mkdirs on every call, so
 * callers get an existing directory without any setup order. The remaining methods join a folder
 * and a name with "/" and copy, download, load, save or delete files, reporting failure by a false
 * or null result rather than by throwing.
 */
package com.altetro.zzb.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {
	/**
	 * Computed once when the class loads, while the getters rebuild the same paths on each call.
	 * OFFLINE_FILE_DIR is the folder that getFilePath(String) and existFile(String) look in.
	 */
	public final static String ROOT_FILE_DIR = Environment.getExternalStorageDirectory().getPath() + "/rrt";
	public final static String OFFLINE_FILE_DIR = Environment.getExternalStorageDirectory().getPath() + "/stuphone";

	public static File getRoot() {
		File path = null;
		try {
			path = new File(Environment.getExternalStorageDirectory().getPath(), "rrt");
			if (!path.exists()) {
				path.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the caller gets null. The subfolder getters then pass null to new
			// File(File, String), which treats the child as a path relative to the working
			// directory.
			path = null;
		}
		return path;
	}

	public static File getYxtRoot() {
		File path = null;
		try {
			// Builds the stuphone folder that OFFLINE_FILE_DIR names, though no other method here
			// chains through it.
			path = new File(Environment.getExternalStorageDirectory().getPath(), "stuphone");
			if (!path.exists()) {
				path.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
			path = null;
		}
		return path;
	}

	/**
	 * Returns the same rrt/cache folder as getCache.
	 */
	public static File getYxtCache() {
		File path = new File(getRoot(), "cache");
		if (!path.exists()) {
			path.mkdirs();
		}
		return path;
	}

	public static File getAttDir() {
		File path = new File(getRoot(), "fileDir");
		if (!path.exists()) {
			path.mkdirs();
		}
		return path;
	}

	public static File getCache() {
		File path = new File(getRoot(), "cache");
		if (!path.exists()) {
			path.mkdirs();
		}
		return path;
	}

	/** 通用文件夹 */
	public static File getCommon() {
		File path = new File(getRoot(), "common");
		if (!path.exists()) {
			path.mkdirs();
		}
		return path;
	}

	/***
	 * 启动背景
	 */
	public static File getSplashbg() {
		// Only the common folder is created; the file itself may not exist.
		File path = new File(getCommon(), "splash.png");
		return path;
	}

	/** 头像 */
	public static File getHead() {
		File path = new File(getCommon(), "head.png");
		return path;
	}

	/** 缓存图片文件夹 */
	public static File getImageDir() {
		File path = new File(getRoot(), "image");
		if (!path.exists()) {
			path.mkdirs();
		}
		return path;
	}
	/** 缓存自己头像 */
	public static File getImageHeadDir() {
		// The child "image/head" is a nested path, so mkdirs also creates image if it is missing.
		File path = new File(getRoot(), "image/head");
		if (!path.exists()) {
			path.mkdirs();
		}
		return path;
	}
	/** 缓存首页图片 */
	public static File getIndexImageDir() {
		File path = new File(getRoot(), "indeximage");
		if (!path.exists()) {
			path.mkdirs();
		}
		return path;
	}
	/** 缓存语音文件夹 */
	public static File getVoiceDir() {
		File path = new File(getRoot(), "voice");
		if (!path.exists()) {
			path.mkdirs();
		}
		return path;
	}
	public static File getVideoDir() {
		File file = new File(getRoot(), "video");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}
	/**
	 * 下载文档
	 */
	public static File getDownLoadFilesDir() {
		File file = new File(getRoot(), "downloadFiles");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}
	
	/**
	 * 日志文件夹
	 */
	public static File getMylogFilesDir() {
		File file = new File(getRoot(), "mylog");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	/**
	 * 附件文件夹
	 */
	public static File getAttachmentFilesDir() {
		File file = new File(getRoot(), "attachmentFiles");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}
	/**
	 * 视频下载文件夹
	 */
	public static File getVideoFilesDir() {
		File file = new File(getRoot(), "video_download");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}
	
	public static File getAttachmentClassToclassFilesDir() {
		File file = new File(getRoot(), "attachmentclasstoclassFiles");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	/*********************************************************************
	 * 获得保存图片的文件名
	 *********************************************************************/
	public static String getFileName() {
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		// Names have one-second resolution in the pattern yyyy-MM-dd_HH-mm-ss plus .PNG, so two
		// calls within the same second return the same path.
		String myFile = getImageDir().getAbsolutePath() + "/" + formatter.format(date) + ".PNG";
		return myFile;
	}

	/*********************************************************************
	 * 获得路径最后一个"/"之后的文件名
	 *********************************************************************/
	public static String getFileName(String name) {
		// Takes the text after the last slash, so "a/b/c.mp4" gives "c.mp4". With no slash,
		// lastIndexOf is -1 and the whole string is returned; a trailing slash gives an empty
		// string.
		String myfile = name.substring(name.lastIndexOf("/") + 1, name.length());
		return myfile;
	}

	/*********************************************************************
	 * 保存图片文件
	 *********************************************************************/
	public static void saveFile(Bitmap bm, String myFile, File myDirectory) {
		String filepath = myDirectory.getPath() + "/" + myFile;
		File dirFile = new File(myDirectory.getPath());
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		try {
			File savefile = new File(filepath);
			FileOutputStream out = new FileOutputStream(savefile);
			// The bitmap is written as JPEG at quality 100 whatever extension myFile has; the
			// stream is flushed and closed when compress reports success.
			if (bm.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
		}
	}

	public static void deleteFile(File file) throws Exception {
		// A null or missing file is ignored, directories are never deleted, and the delete result
		// is not reported.
		if (file != null && file.exists()) {
			if (file.isFile()) {
				file.delete();
			}
		}
	}

	/** 判断文件是否存在 */
	public static boolean existFile(String fileName) {
		// Resolves through the private getFilePath(String), so a full URL or path works: only its
		// last segment is looked up under OFFLINE_FILE_DIR.
		String filePath = getFilePath(fileName);
		File f = new File(filePath);
		return f.exists();
	}

	/*********************************************************************
	 * 判断文件是否存在
	 *********************************************************************/
	public static boolean existFile(String fileName, File myDirectory) {
		String filePath = myDirectory.getPath() + "/" + fileName;
		File f = new File(filePath);
		return f.exists();
	}

	/*********************************************************************
	 * 获取存储文件的路径
	 *********************************************************************/
	public static String getFilePath(String fileName, File myDirectory) {
		String filePath = myDirectory.getPath() + "/" + fileName;
		return filePath;
	}

	/*********************************************************************
	 * 获得文件
	 *********************************************************************/
	public static File getfile(String fileName, File myDirectory) {
		String filePath = myDirectory.getPath() + "/" + fileName;
		File f = new File(filePath);
		return f;
	}

	/*********************************************************************
	 * 获取存储文件的路径
	 *********************************************************************/
	private static String getFilePath(String URL) {
		// Uses the same last-segment rule as getFileName(String), so "x/y.png" maps to
		// OFFLINE_FILE_DIR + "/y.png".
		String fileName = URL.substring(URL.lastIndexOf("/") + 1, URL.length());
		return OFFLINE_FILE_DIR + "/" + fileName;
	}

	/*********************************************************************
	 * 获得打开图片文件流
	 *********************************************************************/
	public static InputStream loadFile(String URL) {
		String filePath = getFilePath(URL);
		InputStream is = null;
		try {
			is = new FileInputStream(filePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Null when the file cannot be opened; a non-null stream is the caller's to close.
		return is;
	}

	/*********************************************************************
	 * 获得打开图片文件流
	 *********************************************************************/
	public static InputStream loadFile(String fileName, File myDirectory) {
		String filePath = myDirectory.getPath() + "/" + fileName;
		InputStream is = null;
		try {
			is = new FileInputStream(filePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return is;
	}

	/*********************************************************************
	 * 复制单个文件
	 *********************************************************************/
	public static boolean copyFile(String oldPath, String newPath) {
		try {
			int bytesum = 0;
			int byteread = 0;
			boolean isok = false;
			File oldfile = new File(oldPath);
			// A missing source returns false without touching newPath; an existing newPath is
			// overwritten.
			if (oldfile.exists()) { // 文件存在时
				try {
					InputStream inStream = new FileInputStream(oldPath); // 读入原文件
					FileOutputStream fs = new FileOutputStream(newPath);
					byte[] buffer = new byte[1024];
					while ((byteread = inStream.read(buffer)) != -1) {
						bytesum += byteread; // 字节数 文件大小
						fs.write(buffer, 0, byteread);
					}
					fs.flush();
					fs.close();
					inStream.close();
					// isok becomes true only after every 1 KB chunk is written and both streams
					// close; any exception in between leaves it false.
					isok = true;
				} catch (Exception e) {
					System.out.println("复制单个文件操作出错");
					e.printStackTrace();
				}
				return isok;
			} else {
				return false;
			}

		} catch (Exception e) {
			System.out.println("复制单个文件操作出错");
			e.printStackTrace();
		}
		return false;
	}

	/*********************************************************************
	 * 下载文件
	 *********************************************************************/
	public static boolean downloadFile(File myFile, String filePath) {
		boolean isok = false;
		try {
			URL url = new URL(filePath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// The connect timeout is five seconds. Only an HTTP 200 response creates and fills
			// myFile; other codes return false without writing.
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(myFile);
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close(); // 关闭流
				out.close();
				isok = true;
			}
		} catch (Exception e) {
			// deleteOnExit only marks the file for removal when the VM exits, so a partly written
			// file stays on disk until then.
			myFile.deleteOnExit();// 删除文件
			e.printStackTrace();
		}
		return isok;
	}

	/*********************************************************************
	 * 获取圆图
	 *********************************************************************/
	public static Bitmap getRoundBitmap(File myFile) {
		// Null when the file is missing or BitmapFactory cannot decode it; otherwise
		// ImageHelper.getRoundBitmap produces the result.
		if (myFile.exists()) {
			Bitmap bit = BitmapFactory.decodeFile(myFile.getPath());
			if (bit != null) {
				Bitmap dbit = ImageHelper.getRoundBitmap(bit);
				return dbit;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

}
