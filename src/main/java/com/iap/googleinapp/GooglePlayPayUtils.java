/*
 * Runs Google Play in-app purchases through the Play Billing library and reports each outcome to
 * the caller's listener as an integer code and a message. A purchase call builds a billing client
 * and connects. It then asks Play for in-app purchases that have not been consumed. If any exist,
 * they are settled instead of buying. Otherwise the order's extra data, server id and item id are
 * saved to preferences, the item's details are fetched and Play's purchase screen is launched. A
 * finished purchase arrives in the client's update listener, which consumes it and reports again.
 * A second entry point connects only to read an item's currency code. In-memory state lives in
 * static fields that both entry points share and that every purchase event overwrites.
 */
package com.iap.googleinapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Google支付
 */
public class GooglePlayPayUtils {
    /**
     * Set to 1 when the connection finds unconsumed purchases, and to 2 when it finds none and a
     * new purchase starts.
     */
    public static int Consume = 0;
    /**
     * Holds the SKU of the last purchase seen, or the item id chosen for a new purchase, and is
     * rewritten on each purchase event.
     */
    public static String itemids = "";//商品id
    public static String packagename = "";//包名
    /**
     * OrderId, token, packagename and DeveloperPayload are copied from each purchase as it is
     * processed, so with several purchases they hold the last one.
     */
    public static String OrderId = "";
    public static String token = "";
    /**
     * Extra order data and server id, taken from preferences or from the latest googlepay
     * arguments.
     */
    public static String payexts = "";
    public static String serverids = "";
    /**
     * Currency code and whole-unit price of the last item details received; pay_amounts is the
     * price in micros divided by one million.
     */
    public static String pay_currency = "";//币种
    public static String pay_amounts = "";//金额
    /**
     * Currency code that googlecurrency reports; it holds the code of the last entry in the
     * details list.
     */
    static String currency;
    /**
     * Passed as the developer id of the billing flow, and empty until a purchase has filled it.
     */
    public static String DeveloperPayload = "";
    /**
     * Account id put on the billing flow, set from the googlepay userid argument.
     */
    public static String UserID = "";
    /**
     * One client shared by both entry points. Each call replaces it, and the callbacks read this
     * field when they run, so they act on the most recently built client.
     */
    private static BillingClient mBillingClient;

    public static String TAG = "googleplayutils";


    /**
     * Receives the googlepay outcomes. 0 means a purchase was consumed and 2 means the purchase
     * screen was launched. 101 means setup failed or a stale purchase was consumed, and 102 means
     * the connection dropped. 103 or 107 means the details query failed, 104 or 106 means a
     * consume failed, and 105 means the purchase update was not OK or was empty.
     */
    public interface GooglePayListener {
        public void onComplete(int error, String message);
    }

    /**
     * Receives googlecurrency outcomes: 0 with the currency code, or 1 with the text fill on any
     * failure.
     */
    public interface GooglePayCurrencyListener {
        public void onComplete(int error, String message);
    }

