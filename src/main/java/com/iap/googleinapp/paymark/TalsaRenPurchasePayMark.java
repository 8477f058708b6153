/*
 * Reports a payment to the PAY_MARK endpoint. The caller's order values are merged with login and
 * game identifiers read from static TalsaRen fields and sent as a POST through asyncRequest. The
 * callback only logs whether the returned status is 0. Errors are printed or passed to
 * TalsaRenExceptionUtil, and nothing is returned to the caller.
 */
package com.iap.googleinapp.paymark;

import android.os.Bundle;
import android.util.Log;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenExceptionUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class TalsaRenPurchasePayMark {
    private static String  TAG =  "TalsaRenPurchasePayMark";

    public static void talsarenPurchasePayMark(final String payExt,
                                                final String cashAmount,
                                                final String currency,
                                                final String serverId,final String itemId){

        Log.d(TAG, "TalsaRenPurchasePayMark begin.");

        Bundle requestBundle = new Bundle();
        // These TalsaRen fields are read when the method is called, so login must have filled them
        // first, or the request carries whatever they hold at that moment.
        requestBundle.putString("uid", TalsaRen.LOGIN_AUTH_USERID);
        requestBundle.putString("product_id", TalsaRen.GAME_ID);
        requestBundle.putString("union_id", TalsaRen.UNION_ID);
        requestBundle.putString("child_union_id", TalsaRen.UNION_SUB_ID);
        requestBundle.putString("game_code", TalsaRen.GAMECODE);
        // The same version string is hard-coded again in the log line below; change both together.
        requestBundle.putString("v", "Android2.0.3"); // SDK_VERSION
        // The login token is sent as the sign parameter.
        requestBundle.putString("sign", TalsaRen.LOGIN_AUTH_TOKEN);
        requestBundle.putString("pay_ext", payExt);
        requestBundle.putString("udid2", TalsaRen.LMGooggleID);
        requestBundle.putString("cid", "13");
        requestBundle.putString("pay_amount", cashAmount);
        requestBundle.putString("pay_currency", currency);
        requestBundle.putString("server_id", serverId);
        requestBundle.putString("item", itemId);

        // Only identifiers are logged here; the token, amounts, currency and item are not.
        Log.i(TAG,"uid:" + TalsaRen.LOGIN_AUTH_USERID);
        Log.i(TAG,"product_id:" + TalsaRen.GAME_ID);
        Log.i(TAG,"union_id:" + TalsaRen.UNION_ID);
        Log.i(TAG,"child_union_id:" + TalsaRen.UNION_SUB_ID);
        Log.i(TAG,"game_code:" + TalsaRen.GAMECODE);
        Log.i(TAG,"sdk:" + "Android2.0.3");
        Log.i(TAG,"server_id:" + serverId);
        try {
            TalsaRen.asyncRequest(TalsaRen.PAY_MARK, requestBundle,"POST",new TalsaRen.IRequestListener() {
                public void onIOException(IOException e) {
                    e.printStackTrace();

                }

                public void onFileNotFoundException(FileNotFoundException e) {
                    e.printStackTrace();
                }

                public void onMalformedURLException(MalformedURLException e) {
                    e.printStackTrace();
                }

                public void onComplete(int status, String msg, String data) {
                    try {
                        // Status 0 counts as success and any other value as failure. Both are only
                        // logged, and msg and data are not used.
                        if(status==0){
                            Log.d(TAG, "TalsaRenPurchasePayMark successful.");
                        }
                        else {
                            Log.d(TAG, "TalsaRenPurchasePayMark fail.");
                        }


                    } catch (Exception e) {
                        TalsaRenExceptionUtil.handle(e);
                    }
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while starting the request. Later network failures arrive
            // through the listener callbacks instead.
            TalsaRenExceptionUtil.handle(e);
        }
    }

}
