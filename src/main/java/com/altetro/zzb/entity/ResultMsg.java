/*
 * Base reply from the server; a request succeeded when code is the string "200". User,
 * PersonalNotes and EachMessage extend it, so their payloads arrive with the same status fields.
 */
package com.altetro.zzb.entity;

import java.io.Serializable;

/**
 * 服务器返回信息：code为"200"时成功
 */
public class ResultMsg implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;
	/**
	 * Extra payload kept as one raw string; any structure in it is parsed by the caller.
	 */
	private String data;
	/**
	 * Both counts are strings; parse them before doing arithmetic.
	 */
	private String finishedCount;// 完成人数
	private String noFinishedCount;// 未完成人数

	public ResultMsg() {
	}

	/**
	 * Builds a status locally without a server reply; data and both counts stay null.
	 */
	public ResultMsg(String code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getFinishedCount() {
		return finishedCount;
	}

	public void setFinishedCount(String finishedCount) {
		this.finishedCount = finishedCount;
	}

	public String getNoFinishedCount() {
		return noFinishedCount;
	}

	public void setNoFinishedCount(String noFinishedCount) {
		this.noFinishedCount = noFinishedCount;
	}

	@Override
	public String toString() {
		return "ResultMsg [code=" + code + ", msg=" + msg + ", data=" + data + "]";
	}

}
