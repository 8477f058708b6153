/*
 * Asks the server to delete the given account, using the current login token and game id from
 * TalsaRen. On server code 0 it empties both local account tables, blanks the login fields and
 * dismisses the person center view. Any other code is shown as a toast. Every outcome stops the
 * progress dialog and reports to the listener under the action "deleteuid".
 */
package com.talsaren.android.utils;

import android.content.Context;
import android.os.Bundle;

import com.sqlite.TalsaRenDBHelper;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.dialog.TalsaRenProgressDialogUtil;
import com.talsaren.android.personcenter.TalsaRenPersoncenter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Deletes the current account on the platform server (person center, "delete account").
 */
public class TalsaRenDelete {

    private static final String TAG = "TalsaRenDelete";
    private static final String ACTION = "deleteuid";

    public static void deleteAccount(final Context context, String nick, String userId,
                                    String account, String gameCode,
                                    final TalsaRen.IPersonCenterListener listener) {
        Bundle params = new Bundle();
        params.putString("user_id", userId);
        params.putString("user_name", nick);
        params.putString("account", account);
        // The token and product id come from global login state, not from the arguments.
        params.putString("token", TalsaRen.LOGIN_AUTH_TOKEN);
        params.putString("product_id", TalsaRen.GAME_ID);
        params.putString("game_code", gameCode);

        TalsaRen.asyncRequest(TalsaRen.DELETE_USERNAME, params, "POST", new TalsaRen.IRequestListener() {
            @Override
            public void onComplete(int code, String msg, String data) {
                // Each callback stops the shared progress dialog first. stopProgressDialog does
                // nothing when no dialog is held, so this is harmless even when none was started.
                TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
                TalsaRenLogUtil.i(TAG, code + "..." + msg);
                if (code == 0) {
                    TalsaRenDBHelper db = TalsaRenDBHelper.getInsatnce(context);
                    // Both account tables are cleared, so no stored account is picked up after the
                    // delete.
                    db.delete_lemonaccount();
                    db.delete_lemonaccountTwice();
                    // Set to "" rather than null.
                    TalsaRen.LOGIN_AUTH_TOKEN = "";
                    TalsaRen.LOGIN_AUTH_USERID = "";
                    TalsaRen.LOGIN_AUTH_DATA = "";
                    // The person center view may not be open, hence the null check.
                    if (TalsaRenPersoncenter.rootView != null) {
                        TalsaRenPersoncenter.rootView.dismiss();
                    }
                } else {
                    TalsaRenMyToast.showMessage(context, msg);
                }
                // Called on success and on server failure alike, with the server's code and
                // message. A null listener would throw here.
                listener.oncomplete(ACTION, code, msg);
            }

            @Override
            public void onIOException(IOException e) {
                TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
                // The same -2, -3 and -4 codes that TalsaRenAdstrack uses. These paths show no
                // toast and change nothing locally.
                listener.oncomplete(ACTION, -2, e.getMessage());
            }

            @Override
            public void onFileNotFoundException(FileNotFoundException e) {
                TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
                listener.oncomplete(ACTION, -3, e.getMessage());
            }

            @Override
            public void onMalformedURLException(MalformedURLException e) {
                TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
                listener.oncomplete(ACTION, -4, e.getMessage());
            }
        });
    }
}
