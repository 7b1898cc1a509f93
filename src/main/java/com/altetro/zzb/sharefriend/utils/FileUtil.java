/*
 * Wraps File creation and existence checks so a null argument gives null or false instead of an
 * exception; getInstance builds one instance on its first call and returns that instance
 * afterwards.
 */
package com.altetro.zzb.sharefriend.utils;

import java.io.File;

public class FileUtil {
	private static FileUtil fileUtil = null;
	
	public static FileUtil getInstance(){
		if(fileUtil == null){
			fileUtil = new FileUtil();
		}
		return fileUtil;
	}
	
	private FileUtil(){
		
	}
	
	/**
	 * 通过path创建文件
	 * @param path 绝对路径
	 */
	public File CreateFile(String path){
		// Only wraps the path; nothing is created on disk.
		if(path == null){
			return null;
		}else{
			return new File(path);
		}
	}
	
	/**
	 * 判断文件是否存在
	 */
	public boolean isFileExists(File file){
		if(file == null){
			return false;
		}else{
			return file.exists();
		}
	}
	
	/**
	 * 判断文件夹是否存在
	 */
	public boolean isDirectoryExists(File file){
		if(file != null && file.isDirectory() && file.exists()){
			return true;
		}else{
			return false;
		}
	}

}
