/*
 * Reports a consumed ONE store purchase to the game server and turns the server's answer into the
 * final result for the purchase listener. LMTsotreFinsh packs the purchase fields, the saved
 * request data, and global login and device values into a Bundle, then posts it. On a reply it
 * parses a JSON object holding code, message and data. Codes 0 and 110 both call the listener and
 * log an ad purchase event; any other code is reported as a failure with code 1.
 */
package com.iap.tstore;

import android.content.Context;
import android.os.Bundle;

import com.iap.LemonGameADPurchase;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.dialog.TalsaRenProgressDialogUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

public class TalsaRenTstoreFinish {

	/* 用于日志输出 */
	private static String TAG = "TalsaRenTstoreFinish";

	public static void LMTsotreFinsh(final Context context, String packageName, String appid, String tId, String item,
			String server_id, String pay_ext, final String orderId, final String signData) {

		Bundle bundle = new Bundle();

		bundle.putString("appid", appid);
		bundle.putString("tId", tId);
		bundle.putString("item", item);
		bundle.putString("product_id", TalsaRen.GAME_ID);
		bundle.putString("server_id", server_id);
		bundle.putString("pay_ext", pay_ext);
		bundle.putString("orderId", orderId);
		bundle.putString("signdata", signData);
		bundle.putString("packageName", packageName);

		// The device id falls back to the local MAC address when TalsaRen.UUID is null.
		if (TalsaRen.UUID != null) {
			bundle.putString("udid", TalsaRen.UUID);
		} else {
			bundle.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
		}

		// 获取google——ID
		bundle.putString("udid2", TalsaRen.LMGooggleID);
		// 获取lemongame登录ID
		bundle.putString("user_id", TalsaRen.LOGIN_AUTH_USERID);
		// 获取lemongame登录Token
		bundle.putString("token", TalsaRen.LOGIN_AUTH_TOKEN);
		// 联运平台ID
		bundle.putString("union_id", TalsaRen.UNION_ID);
		// 联运平台子ID
		bundle.putString("child_union_id", TalsaRen.UNION_SUB_ID);
		// --------------游戏代码----------------------------
		bundle.putString("game_code", TalsaRen.GAMECODE);

		// SDK版本
		bundle.putString("v", "Android2.0.3");
		// 渠道ID
		bundle.putString("cid", "28");

		// Network failures only close the progress dialog. The purchase listener is not called on
		// those paths, nor when the response is null.
		TalsaRen.asyncRequestWithoutTicket(TalsaRen.Tstore_CALLBACK_URL, bundle, "POST",
				new TalsaRen.IRequestWithoutTicketListener() {

					@Override
					public void onMalformedURLException(MalformedURLException e) {
						TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
					}

					@Override
					public void onIOException(IOException e) {
						TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
					}

					@Override
					public void onFileNotFoundException(FileNotFoundException e) {
						TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
					}

					@Override
					public void onComplete(String response) {
						TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
						TalsaRenLogUtil.i(TAG, "Tstore.resp:" + response);

						if (response != null) {

							try {
								JSONObject object2 = new JSONObject(response);
								int code = object2.getInt("code");
								String message = object2.getString("message");
 
								// Code 0 always reports 0 with a fixed message, and its ad event
								// uses the currency KRW whatever the server sent. Code 110 passes
								// on the server's code and message and uses its pay_amount and
								// pay_currency.
								if (code == 0) {
 
									// 当为0时表示成功
									JSONObject jsondata = object2.getJSONObject("data");
									String pay_amount = jsondata.getString("pay_amount");
									jsondata.getString("pay_currency");
									String pay_currency = "KRW";
									TalsaRen.tstoreListenter.onComplete(0, "支付成功");

									// 上报广告购买事件
									LemonGameADPurchase.adPurchase(context, item, pay_currency, pay_amount, 0L,
											"onestore");

								} else if (code == 110) {
									JSONObject jsondata = object2.getJSONObject("data");
									String pay_amount = jsondata.getString("pay_amount");
									String pay_currency = jsondata.getString("pay_currency");

									TalsaRen.tstoreListenter.onComplete(code, message);

									// 上报广告购买事件
									LemonGameADPurchase.adPurchase(context, item, pay_currency, pay_amount, 0L,
											"onestore");

								} else {
									TalsaRen.tstoreListenter.onComplete(1, "支付失败");
								}
								TalsaRenLogUtil.i(TAG, "Tstore.code:" + code);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				});
	}
}