    //初始化支付 购买物品
    public static void googlepay(
            final Activity context,
            final String userid,
            final String itemid,
            final String pay_ext,
            final String serverid,
            final GooglePayListener googleplayv3Listener
    ) {
        // The Activity is needed both to build the client and to launch the purchase screen. One
        // call can trigger the listener several times, once per purchase or details entry.
        Log.i(TAG, "serverid:" + serverid);
        UserID = userid;
        // Builds a fresh client whose update listener handles the purchases the user completes in
        // the screen launched further down.
        mBillingClient = BillingClient.newBuilder(context)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
                        //购买结果监听成功则跳转到消耗。
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && purchases != null && !purchases.isEmpty()) {
                            // Each returned purchase is consumed on its own, so the listener gets
                            // one result per purchase.
                            for (Purchase purchase : (List<Purchase>) purchases) {
                                Log.d(TAG, " productId = " + purchase.getSku() + " token = " + purchase.getPurchaseToken() + "DeveloperPayload="
                                        + purchase.getDeveloperPayload() + "  Sku = " + purchase.getSku() + ".." + purchase.getOrderId() + "..." + purchase.isAcknowledged());

                                // Overwrites the shared fields with this purchase, so the last
                                // purchase in the list wins.
                                itemids = purchase.getSku();
                                packagename = purchase.getPackageName();
                                OrderId = purchase.getOrderId();
                                token = purchase.getPurchaseToken();
                                DeveloperPayload = purchase.getDeveloperPayload();
                                //已经购买成功 进行消耗 item
                                Log.i(TAG, payexts + "..." + serverids + "...." + itemids);
                                // Consuming by purchase token lets the same in-app item be bought
                                // again.
                                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                                ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
                                    @Override
                                    public void onConsumeResponse(BillingResult billingResult, String s) {
                                        //返回结果
                                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                            googleplayv3Listener.onComplete(0, "ok");//消耗支付成功
                                        } else {
                                            googleplayv3Listener.onComplete(104, "消耗商品失败");//消耗支付失败
                                        }
                                    }
                                };
                                // Consumption runs asynchronously, so the 0 or 104 result comes
                                // later through the listener built above.
                                mBillingClient.consumeAsync(consumeParams, consumeListener);
                            }
                        } else {
                            // Covers any non-OK result, such as a cancelled or failed purchase, as
                            // well as an OK result with a null or empty list.
                            googleplayv3Listener.onComplete(105, "fill");//Google支付UI界面失败
                        }
                    }
                })
                .enablePendingPurchases().build();
        // Connecting is asynchronous, so every lookup and the purchase itself happen inside the
        // setup callback, after the client is ready.
        mBillingClient.startConnection(new BillingClientStateListener() {
            //建立连接
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "Setup finished. Response code: " + billingResult.getResponseCode());

                //连接成功
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    //查询已支付完成但未消耗的商品，如果没有数据就进行支付
                    Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    //查询商品是否消耗
                    if (purchasesResult.getPurchasesList() != null && purchasesResult.getPurchasesList().size() != 0) {
                        // Unconsumed purchases exist, so no new purchase starts. Each one is
                        // settled instead, using the order data saved by an earlier call.
                        Consume = 1;
                        Log.i(TAG, "Purchase:" + purchasesResult.getPurchasesList().toString());
                        for (final Purchase purchase : purchasesResult.getPurchasesList()) {
                            itemids = purchase.getSku();
                            packagename = purchase.getPackageName();
                            OrderId = purchase.getOrderId();
                            token = purchase.getPurchaseToken();
                            DeveloperPayload = purchase.getDeveloperPayload();
                            // If any of the three saved keys reads empty, the purchase cannot be
                            // matched to a saved order. It is consumed at once and reported as
                            // 101, or as 106 if the consume fails.
                            if (TextUtils.isEmpty(GoogleUtils.getString(context, "itemid")) || TextUtils.isEmpty(GoogleUtils.getString(context, "pay_ext")) || TextUtils.isEmpty(GoogleUtils.getString(context, "serverId"))) {
                                //不是最新的
                                Log.i(TAG, "不是最新");
                                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                                ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
                                    @Override
                                    public void onConsumeResponse(BillingResult billingResult, String s) {
                                        //返回结果
                                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                            googleplayv3Listener.onComplete(101, "ok");//消耗支付成功
                                        } else {
                                            googleplayv3Listener.onComplete(106, "消耗商品失败");//消耗支付失败
                                        }
                                    }
                                };
                                mBillingClient.consumeAsync(consumeParams, consumeListener);
                            } else {
                                // All three keys are set, so the saved extra data and server id
                                // become the current order values.
                                payexts = GoogleUtils.getString(context, "pay_ext");
                                serverids = GoogleUtils.getString(context, "serverId");
                                // Only a purchase whose SKU equals the saved item id goes on; any
                                // other SKU gets no consume and no report. For example, with a
                                // saved itemid of gold100, a purchase of gold100 goes on to the
                                // details query, while gold500 is skipped.
                                if (GoogleUtils.getString(context, "itemid").equals(itemids)) {
                                    List skuList = new ArrayList<>();
                                    skuList.add(purchase.getSku());
                                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                                    // Details are fetched before consuming, so the currency and
                                    // amount fields are filled for this purchase.
                                    mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                                        @Override
                                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                                                Log.d(TAG, "第二次消耗查询=: " + skuDetailsList.toString());
                                                for (SkuDetails skuDetail : skuDetailsList) {
                                                    // The price arrives in micros, and integer division
                                                    // drops the fraction. For example, 4990000 micros
                                                    // gives an amount of 4.
                                                    long priceAmountMicros = skuDetail.getPriceAmountMicros();
                                                    //金额
                                                    pay_currency = skuDetail.getPriceCurrencyCode();
                                                    pay_amounts = String.valueOf(priceAmountMicros / 1000000);
                                                    // The token comes from the pending purchase, so one
                                                    // consume is issued per details entry, all with the
                                                    // same token.
                                                    ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                                            .setPurchaseToken(purchase.getPurchaseToken())
                                                            .build();
                                                    ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
                                                        @Override
                                                        public void onConsumeResponse(BillingResult billingResult, String s) {
                                                            //返回结果
                                                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                                googleplayv3Listener.onComplete(0, "ok");//消耗支付成功
                                                            } else {
                                                                googleplayv3Listener.onComplete(106, "消耗商品失败");//消耗支付失败
                                                            }
                                                        }
                                                    };
                                                    mBillingClient.consumeAsync(consumeParams, consumeListener);
                                                }
                                            } else {
                                                // Reports 107 when the details query fails; the
                                                // purchase then stays unconsumed until a later call.
                                                googleplayv3Listener.onComplete(107, "查询商品信息失败");
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    } else {
                        // No unconsumed purchases, so a new purchase starts. The three saved order
                        // keys are first removed from the GooglePayUtils preferences file.
                        Consume = 2;
                        uitlsremove(context, "pay_ext");
                        uitlsremove(context, "serverId");
                        uitlsremove(context, "itemid");
                        Log.i(TAG, GoogleUtils.getString(context, "pay_ext") + "..." + GoogleUtils.getString(context, "serverId") + "...." + GoogleUtils.getString(context, "itemid"));
                        // Each argument is stored only where its key reads empty, so a key that
                        // still has a value keeps it.
                        if (TextUtils.isEmpty(GoogleUtils.getString(context, "pay_ext"))) {
                            GoogleUtils.putString(context, "pay_ext", pay_ext);
                        }
                        if (TextUtils.isEmpty(GoogleUtils.getString(context, "serverId"))) {
                            GoogleUtils.putString(context, "serverId", serverid);
                        }
                        if (TextUtils.isEmpty(GoogleUtils.getString(context, "itemid"))) {
                            GoogleUtils.putString(context, "itemid", itemid);
                        }
                        // The static fields take the stored value and fall back to the argument
                        // when the store reads empty.
                        if (TextUtils.isEmpty(GoogleUtils.getString(context, "pay_ext"))) {
                            payexts = pay_ext;
                        } else {
                            payexts = GoogleUtils.getString(context, "pay_ext");
                        }
                        if (TextUtils.isEmpty(GoogleUtils.getString(context, "serverId"))) {
                            serverids = serverid;
                        } else {
                            serverids = GoogleUtils.getString(context, "serverId");
                        }
                        if (TextUtils.isEmpty(GoogleUtils.getString(context, "itemid"))) {
                            itemids = itemid;
                        } else {
                            itemids = GoogleUtils.getString(context, "itemid");
                        }
                        Log.i(TAG, payexts + "..." + serverids + "...." + itemids);
                        // Details are requested for the itemid argument, not for the itemids field
                        // chosen above.
                        List skuList = new ArrayList<>();
                        skuList.add(itemid);
                        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                                    Log.d(TAG, "skuDetailsList=: " + skuDetailsList.toString());
                                    for (SkuDetails skuDetail : skuDetailsList) {
                                        long priceAmountMicros = skuDetail.getPriceAmountMicros();
                                        //金额
                                        pay_currency = skuDetail.getPriceCurrencyCode();
                                        pay_amounts = String.valueOf(priceAmountMicros / 1000000);
                                        // Builds the purchase request from the item details.
                                        // UserID becomes the account id, and DeveloperPayload,
                                        // which may be empty or hold the last purchase's payload,
                                        // becomes the developer id.
                                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setAccountId(UserID).setDeveloperId(DeveloperPayload).setSkuDetails(skuDetail).build();
                                        // The client and payload go to GooglePay_HookUtil before
                                        // the same client launches the screen.
                                        GooglePay_HookUtil.doSetPayloadToBillingClient(mBillingClient, DeveloperPayload);
                                        // Opens Play's purchase screen, and the outcome arrives
                                        // later in the update listener set on the client.
                                        mBillingClient.launchBillingFlow(context, billingFlowParams);

                                        // Code 2 only means the screen was launched; the real
                                        // purchase result follows as 0, 104 or 105.
                                        googleplayv3Listener.onComplete(2, "查询商品信息成功");
                                    }
                                } else {
                                    googleplayv3Listener.onComplete(103, "查询商品信息失败");
                                }
                            }
                        });
                    }
                } else {
                    // Setup failure reuses code 101, which is also sent when a stale purchase is
                    // consumed; only the message text tells the two apart.
                    googleplayv3Listener.onComplete(101, "google支付启动失败");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Called when the connection drops. Nothing here reconnects, so googlepay must be
                // called again.
                googleplayv3Listener.onComplete(102, "google连接失败");
            }
        });
    }

    //Google支付返回金额币种
    public static void googlecurrency(final String itemid, final Context context, final GooglePayCurrencyListener listener) {
        // Reads one item's currency code. It builds and connects its own client, which replaces
        // the shared one, and then queries the single itemid.
        mBillingClient = BillingClient.newBuilder(context)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
                        // This client never launches a purchase, so any update it receives is only
                        // logged.
                        Log.d(TAG, "Purchase=: " + purchases.toString());

                    }
                })
                .enablePendingPurchases().build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "Setup finished. Response code: " + billingResult.getResponseCode());

                //连接成功
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    List skuList = new ArrayList<>();
                    skuList.add(itemid);
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                    mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            Log.d(TAG, "Response code: " + billingResult.getResponseCode() + "..." + skuDetailsList);

                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                                Log.d(TAG, "skuDetailsList=: " + skuDetailsList.toString());
                                // With several details entries the last currency code wins; a null
                                // or empty list never reaches this loop.
                                for (SkuDetails skuDetail : skuDetailsList) {
                                    currency = skuDetail.getPriceCurrencyCode();
                                }
                                listener.onComplete(0, currency);
                            } else {
                                //查询商品信息失败
                                listener.onComplete(1, "fill");
                            }
                        }
                    });

                } else {
                    //google支付启动失败
                    listener.onComplete(1, "fill");
                }
            }

            // Disconnection sends the same code 1 and fill text as every other failure here.
            @Override
            public void onBillingServiceDisconnected() {
                //google连接失败
                listener.onComplete(1, "fill");
            }
        });
    }

    /**
     * Deletes one key from the private GooglePayUtils preferences file. commit writes
     * synchronously, so the caller waits for the write to finish.
     */
    public static void uitlsremove(Context context, String key) {
        SharedPreferences share = context.getSharedPreferences("GooglePayUtils", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.remove(key);
        editor.commit();
    }


}
