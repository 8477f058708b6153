/*
 * Runs a Google Play in-app purchase for the logged-in user, then posts the purchase details to a
 * server callback for verification, retrying that post when it fails. google() checks the item id
 * and login, shows a loading dialog and starts the purchase through GooglePlayPayUtils; on status
 * 0 it calls TalsaRenGooglePlayV3_ConsumeFinish, which reads the purchase fields
 * GooglePlayPayUtils holds in static fields and sends them. Early outcomes go to the listener
 * passed to google(), while server outcomes go to the static TalsaRen.googleplayv3Listener. Shared
 * state includes the static attempt counter TalsaRen.time, the TalsaRen.IAP_FAILED flag and the
 * "GooglePayUtils" preferences keys pay_ext, serverId and itemid, which are removed once a
 * purchase reaches an outcome.
 */
package com.iap.googleinapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.iap.LemonGameADPurchase;
import com.iap.googleinapp.paymark.TalsaRenPurchasePayMark;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.dialog.LTLemonLoading;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.sqlite.TalsaRenDBHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

public class googleplayutils {
    /**
     * Hold the last row read from the account table when no login user id is set; only db_userid
     * and db_pwd go into the request, and all keep their values between calls.
     */
    static String db_nick;
    /**
     * Assigned from TalsaRenDBHelper.getInsatnce inside TalsaRenGooglePlayV3_ConsumeFinish, only
     * on the path without a login user id.
     */
    public static TalsaRenDBHelper db;
    static String db_type;
    static String db_name;
    static String db_pwd;
    static String db_userid;


