/*
 * Runs a three-step payment flow through static methods that share one static order number.
 * paymentMethod stamps outTradeNo from the current time, posts the order to the payment server and
 * returns the reply text. searchPaymentState then sends that same outTradeNo to ask for the
 * order's status. dataSynchronous finally puts it in a Volley GET request and reports the outcome
 * in a toast. The later two read outTradeNo as last set, so paymentMethod must run first, and each
 * new call replaces the number for every step after it.
 */
package com.altetro.zzb.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.altetro.zzb.utils.DoucumentResHttpCliet;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.utils.SocketHttpRequester;
import com.altetro.zzb.utils.UUIDHexGenerator;
import com.altetro.zzb.view.LoadDialogView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class PaymentMode {

	/**
	 * Null until paymentMethod first runs; a status query or sync made before then sends null as
	 * the order number.
	 */
	public static String outTradeNo;

	/**
	 * 支付宝支付方式
	 * 
	 * @param appId
	 *            应用标识
	 * @param appName
	 *            应用名称
	 * @param totalFee
	 *            交易金额
	 */
	@SuppressLint("SimpleDateFormat")
	public static String paymentMethod(String appId, String appName,
			String totalFee) {
		String webPayCode = null;
		try {
			Date NowDate = new Date();
			// The pattern runs down to milliseconds, so the order number is always 17 digits of
			// the current local time.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			outTradeNo = formatter.format(NowDate);
			String type = "2";
			// 请求参数集合
			Map<String, String> req = new HashMap<String, String>();
			req.put("outTradeNo", outTradeNo);
			req.put("AppId", appId);
			req.put("AppName", appName);
			req.put("TotalFee", totalFee);
			req.put("Type", type);
			// Params joins the account and the user id with a pipe; if GlobalVariables.userInfo is
			// unset this throws, the catch below runs, and null is returned.
			req.put("Params", GlobalVariables.userInfo.getAccount() + "|"
					+ GlobalVariables.userInfo.getUserId());
			byte[] bfile = SocketHttpRequester.post(
					"http://www.payments.example/alipay!goToAlipay.do", req,
					"UTF-8");
			// Decodes the reply bytes with the platform default charset.
			webPayCode = new String(bfile);
			System.out.println("请求结构===========》" + webPayCode);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a null reply from post, ends here and gives the caller null.
			webPayCode = null;
		}
		return webPayCode;
	}

	/**
	 * 支付宝支付 查询支付状态
	 * 
	 * @param appId
	 *            应用标识
	 */
	public static String searchPaymentState(String appId) {
		String Status = null;
		try {
			String strID = UUIDHexGenerator.getUUID();
			// A fresh serial number derived from a new UUID, so each status query carries its own
			// StreamingNo while sharing the same OutTradeNo.
			String StreamingNo = UUIDHexGenerator.getUUIDByRules(strID);
			Date NowDate = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String TimeStamp = formatter.format(NowDate);
			JSONObject req = new JSONObject();
			req.put("OutTradeNo", PaymentMode.outTradeNo);
			req.put("AppId", appId);
			req.put("StreamingNo", StreamingNo);
			req.put("TimeStamp", TimeStamp);
			System.out.println(req);
			String ress = DoucumentResHttpCliet.getPostMethodPayment(
					"/ecp_cap/get_alipay_status", req.toString(), "UTF-8");
			// A null reply leaves Status null; a reply without a Status key makes getString throw,
			// and the catch also leaves null.
			if (ress != null) {
				JSONObject resobj = new JSONObject(ress);
				Status = resobj.getString("Status");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Status;
	}

	/**
	 * 支付宝支付 支付完成后数据同步
	 * 
	 * @param context
	 *            上下文对象
	 */
	public static void dataSynchronous(final Context context) {
		try {
			// 生成一个RequestQueue实例
			RequestQueue requestQueue = Volley.newRequestQueue(context);
			String JSONDataUrl = "http://10.18.17.155:8200/public";
			JSONDataUrl += "?orderNumber=" + PaymentMode.outTradeNo + '&';// 订单号
			JSONDataUrl += "userAccount=" + "13800000000" + '&';// 用户电话号码
			JSONDataUrl += "dueDate=" + "2014-12-03 12:00:00" + '&';// 订单日期
			JSONDataUrl += "paymoney=" + "0.01" + '&';// 支付金额
			JSONDataUrl += "userId=" + "00005";
			// get类型的请求，参数直接接在URL其后
			System.out.println("JSONDataUrl====>" + JSONDataUrl);
			// Volley delivers both listeners on the main thread, which is why they can show toasts
			// and close the dialog directly.
			StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET,
					JSONDataUrl, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							LoadDialogView.disLoadingDialog();
							System.out.println("请求结构1232131===========》"
									+ response);
							try {
								JSONObject jo1 = new JSONObject(response);
								String result = jo1.getString("code");
								// Only a code of exactly "200" counts as success; any other code
								// shows the failure toast, and a missing code throws after the
								// dialog is already closed, so no toast appears.
								if ("200".equals(result)) {
									// 成功
									Toast.makeText(context, "成功！",
											Toast.LENGTH_LONG).show();
								} else {
									// 失败
									Toast.makeText(context, "失败！",
											Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// The loading dialog is closed on the error path too, so both outcomes
							// of a queued request dismiss it.
							LoadDialogView.disLoadingDialog();
							Toast.makeText(context, "数据提取失败！",
									Toast.LENGTH_LONG).show();
						}
					});
			// 将请求加入全局的Request的队列中
			requestQueue.add(jsonObjectRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
