package com.altetro.zzb.utils;

import java.io.File;

/**
 * 上传的文件（multipart中的一个文件部分）
 */
public class FormFile {
	/** 上传后的文件名 */
	private String fileName;
	/** 要上传的文件 */
	private File file;
	/** 表单字段名 */
	private String formFieldName;
	/** 内容类型，空时为application/octet-stream */
	private String contentType;

	public FormFile(String fileName, File file, String formFieldName, String contentType) {
		this.fileName = fileName;
		this.file = file;
		this.formFieldName = formFieldName;
		this.contentType = contentType;
	}

	public String getFileName() {
		return fileName;
	}

	public File getFile() {
		return file;
	}

	public String getFormFieldName() {
		return formFieldName;
	}

	public String getContentType() {
		if (contentType == null || contentType.length() == 0) {
			return "application/octet-stream";
		}
		return contentType;
	}
}