    private static String TAG = googleplayutils.class.getSimpleName();
    /**
     * Removes one key from the private "GooglePayUtils" preferences; commit writes synchronously
     * and returns only after the change is stored, unlike apply.
     */
    public static void uitlsremove(Context mcontext ,String key ){
        // 获取GooglePayUtils共享参数，初始化editor
        SharedPreferences preferences = mcontext.getSharedPreferences("GooglePayUtils", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();

    }

    @SuppressLint("NewApi")
    public static  void  google(final Activity mcontext, final String item_id, final String pay_ext, final String serverid, final TalsaRen.IGoogleInAppPurchaseV3Listener googleplayv3Listener) {
        // An empty or null item id ends the call with status 104 and an empty message, before any
        // loading dialog is shown.
        if(item_id==null||item_id.length()<=0){

            Log.i(TAG, " google itemid == null");
            googleplayv3Listener.onComplete(104,"");
            return ;
        }
        // A missing user id shows a toast and returns without calling the listener, so the caller
        // gets no result for this purchase.
        if(TalsaRen.LOGIN_AUTH_USERID==null||TalsaRen.LOGIN_AUTH_USERID.equals("")){

            TalsaRenMyToast.showMessage(mcontext ,"pay uid null");
            return ;
        }
        // The dialog shown here is closed by the status branches below; status 2 and any status
        // none of them names leave it open.
        LTLemonLoading.show_Loading(mcontext, "Loading...", false);

        // The purchase runs with the login user id, and its result status picks one of the
        // branches in onComplete below.
        GooglePlayPayUtils.googlepay(mcontext,TalsaRen.LOGIN_AUTH_USERID, item_id, pay_ext, serverid, new GooglePlayPayUtils.GooglePayListener() {
            @Override
            public void onComplete(int pay_status, String error) {
                TalsaRenLogUtil.i(TAG, "code ："+pay_status+" msg : "+error);
                // Status 0 means the store purchase succeeded: the ad purchase is recorded from
                // the values GooglePlayPayUtils filled in, then server verification starts, whose
                // result goes to TalsaRen.googleplayv3Listener rather than the listener given to
                // this method.
                if (pay_status == 0) {

                    LemonGameADPurchase.adPurchase(mcontext, GooglePlayPayUtils.itemids, GooglePlayPayUtils.pay_currency, GooglePlayPayUtils.pay_amounts, 0L, "google");
                    // The dialog is closed here and TalsaRenGooglePlayV3_ConsumeFinish opens a new
                    // one straight away.
                    LTLemonLoading.stop_Loading();
                    TalsaRenGooglePlayV3_ConsumeFinish(mcontext);
                } else if (pay_status == 2) {
                    // Status 2 passes the held purchase fields to the pay-mark call and only logs;
                    // the listener is not called and the dialog stays open.
                    TalsaRenPurchasePayMark.talsarenPurchasePayMark(GooglePlayPayUtils.payexts, GooglePlayPayUtils.pay_amounts, GooglePlayPayUtils.pay_currency, serverid, GooglePlayPayUtils.itemids);
                    TalsaRenLogUtil.i(TAG, "paymake:"+pay_status+" msg : "+error);

                } else if (pay_status == 101 || pay_status == 102 || pay_status == 103 || pay_status == 105) {

                    // Statuses 101, 102, 103 and 105 drop the stored pay_ext, serverId and itemid
                    // before the status and error are passed on unchanged.
                    uitlsremove(mcontext, "pay_ext");
                    uitlsremove(mcontext, "serverId");
                    uitlsremove(mcontext, "itemid");
                    Log.i(TAG, "TalsaRenCode:" + GoogleUtils.getString(mcontext, "pay_ext") + "..." + GoogleUtils.getString(mcontext, "serverId"));
                    LTLemonLoading.stop_Loading();
                    googleplayv3Listener.onComplete(pay_status, error);

                } else if (pay_status == 104||pay_status == 106||pay_status == 107) {

                    // The toast says the product payment failed and asks the user to try the
                    // purchase again; the status is then passed on unchanged.
                    TalsaRenMyToast.showMessage(mcontext ,"상품 결제 실패,다시 구매 시도해주세요");
                    googleplayv3Listener.onComplete(pay_status, error);
                    LTLemonLoading.stop_Loading();
                }
            }
        });
    }

    /**
     * Sends the purchase to the verification callback URL and retries itself on failure.
     * TalsaRen.time counts attempts and is raised on every call. Example: from time 0, calls 1 to
     * 4 retry, and the fifth failure gives up because 5 < 5 is false, so at most five requests are
     * sent.
     */
    static void TalsaRenGooglePlayV3_ConsumeFinish(final Context mcontext) {


        TalsaRenLogUtil.i(TAG, "Consumption successful. Provisioning.");
        LTLemonLoading.show_Loading(mcontext,"Loading...",false);
        TalsaRen.time++;
        Bundle bundle = new Bundle();
        // A logged-in user signs with the login token; otherwise the uid and sign come from the
        // account table.
        if(TalsaRen.LOGIN_AUTH_USERID!=null&&!TalsaRen.LOGIN_AUTH_USERID.equals("")){
            bundle.putString("uid", TalsaRen.LOGIN_AUTH_USERID);
            bundle.putString("sign", TalsaRen.LOGIN_AUTH_TOKEN);
        }else{
            db=TalsaRenDBHelper.getInsatnce(mcontext);
            Cursor cursor=db.select_lemonaccountTwice_Cursor();
            // The inner while reads every row on the first pass, so later passes find moveToNext
            // false. Example: with three rows, j = 0 walks rows one to three and the fields keep
            // row three; j = 1 and j = 2 do nothing.
            for(int j=0;j<cursor.getCount();j++){
                if(cursor!=null){
                    // 游标滑动，直到下一个为空为止
                    while(cursor.moveToNext()){
                        int columnIndex=cursor.getColumnIndex("type");
                        int columnIndex2=cursor.getColumnIndex("nick");
                        int columnIndex3=cursor.getColumnIndex("account");
                        int columnIndex4=cursor.getColumnIndex("pwd");
                        int columnIndex5=cursor.getColumnIndex("user_id");

                        db_type = cursor.getString(columnIndex);
                        db_nick = cursor.getString(columnIndex2);
                        db_name = cursor.getString(columnIndex3);
                        db_pwd = cursor.getString(columnIndex4);
                        db_userid = cursor.getString(columnIndex5);

                    }
                }
            }
            // With no rows, the fields keep whatever an earlier call left in them, or null if none
            // did.
            bundle.putString("uid", db_userid);
            bundle.putString("sign", db_pwd);
        }
        bundle.putString("product_id", TalsaRen.GAME_ID);
        bundle.putString("union_id", TalsaRen.UNION_ID);
        bundle.putString("child_union_id", TalsaRen.UNION_SUB_ID);
        bundle.putString("v", "Android2.0.3");
        bundle.putString("pay_ext", GooglePlayPayUtils.payexts);
        // Consume == 1 adds the Consume marker; the same flag also triggers the completion toast
        // in onComplete.
        if(GooglePlayPayUtils.Consume == 1){
            bundle.putString("Consume", "IAP_Consume");
        }
        // Every failure branch sets IAP_FAILED to 2, so each retry sends game_code "IAP_FAILED"
        // instead of the game code.
        if(TalsaRen.IAP_FAILED == 2){
            bundle.putString("game_code", "IAP_FAILED");
        }else{
            bundle.putString("game_code", TalsaRen.GAMECODE);
        }
        // With no UUID, the local MAC address from TalsaRenUtil is sent as udid.
        if(TalsaRen.UUID != null){
            bundle.putString("udid",TalsaRen.UUID);
        }else{
            bundle.putString("udid",TalsaRenUtil.getLocalMacAddress(mcontext));
        }
        bundle.putString("udid2",TalsaRen.LMGooggleID);
        bundle.putString("cid", "13");
        bundle.putString("pay_amount", GooglePlayPayUtils.pay_amounts);
        bundle.putString("pay_currency", GooglePlayPayUtils.pay_currency);
        bundle.putString("server_id", GooglePlayPayUtils.serverids);
        bundle.putString("item", GooglePlayPayUtils.itemids);
        bundle.putString("package_name", GooglePlayPayUtils.packagename);
        bundle.putString("orderId", GooglePlayPayUtils.OrderId);
        bundle.putString("token", GooglePlayPayUtils.token);
        // The debug log masks sign and token and prints the other request fields as sent.
        Log.i(TAG, "2222222222");
        Log.i(TAG, "pay_amount:" + GooglePlayPayUtils.pay_amounts);
        Log.i(TAG, "pay_currency:" + GooglePlayPayUtils.pay_currency);
        Log.i(TAG, "uid:" + TalsaRen.LOGIN_AUTH_USERID);
        Log.i(TAG, "product_id:" + TalsaRen.GAME_ID);
        Log.i(TAG, "union_id:" + TalsaRen.UNION_ID);
        Log.i(TAG, "child_union_id:" + TalsaRen.UNION_SUB_ID);
        Log.i(TAG, "game_code:" + TalsaRen.GAMECODE);
        Log.i(TAG, "sdk:Android2.0.3");
        Log.i(TAG, "sign:***");
        Log.i(TAG, "server_id:" + GooglePlayPayUtils.serverids);
        Log.i(TAG, "item:" + GooglePlayPayUtils.itemids);
        Log.i(TAG, "package_name:" + GooglePlayPayUtils.packagename);
        Log.i(TAG, "orderId:" + GooglePlayPayUtils.OrderId);
        Log.i(TAG, "token:***");
        Log.i(TAG, "pay_ext:" + GooglePlayPayUtils.payexts);




        try {
            // Posts the bundle to the verification URL. The three exception callbacks each either
            // retry or give up, and onComplete handles the server's code.
            TalsaRen.asyncRequest(TalsaRen.GOOGLEPLAYV3_CALLBACK_URL, bundle,
                    "POST", new TalsaRen.IRequestListener() {

                        @Override
                        public void onMalformedURLException(
                                MalformedURLException errorInfo) {
                            // Marks the request as a failed attempt; with fewer than five attempts
                            // counted, a retry is scheduled, otherwise the purchase is given up.
                            TalsaRen.IAP_FAILED = 2;
                            if(TalsaRen.time < 5) {
                                // The retry is posted to the main looper, so it runs after this
                                // callback returns and on the main thread instead of recursing
                                // inside the callback.
                                new Handler(Looper.getMainLooper()).post(() -> TalsaRenGooglePlayV3_ConsumeFinish(mcontext));
                            }else{
                                // Giving up shows the error, reports status 1 with the exception
                                // text, drops the stored keys and logs a "purchaseerror" event
                                // with the user id and order id.
                                TalsaRenMyToast.showMessage(mcontext ,errorInfo.toString());
                                TalsaRen.googleplayv3Listener.onComplete(1,
                                        "MalformedURLException" + errorInfo.getMessage());
                                uitlsremove(mcontext, "pay_ext");
                                uitlsremove(mcontext, "serverId");
                                uitlsremove(mcontext, "itemid");
                                Map<String, Object> purchaseerror = new HashMap<String, Object>();
                                purchaseerror.put("purchase", errorInfo.toString());
                                purchaseerror.put("userid", TalsaRen.LOGIN_AUTH_USERID);
                                purchaseerror.put("orderId", GooglePlayPayUtils.OrderId);
                                TalsaRen.AfEvent(mcontext, "purchaseerror", purchaseerror);
                                // Resetting the counter lets the next purchase start again at zero
                                // attempts.
                                TalsaRen.time = 0;
                                LTLemonLoading.stop_Loading();
                            }
                            // The stack trace is printed on every failure, whether or not a retry
                            // was scheduled.
                            errorInfo.printStackTrace();
                        }

                        @Override
                        public void onIOException(IOException errorInfo) {
                            // Same retry and give-up steps as the malformed-URL case, except the
                            // stored keys are removed before the listener is called.
                            TalsaRen.IAP_FAILED = 2;
                            if(TalsaRen.time < 5) {
                                new Handler(Looper.getMainLooper()).post(() -> TalsaRenGooglePlayV3_ConsumeFinish(mcontext));
                            }else{
                                TalsaRenMyToast.showMessage(mcontext ,errorInfo.toString());
                                uitlsremove(mcontext, "pay_ext");
                                uitlsremove(mcontext, "serverId");
                                uitlsremove(mcontext, "itemid");
                                TalsaRen.googleplayv3Listener.onComplete(1,
                                        "IOException" + errorInfo.getMessage());
                                Map<String, Object> purchaseerror = new HashMap<String, Object>();
                                purchaseerror.put("purchase", errorInfo.toString());
                                purchaseerror.put("userid", TalsaRen.LOGIN_AUTH_USERID);
                                purchaseerror.put("orderId", GooglePlayPayUtils.OrderId);
                                TalsaRen.AfEvent(mcontext, "purchaseerror", purchaseerror);
                                TalsaRen.time = 0;
                                LTLemonLoading.stop_Loading();
                            }
                            errorInfo.printStackTrace();
                        }

                        @Override
                        public void onFileNotFoundException(
                                FileNotFoundException errorInfo) {
                            // Same retry and give-up steps as the IO case, with the message
                            // prefixed "onFileNotFoundException".
                            TalsaRen.IAP_FAILED = 2;
                            if(TalsaRen.time < 5) {
                                new Handler(Looper.getMainLooper()).post(() -> TalsaRenGooglePlayV3_ConsumeFinish(mcontext));
                            }else{
                                TalsaRenMyToast.showMessage(mcontext ,errorInfo.toString());
                                uitlsremove(mcontext, "pay_ext");
                                uitlsremove(mcontext, "serverId");
                                uitlsremove(mcontext, "itemid");
                                TalsaRen.googleplayv3Listener.onComplete(1,
                                        "onFileNotFoundException"
                                                + errorInfo.getMessage());
                                Map<String, Object> purchaseerror = new HashMap<String, Object>();
                                purchaseerror.put("purchase", errorInfo.toString());
                                purchaseerror.put("userid", TalsaRen.LOGIN_AUTH_USERID);
                                purchaseerror.put("orderId", GooglePlayPayUtils.OrderId);
                                TalsaRen.AfEvent(mcontext, "purchaseerror", purchaseerror);
                                TalsaRen.time = 0;
                                LTLemonLoading.stop_Loading();
                            }
                            errorInfo.printStackTrace();
                        }

                        @Override
                        public void onComplete(int code, String msg, String resultMsg) {
                            // Any server response closes the dialog first; a code-300 retry opens
                            // it again when TalsaRenGooglePlayV3_ConsumeFinish runs.
                            LTLemonLoading.stop_Loading();// 关闭对话框
                            try {
                                // The stored keys go on every response, code 300 included; a retry
                                // rebuilds its request from the GooglePlayPayUtils fields, not
                                // from these preferences.
                                uitlsremove(mcontext, "pay_ext");
                                uitlsremove(mcontext, "serverId");
                                uitlsremove(mcontext, "itemid");
                                TalsaRenLogUtil.i(TAG,"codessss:"+code);
                                // The toast tells the user that the pending payment has finished
                                // and they can go on to pay.
                                if(GooglePlayPayUtils.Consume == 1){
                                    TalsaRenMyToast.showMessage(mcontext, "진행 중인 결제가 완료되었습니다.\n이어서 결제가 가능합니다.");
                                }
                                // Code 0 is verified: the counter is reset and status 0 is
                                // reported with a "payment succeeded" message.
                                if (code == 0) {
                                    TalsaRen.time = 0;
                                    TalsaRen.googleplayv3Listener
                                            .onComplete(0, "支付成功");
                                    LTLemonLoading.stop_Loading();
                                } else if (code == 104 || code == 105) {
                                    TalsaRen.googleplayv3Listener
                                            .onComplete(1, "验证票据失败");
                                    TalsaRen.time = 0;
                                    LTLemonLoading.stop_Loading();
                                }else if(code == 300){
                                    TalsaRen.IAP_FAILED = 2;
                                    if(TalsaRen.time < 5) {
                                        new Handler(Looper.getMainLooper()).post(() -> TalsaRenGooglePlayV3_ConsumeFinish(mcontext));
                                    }else{
                                        TalsaRenMyToast.showMessage(mcontext ,"code:300");
                                        TalsaRen.googleplayv3Listener.onComplete(1,
                                                "300");
                                        Map<String, Object> purchaseerror = new HashMap<String, Object>();
                                        purchaseerror.put("purchase", "300");
                                        purchaseerror.put("userid", TalsaRen.LOGIN_AUTH_USERID);
                                        purchaseerror.put("orderId", GooglePlayPayUtils.OrderId);
                                        TalsaRen.AfEvent(mcontext, "purchaseerror", purchaseerror);
                                        TalsaRen.time = 0;
                                        LTLemonLoading.stop_Loading();
                                    }
                                } else {
                                    TalsaRen.googleplayv3Listener
                                            .onComplete(code, "支付失败");
                                }

                            } catch (Exception e) {
                                TalsaRenLogUtil.i(TAG, "google支付出现异常...3");
                                TalsaRenExceptionUtil.handle(e);
                                TalsaRenMyToast.showMessage(mcontext ,e.toString());
                                TalsaRen.googleplayv3Listener.onComplete(code, e
                                        .toString());
                            }

                        }
                    });
        } catch (Exception e) {
            TalsaRenLogUtil.i(TAG, "google支付出现异常...4");
            TalsaRenExceptionUtil.handle(e);
            LTLemonLoading.stop_Loading();
        }
    }
}
