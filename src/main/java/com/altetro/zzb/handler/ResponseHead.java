package com.altetro.zzb.handler;

/**
 * 从服务来得数据头部
 */
public class ResponseHead {

	/** 请求的 APP */
	public String application;
	/** 请求的 action */
	public String action;
	/** 返回结果 */
	public String response;
	/** 服务器返回的时间 */
	public String time;

}
