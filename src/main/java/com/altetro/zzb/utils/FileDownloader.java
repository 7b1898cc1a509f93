package com.altetro.zzb.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载器：构造时连接并取得文件大小（连接失败不抛异常，留到download时再连接），
 * download把文件以一个流下载到 saveDir/fileName（先写到.tmp，下载完整后改名），
 * 下载中可以exit()停止。threadNum只是保留的参数。
 */
public class FileDownloader {
	private String downloadUrl;
	private File saveFile;
	private HttpURLConnection conn;
	/** 文件大小，未知时为-1 */
	private int fileSize = -1;
	private volatile boolean exit = false;

	public FileDownloader(Context context, String downloadUrl, File saveDir, String fileName, int threadNum) {
		this.downloadUrl = downloadUrl;
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		this.saveFile = new File(saveDir, fileName);
		try {
			connect();
		} catch (Exception e) {
			MyLog.i("FileDownloader", "连接失败：" + downloadUrl + " " + e);
		}
	}

	private void connect() throws IOException {
		conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(30 * 1000);
		conn.setRequestMethod("GET");
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			conn = null;
			throw new IOException("服务器返回 " + code);
		}
		fileSize = conn.getContentLength();
	}

	/** 文件大小 */
	public int getFileSize() {
		return fileSize;
	}

	/** 保存的文件 */
	public File getFile() {
		return saveFile;
	}

	/** 停止下载，download随即返回已下载的字节数 */
	public void exit() {
		exit = true;
	}

	/**
	 * 下载文件
	 * @param listener 下载进度（已下载的字节数），可以为null
	 * @return 已下载的字节数，与getFileSize()相等时下载完整
	 */
	public int download(DownloadProgressListener listener) throws Exception {
		if (conn == null) {
			connect();
		}
		File tmp = new File(saveFile.getPath() + ".tmp");
		int downloaded = 0;
		InputStream in = conn.getInputStream();
		FileOutputStream out = new FileOutputStream(tmp);
		try {
			byte[] buf = new byte[8192];
			int len;
			while (!exit && (len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				downloaded += len;
				if (listener != null) {
					listener.onDownloadSize(downloaded);
				}
			}
		} finally {
			out.close();
			in.close();
			conn.disconnect();
			conn = null;
		}
		if (!exit) {
			if (fileSize < 0) {
				fileSize = downloaded;
			}
			if (downloaded == fileSize) {
				saveFile.delete();
				tmp.renameTo(saveFile);
			}
		}
		return downloaded;
	}
}
