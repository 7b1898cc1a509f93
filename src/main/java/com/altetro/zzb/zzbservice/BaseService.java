/*
 * Holds the reply parsing that every service runs after its post: getReturnMsg copies code and msg
 * from the JSON reply into the ResultMsg the caller made.
 */
package com.altetro.zzb.zzbservice;

import com.altetro.zzb.entity.ResultMsg;

import org.json.JSONObject;

/**
 * 接口基类
 */
public class BaseService {

	/**
	 * 把服务器返回的{"code","msg"}写入rm。返回为空（请求失败）时rm不变。
	 */
	protected ResultMsg getReturnMsg(ResultMsg rm, String json) throws Exception {
		// Any other text must be a JSON object whose code and msg are present, or JSONObject
		// throws.
		if (json != null && !json.equals("")) {
			JSONObject obj = new JSONObject(json);
			rm.setCode(obj.getString("code"));
			rm.setMsg(obj.getString("msg"));
		}
		return rm;
	}

}
