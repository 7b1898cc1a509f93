/*
 * Asks the server to text a verification code to a phone, sending the code itself and a purpose
 * type in one form post. The reply's code and msg come back as a ResultMsg.
 */
package com.altetro.zzb.zzbservice;

import com.altetro.zzb.entity.ResultMsg;
import com.altetro.zzb.utils.HttpUtil;
import com.altetro.zzb.utils.MyLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送验证码
 */
public class SendCodeService extends BaseService {

	/**
	 * @param phone 手机号
	 * @param code  本机生成的验证码
	 * @param type  1:忘记密码 2:注册
	 */
	public ResultMsg sendCode(String phone, String code, String type) throws Exception {
		ResultMsg rm = new ResultMsg();
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		// The code goes to the server as given, so the caller has to keep its own copy to compare
		// with what the user types.
		map.put("code", code);
		map.put("type", type);
		String result = HttpUtil.post("http://203.0.113.10:8001/lzgetregcode/sendcode", map, "utf-8");
		MyLog.i("发送验证码:" + result);
		return getReturnMsg(rm, result);
	}

}
