/*
 * Sends a user's contacts, already serialized as one JSON array string, in a single form post. The
 * reply's code and msg are turned into a ResultMsg by getReturnMsg.
 */
package com.altetro.zzb.zzbservice;

import com.altetro.zzb.entity.ResultMsg;
import com.altetro.zzb.utils.HttpUtil;
import com.altetro.zzb.utils.MyLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 班级通讯录
 */
public class AddressBookService extends BaseService {

	/**
	 * 保存联系人到班级通讯录
	 * @param userId      用户id
	 * @param addressBook 联系人 JSON 数组 [{"name":"…","phone":"…"}]
	 */
	public ResultMsg saveAddressBookInfo(String userId, String addressBook) throws Exception {
		ResultMsg rm = new ResultMsg();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("addressBook", addressBook);
		String result = HttpUtil.post("http://203.0.113.10:8001/public/saveAdressBook", map, "utf-8");
		MyLog.i("保存通讯录:" + result);
		// A null or empty reply returns rm just as new ResultMsg() left it.
		return getReturnMsg(rm, result);
	}

}
