/*
 * Loads Facebook app credentials into the static fields of TalsaRenAdstrack when they are not yet
 * set, then opens the Facebook binding dialog. When AppId_fb is null, it reads the Facebook
 * channel's union config row from the local database and copies its three values into the app id,
 * secret and callback URL. If no such row exists, nothing is shown and the listener is not called.
 * When AppId_fb is already set, the database is skipped and the dialog opens at once.
 */
package com.quavoto.authorization;

import android.app.Activity;
import android.content.Context;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.sqlite.TalsaRenDBHelper;
import com.unionconfig.TalsaRenUnionConfig;

import java.util.HashMap;

public class TalsaRenLemonBundFacebook {

	private static final String TAG = "TalsaRenLemonBtnFacebook";

	/**
	 * Reassigned on every call to the database helper for the given context, so it always refers
	 * to the latest caller's instance.
	 */
	public static TalsaRenDBHelper db;



	public static void TalsaRenLemonbtnfacebook(final Context context,
			final TalsaRen.IPersonCenterListener web_Person_CenterListener) {
		//获取数据库实例
		db = TalsaRenDBHelper.getInsatnce(context);
		//如果uniontList数据已经存储了，就直接打开facebook登陆页面
		if (TalsaRenAdstrack.AppId_fb == null) {
			//如列表中存在facebook渠道号
			if (!db.hasNoUnionConfig(TalsaRenUnionConfig.segment,
					TalsaRenUnionConfig.facebook_channel)) {
				TalsaRenLogUtil.i(TAG, "sqlite中有facebook对应的数据");
				// Column number1 holds the app id, number2 the secret and number3 the callback
				// URL; a missing key throws a NullPointerException on toString().
				HashMap map = TalsaRenDBHelper.select_defaultunionConfig_allvalue(
						TalsaRenUnionConfig.segment,
						TalsaRenUnionConfig.facebook_channel);
				TalsaRenAdstrack.AppId_fb = map.get("number1").toString();
				TalsaRenAdstrack.APPSecret_fb = map.get("number2").toString();
				TalsaRenAdstrack.callbackurl_fb = map.get("number3").toString();
				TalsaRenLogUtil.i(TAG, "从数据库取facebook数据：" + map.get("number1").toString());
				TalsaRenLogUtil.i(TAG, "从数据库取facebook数据：***");
				TalsaRenLogUtil.i(TAG, "从数据库取facebook数据：" + map.get("number3").toString());
				// The listener is stored globally as well as passed to the dialog, so other code
				// can reach it through TalsaRen.
				TalsaRen.web_Person_CenterListener = web_Person_CenterListener;
				// The context must be an Activity, or this cast throws a ClassCastException.
				new TalsaRenLemonFaceBookbund((Activity) context,
						web_Person_CenterListener).show();
			}
		} else {
			TalsaRen.web_Person_CenterListener = web_Person_CenterListener;
			new TalsaRenLemonFaceBookbund((Activity) context,
					web_Person_CenterListener).show();
		}

	}

}
