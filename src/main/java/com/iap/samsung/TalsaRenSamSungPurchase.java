/*
 * Runs an in-app purchase through the Samsung IAP helper and then reports it to the TalsaRen
 * server for verification. samsumgPurchase picks test or production mode and asks for items
 * already bought but not consumed, consuming any consumable ones first. Only when the owned list
 * is empty does it start a new payment for the requested item and then consume it. After a
 * successful consume, the product's data sits in static fields that
 * TalsaRenSamSungIAPConsumeFinish reads to post the report. That report is retried through the
 * main thread up to a limit, and the result finally goes to the caller's listener. The loading
 * dialog shown at the start is closed on the error and server-result paths.
 */
package com.iap.samsung;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.iap.LemonGameADPurchase;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.dialog.LTLemonLoading;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;
import com.sqlite.TalsaRenDBHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TalsaRenSamSungPurchase {
    public static String TAG = "TalsaRenSamSungPurchase";
    /**
     * Columns of the stored account row, read in TalsaRenSamSungIAPConsumeFinish when no logged-in
     * user id is set; db_userid and db_pwd become uid and sign.
     */
    static String db_type, db_nick, db_name, db_pwd, db_userid;
    public static TalsaRenDBHelper db;
    /**
     * The helper and its mode are set again on each samsumgPurchase call, and the mode is applied
     * before any helper request.
     */
    private static IapHelper mIapHelper;
    private static HelperDefine.OperationMode IAP_MODE;
    /**
     * itemids through purchaseID describe the product most recently paid for or found owned. The
     * consume callbacks and TalsaRenSamSungIAPConsumeFinish read these fields instead of taking
     * parameters, so they must be set before a consume is requested.
     */
    private static String itemids = "";
    private static String pay_exts = "";
    private static String serverIds = "";
    private static String pay_currency = "";
    /**
     * This boxed Double is unboxed by putDouble in TalsaRenSamSungIAPConsumeFinish, so it must be
     * assigned before that method runs.
     */
    private static Double pay_amount;
    /**
     * Context from the latest samsumgPurchase call, used for the package name in the report.
     */
    private static Context contexts;
    /**
     * Listener from the latest samsumgPurchase call; the server report's results are delivered to
     * it.
     */
    private static TalsaRen.SamSungIAPPurchaseListener purchaseListeners;
    private static String purchaseID = "";

    public static void samsumgPurchase(final Context context, final String itemid, final String serverId, final String pay_ext, final TalsaRen.SamSungIAPPurchaseListener purchaseListener) {
        Log.i(TAG, itemid);

        // Kept in statics because the server callbacks and retries use them long after this call
        // returns; a second purchase started in the meantime replaces them.
        purchaseListeners = purchaseListener;
        contexts = context;
        LTLemonLoading.show_Loading(context, "Loading...", false);

        // A missing or empty goalId means test mode. With a comma, only the text after the first
        // comma is compared to TalsaRen.LMGooggleID: goalId a,b gives test when LMGooggleID is b
        // and production when it is c. A goalId of exactly 1 means test, and anything else means
        // production.
        if (TalsaRenAdstrack.goalId == null || TalsaRenAdstrack.goalId.equals("")) {
            IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_TEST;
        } else if (TalsaRenAdstrack.goalId.contains(",")) {
            String substringBefore = TalsaRenAdstrack.goalId.substring(0, TalsaRenAdstrack.goalId.indexOf(","));
            String substringAfter = TalsaRenAdstrack.goalId.substring(substringBefore.length() + 1, TalsaRenAdstrack.goalId.length());
            if (substringAfter.equals(TalsaRen.LMGooggleID)) {
                IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_TEST;
            } else {
                IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;
            }
        } else if (TalsaRenAdstrack.goalId.equals("1")) {
            IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_TEST;
        } else {
            IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;
        }


        // The mode is set on the helper before getOwnedList, so that request and the later payment
        // and consume all run in it.
        mIapHelper = IapHelper.getInstance(context);

        mIapHelper.setOperationMode(IAP_MODE);
        final OnGetOwnedListListener ownedListListener = new OnGetOwnedListListener() {
            @Override
            public void onGetOwnedProducts(ErrorVo errorVo, ArrayList<OwnedProductVo> ownedProducts) {
                // A null errorVo or a non-zero error code ends the flow by closing the loading
                // dialog.
                if (errorVo != null) {
                    Log.i("samsung", errorVo.getErrorCode() + "..." + ownedProducts.toString());
                    if (errorVo.getErrorCode() == 0) {

                        // Already-owned items take priority: when any exist, they are consumed and
                        // reported, and the item asked for by itemid is not bought in this call.
                        if (ownedProducts.size() != 0) { //如果有已购未消耗的商品 先消耗
                            Iterator<OwnedProductVo> iterator = ownedProducts.iterator();
                            while (iterator.hasNext()) {
                                OwnedProductVo ownedProductVo = iterator.next();
                                // Only consumable items are consumed. For each one, the statics
                                // are overwritten with that item's data and the current serverId
                                // before its consume is requested. The callbacks read the statics
                                // rather than the item, so they see the most recently assigned
                                // values.
                                if (ownedProductVo.getIsConsumable()) {
                                    itemids = ownedProductVo.getItemId();
                                    pay_exts = ownedProductVo.getPassThroughParam();
                                    serverIds = serverId;
                                    pay_amount = ownedProductVo.getItemPrice();
                                    pay_currency = ownedProductVo.getCurrencyCode();
                                    purchaseID = ownedProductVo.getPurchaseId();
                                    final OnConsumePurchasedItemsListener consumeListener = new OnConsumePurchasedItemsListener() {
                                        @Override
                                        public void onConsumePurchasedItems(ErrorVo errorVo, ArrayList<ConsumeVo> consumeList) {
                                            // Success needs a non-null errorVo with code 0 and a
                                            // non-null consume list; then the purchase goes to
                                            // LemonGameADPurchase and is reported to the server.
                                            // An error code shows its message and closes the
                                            // dialog.
                                            Log.i("samsung", consumeList.toString());
                                            if (errorVo != null) {
                                                if (errorVo.getErrorCode() == 0) {
                                                    if (consumeList != null) {
                                                        LemonGameADPurchase.adPurchase(context, itemids, pay_currency, pay_amount + "", 0, "GalaxyStore");
                                                        TalsaRenSamSungIAPConsumeFinish(context);
                                                    }
                                                } else {
                                                    TalsaRenMyToast.showMessage(context, errorVo.getErrorString());
                                                    LTLemonLoading.stop_Loading();
                                                }
                                            } else {
                                                LTLemonLoading.stop_Loading();
                                            }
                                        }
                                    };

                                    mIapHelper.consumePurchasedItems(ownedProductVo.getPurchaseId(), consumeListener);
                                }
                            }
                        } else {
                            // Nothing is owned, so a new payment starts for the requested itemid,
                            // with pay_ext as the pass-through data.
                            final OnPaymentListener paymentListener = new OnPaymentListener() {
                                @Override
                                public void onPayment(ErrorVo errorVo, PurchaseVo purchaseVo) {
                                    Log.i("samsung", errorVo.getErrorCode() + "..." + errorVo.getErrorString());
                                    // On payment success, the statics take the purchase's values
                                    // and the purchase is consumed; the consume callback follows
                                    // the same rules as on the owned-item path.
                                    if (errorVo.getErrorCode() == 0) {
                                        Log.i("samsung", purchaseVo.getJsonString());
                                        itemids = purchaseVo.getItemId();
                                        pay_exts = purchaseVo.getPassThroughParam();
                                        serverIds = serverId;
                                        pay_amount = purchaseVo.getItemPrice();
                                        pay_currency = purchaseVo.getCurrencyCode();
                                        purchaseID = purchaseVo.getPurchaseId();
                                        final OnConsumePurchasedItemsListener consumeListener = new OnConsumePurchasedItemsListener() {
                                            @Override
                                            public void onConsumePurchasedItems(ErrorVo errorVo, ArrayList<ConsumeVo> consumeList) {
                                                Log.i("samsung", consumeList.toString());
                                                if (errorVo != null) {
                                                    if (errorVo.getErrorCode() == 0) {
                                                        if (consumeList != null) {
                                                            LemonGameADPurchase.adPurchase(context, itemids, pay_currency, pay_amount + "", 0, "GalaxyStore");
                                                            TalsaRenSamSungIAPConsumeFinish(context);
                                                        }
                                                    } else {
                                                        TalsaRenMyToast.showMessage(context, errorVo.getErrorString());
                                                        LTLemonLoading.stop_Loading();
                                                    }
                                                } else {
                                                    LTLemonLoading.stop_Loading();
                                                }
                                            }
                                        };

                                        mIapHelper.consumePurchasedItems(purchaseVo.getPurchaseId(), consumeListener);
                                    } else {
                                        // A failed payment shows the error text and ends the flow.
                                        TalsaRenMyToast.showMessage(context, errorVo.getErrorString());
                                        LTLemonLoading.stop_Loading();
                                    }
                                }
                            };

                            mIapHelper.startPayment(itemid, pay_ext, true, paymentListener);
                        }
                    } else {
                        LTLemonLoading.stop_Loading();
                    }

                } else {
                    LTLemonLoading.stop_Loading();
                }

            }
        };

        // Starts the whole flow; everything above runs from this request's callback.
        mIapHelper.getOwnedList("all", ownedListListener); //all是获取所有已购但未消耗的商品，如果只需要消耗品，改為“item”


    }

    /***
     * 消耗成功后进行向负责平台校验上传的日志
     * @param context
     */

    static void TalsaRenSamSungIAPConsumeFinish(final Context context) {

        // Sends the report for the product held in the statics to
        // TalsaRen.GOOGLEPLAYV3_CALLBACK_URL and passes the server's outcome to purchaseListeners.
        TalsaRenLogUtil.i(TAG, "Consumption successful. Provisioning.");

        // Each call counts as one attempt, and retries happen only while the count is under 5.
        // Starting from 0, the attempts at counts 1 to 4 retry on failure and the fifth failure
        // gives up.
        TalsaRen.time++;
        final Bundle params = new Bundle();
        // Without a logged-in user id, uid and sign come from the stored account row instead of
        // the login values.
        if(TalsaRen.LOGIN_AUTH_USERID==null ||TalsaRen.LOGIN_AUTH_USERID.equals(""))
        {
            db=TalsaRenDBHelper.getInsatnce(context);
            Cursor c = db.select_lemonaccountTwice_Cursor();
            // The while loop walks the cursor to its end on the first pass of the for loop, so
            // later passes read nothing and the db_ fields end up holding the last row. With no
            // rows the loop body never runs, and the fields keep what earlier calls left, which
            // may be null.
            for (int j = 0; j < c.getCount(); j++) {
                if (c != null) {
                    while (c.moveToNext()) {
                        int Index_type = c.getColumnIndex("type");
                        int Index_nick = c.getColumnIndex("nick");
                        int Index_account = c.getColumnIndex("account");
                        int Index_pwd = c.getColumnIndex("pwd");
                        int Index_userid = c.getColumnIndex("user_id");
                        db_type = c.getString(Index_type);
                        db_nick = c.getString(Index_nick);
                        db_name = c.getString(Index_account);
                        db_pwd = c.getString(Index_pwd);
                        db_userid = c.getString(Index_userid);
                    }
                }
            }
            params.putString("uid", db_userid);
            params.putString("sign", db_pwd);
        }else {
            params.putString("uid", TalsaRen.LOGIN_AUTH_USERID);
            params.putString("sign", TalsaRen.LOGIN_AUTH_TOKEN);
        }

        params.putString("product_id", TalsaRen.GAME_ID);
        params.putString("union_id", TalsaRen.UNION_ID);
        params.putString("child_union_id", TalsaRen.UNION_SUB_ID);
        params.putString("v", "Android2.0.3");
        params.putString("pay_ext", pay_exts);

        // The exception callbacks and status 300 set IAP_FAILED to 2 before retrying, so retried
        // requests send game_code IAP_FAILED instead of TalsaRen.GAMECODE.
        if(TalsaRen.IAP_FAILED==2){
            params.putString("game_code","IAP_FAILED");
        }else  {
            params.putString("game_code",TalsaRen.GAMECODE);
        }

        // udid falls back to the local MAC address when TalsaRen.UUID is null.
        if(TalsaRen.UUID!=null){
            params.putString("udid",TalsaRen.UUID);
        }else {
            params.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
        }
        params.putString("udid2", TalsaRen.LMGooggleID);
        params.putString("cid","30");
        params.putDouble("pay_amount", pay_amount);
        params.putString("pay_currency", pay_currency);
        params.putString("server_id",serverIds);
        params.putString("item", itemids);
        // The package name is taken from the stored contexts, not from this method's context
        // argument.
        params.putString("package_name", contexts.getPackageName());
        params.putString("purchaseID", purchaseID);
        Log.i(TAG, "2222222222");
        Log.i(TAG, "pay_amount:" + pay_amount);
        Log.i(TAG, "pay_currency:" + pay_currency);
        Log.i(TAG, "uid:" + TalsaRen.LOGIN_AUTH_USERID);
        Log.i(TAG, "product_id:" + TalsaRen.GAME_ID);
        Log.i(TAG, "union_id:" + TalsaRen.UNION_ID);
        Log.i(TAG, "child_union_id:" + TalsaRen.UNION_SUB_ID);
        Log.i(TAG, "game_code:" + TalsaRen.GAMECODE);

        Log.i(TAG, "sdk:Android2.0.3");
        Log.i(TAG, "server_id:" + serverIds);
        Log.i(TAG, "item:" + itemids);
        Log.i(TAG, "package_name:" + contexts.getPackageName());
        Log.i(TAG, "purchaseID:" + purchaseID);

        // An exception thrown while starting the request is handled here by closing the loading
        // dialog; the listener is not called on this path.
        try {
            // 开始异步请求
            TalsaRen.asyncRequest(TalsaRen.GOOGLEPLAYV3_CALLBACK_URL, params, "POST", new TalsaRen.IRequestListener() {


                @Override
                public void onMalformedURLException(MalformedURLException e) {
                    TalsaRen.IAP_FAILED=2;
                    // Posting to the main looper runs the next attempt on the main thread after
                    // this callback returns, instead of nesting it. At the limit, the caller gets
                    // code 1 with the exception text and a purchaseerror analytics event records
                    // the error and the user id. The counter is then reset so that a later
                    // purchase starts from 0.
                    if(TalsaRen.time<5){
                        new Handler(Looper.getMainLooper()).post(() -> TalsaRenSamSungIAPConsumeFinish(context));
                    }else {
                        TalsaRenMyToast.showMessage(context,e.toString());
                        purchaseListeners.onComplete(1,"MalformedURLException"+e.getMessage());
                        Map<String, Object> evnetValue = new HashMap<String, Object>();
                        evnetValue.put("purchase",e.toString());
                        evnetValue.put("userid",TalsaRen.LOGIN_AUTH_USERID);
                        TalsaRen.AfEvent(context,"purchaseerror",evnetValue);
                        TalsaRen.time=0;
                        LTLemonLoading.stop_Loading();
                    }

                    e.printStackTrace();
                }

                @Override
                public void onIOException(IOException e) {
                    TalsaRen.IAP_FAILED=2;
                    // Same retry-or-give-up handling as for a malformed URL, with IOException in
                    // the message.
                    if(TalsaRen.time<5){
                        new Handler(Looper.getMainLooper()).post(() -> TalsaRenSamSungIAPConsumeFinish(context));
                    }else {
                        TalsaRenMyToast.showMessage(context,e.toString());
                        purchaseListeners.onComplete(1,"IOException"+e.getMessage());
                        Map<String, Object> evnetValue = new HashMap<String, Object>();
                        evnetValue.put("purchase",e.toString());
                        evnetValue.put("userid",TalsaRen.LOGIN_AUTH_USERID);
                        TalsaRen.AfEvent(context,"purchaseerror",evnetValue);
                        TalsaRen.time=0;
                        LTLemonLoading.stop_Loading();
                    }

                    e.printStackTrace();
                }

                @Override
                public void onFileNotFoundException(FileNotFoundException e) {
                    TalsaRen.IAP_FAILED=2;
                    // Same retry-or-give-up handling as for a malformed URL, with
                    // onFileNotFoundException in the message.
                    if(TalsaRen.time<5){
                        new Handler(Looper.getMainLooper()).post(() -> TalsaRenSamSungIAPConsumeFinish(context));
                    }else {
                        TalsaRenMyToast.showMessage(context,e.toString());
                        purchaseListeners.onComplete(1,"onFileNotFoundException"+e.getMessage());
                        Map<String, Object> evnetValue = new HashMap<String, Object>();
                        evnetValue.put("purchase",e.toString());
                        evnetValue.put("userid",TalsaRen.LOGIN_AUTH_USERID);
                        TalsaRen.AfEvent(context,"purchaseerror",evnetValue);
                        TalsaRen.time=0;
                        LTLemonLoading.stop_Loading();
                    }

                    e.printStackTrace();
                }

                @Override
                public void onComplete(int ind_stat, String msg, String response) {
                    // The dialog is closed as soon as the server answers, whatever the status.
                    LTLemonLoading.stop_Loading();
                    try {
                        TalsaRenLogUtil.i(TAG, "codessss:" + ind_stat);
                        // Status 0 means the server accepted the purchase: the counter resets and
                        // the caller gets 0.
                        if (ind_stat == 0) { // 支付成功

                            TalsaRen.time=0;
                            purchaseListeners.onComplete(0, "支付成功");
                            LTLemonLoading.stop_Loading();
                        } else if (ind_stat == 104 || ind_stat == 105) {
                            // For 104 or 105, the caller gets 1 with a receipt-verification
                            // failure message and there is no retry.
                            purchaseListeners.onComplete(1, "验证票据失败");
                            TalsaRen.time=0;

                        }else if(ind_stat==300){
                            //请求错误 再次请求
                            TalsaRen.IAP_FAILED=2;
                            // Status 300 is retried under the same five-attempt limit as the
                            // exceptions; on giving up, the caller gets 1 with the message 300.
                            if(TalsaRen.time<5){
                                new Handler(Looper.getMainLooper()).post(() -> TalsaRenSamSungIAPConsumeFinish(context));
                            }else {
                                TalsaRenMyToast.showMessage(context,"code:"+ind_stat);
                                purchaseListeners.onComplete(1,"300");
                                Map<String, Object> evnetValue = new HashMap<String, Object>();
                                evnetValue.put("purchase","300");
                                evnetValue.put("userid",TalsaRen.LOGIN_AUTH_USERID);
                                TalsaRen.AfEvent(context,"purchaseerror",evnetValue);
                                TalsaRen.time=0;
                                LTLemonLoading.stop_Loading();
                            }

                        } else {
                            // Any other status goes to the caller unchanged with a payment-failure
                            // message, without a retry.
                            purchaseListeners.onComplete(ind_stat, "支付失败");

                        }
                    } catch (Exception e) {
                        // An exception raised inside this handling, such as one from the listener
                        // itself, is reported to the caller with the same status and the exception
                        // text.
                        TalsaRenLogUtil.i(TAG, "google支付出现异常...3");
                        // 异常处理
                        TalsaRenExceptionUtil.handle(e);
                        TalsaRenMyToast.showMessage(context,e.toString());
                        purchaseListeners.onComplete(ind_stat, e.toString());
                    }

                }

            });

        } catch (Exception e) {
            TalsaRenLogUtil.i(TAG, "google支付出现异常...4");
            // 异常处理
            TalsaRenExceptionUtil.handle(e);
            LTLemonLoading.stop_Loading();
        }
    }


}
