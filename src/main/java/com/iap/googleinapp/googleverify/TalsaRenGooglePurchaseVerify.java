/*
 * Sends a Google Play purchase (item id, package name and purchase token) to the verification
 * endpoint as a POST with no login ticket, and only logs the response text. The three error
 * callbacks are empty, so failures are silent and nothing is returned to the caller.
 */
package com.iap.googleinapp.googleverify;

import android.os.Bundle;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class TalsaRenGooglePurchaseVerify {
    private static String TAG = "TalsaRenGooglePurchaseVerify";

    public static void TalsaRenGooglePurchaseVerify(final String itemId, String packageName, String purchaseToken){
        Bundle requestBundle = new Bundle();
        requestBundle.putString("item", itemId);
        requestBundle.putString("package_name", packageName);
        requestBundle.putString("token", purchaseToken);

        // The URL is Google_Verify, a slash, GAME_ID and a trailing "?". For example, a base "B"
        // and game id "7" give "B/7?", and the bundle supplies the parameters.
        TalsaRen.asyncRequestWithoutTicket(TalsaRen.Google_Verify +"/"+TalsaRen.GAME_ID +"?", requestBundle, "POST", new TalsaRen.IRequestWithoutTicketListener() {
            @Override
            public void onIOException(IOException e) {

            }

            @Override
            public void onFileNotFoundException(FileNotFoundException e) {

            }

            @Override
            public void onMalformedURLException(MalformedURLException e) {

            }

            @Override
            public void onComplete(String response) {
                TalsaRenLogUtil.i(TAG,response);
            }
        });
    }
}
