package com.talsaren.android.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The SDK's one progress dialog. Start and stop may come from any thread; the dialog is shown
 * and dismissed on the main looper, and a second start while one shows adds none.
 */
public class TalsaRenProgressDialogUtil {

    private static final TalsaRenProgressDialogUtil instance = new TalsaRenProgressDialogUtil();

    private TalsaRenProgressDialog progressDialog;

    public static TalsaRenProgressDialogUtil getInstance() {
        return instance;
    }

    public void startProgressDialog(final Context context) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    return;
                }
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                progressDialog = TalsaRenProgressDialog.createDialog(context);
                progressDialog.show();
            }
        });
    }

    public void stopProgressDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
