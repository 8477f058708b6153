/*
 * Starts a Facebook login dialog. When the Facebook app id is not yet set in the shared static
 * fields, it first loads the id, secret and callback URL from the local SQLite union-config row
 * for the current segment and Facebook channel. If no such row exists, the call does nothing. Once
 * an id is available, it registers the listener globally and shows the authorization dialog, so
 * the context must be an Activity.
 */
package com.quavoto.authorization.TalsaRenLemonBtn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.quavoto.authorization.TalsaRenLemonFaceBookHttpAuthorizationObject;
import com.sqlite.TalsaRenDBHelper;
import com.unionconfig.TalsaRenUnionConfig;

import java.util.HashMap;

/**
 * facebook的实例查询/创建
 */
public class TalsaRenLemonBtnFacebook {

    public static TalsaRenDBHelper db;

    private static final String TAG = "TalsaRenLemonBtnFacebook";

    @SuppressLint("NewApi")
    public static void TalsaRenLemonbtnfacebook(final Context context, TalsaRen.ILemonLoginCenterListener facebookplus_LoginListener) {
        db = TalsaRenDBHelper.getInsatnce(context);
        if (TalsaRenAdstrack.AppId_fb == null) {
            // hasNoUnionConfig is negated, so this branch runs only when a stored row exists; with
            // no row and no app id, no dialog is shown and the listener is never called.
            if (!db.hasNoUnionConfig(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.facebook_channel)) {
                TalsaRenLogUtil.i(TAG, "sqlite中有facebook对应的数据");
                HashMap<String, String> myHashMap = TalsaRenDBHelper.select_defaultunionConfig_allvalue(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.facebook_channel);
                TalsaRenAdstrack.AppId_fb = myHashMap.get("number1").toString();
                TalsaRenAdstrack.APPSecret_fb = myHashMap.get("number2").toString();
                TalsaRenAdstrack.callbackurl_fb = myHashMap.get("number3").toString();
                TalsaRenLogUtil.i(TAG, "从数据库取facebook数据：" + myHashMap.get("number1").toString());
                TalsaRenLogUtil.i(TAG, "从数据库取facebook数据：" + myHashMap.get("number3").toString());
                TalsaRen.iLemonLoginCenterListener = facebookplus_LoginListener;
                new TalsaRenLemonFaceBookHttpAuthorizationObject((Activity) context, facebookplus_LoginListener).show();
            }
        } else {
            TalsaRen.iLemonLoginCenterListener = facebookplus_LoginListener;
            new TalsaRenLemonFaceBookHttpAuthorizationObject((Activity) context, facebookplus_LoginListener).show();
        }
    }

}
