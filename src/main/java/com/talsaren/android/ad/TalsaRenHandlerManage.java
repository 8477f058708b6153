package com.talsaren.android.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavoto.TalsaRenLemonLoginCenters;
import com.quavoto.notice.TalsaRenDialog;
import com.sqlite.TalsaRenDBHelper;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;

import java.util.Map;

import org.json.JSONObject;

/**
 * Creates TalsaRen.TalsaRenHandler, the main-looper handler the login and bind flows post to.
 */
public class TalsaRenHandlerManage {

    private static final String TAG = "TalsaRenHandlerManage";

    public static void TalsaRen_HandlerManage(Context context) {
        TalsaRen.TalsaRenHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                TalsaRenLogUtil.i(TAG, "what:" + msg.what);
                switch (msg.what) {
                    case 8: // open the login center; obj: Context
                        TalsaRenLemonLoginCenters.lemonLoginCenter((Context) msg.obj,
                                TalsaRen.iLemonLoginCenterListener);
                        break;
                    case 2: // a login finished; obj: the login center Dialog
                        Dialog loginCenter = (Dialog) msg.obj;
                        if (loginCenter != null && loginCenter.isShowing()) {
                            loginCenter.dismiss();
                        }
                        break;
                    case 7: // a returning user logged in; obj: Context
                        showWelcome((Context) msg.obj);
                        break;
                    case 20: // the third-party account is bound already (2031); obj: Context
                        TalsaRenMyToast.showMessage((Context) msg.obj, alreadyBoundText());
                        break;
                    case 21: // a bind succeeded; obj: {type, userid, name}
                        if (TalsaRen.web_Person_CenterListener != null) {
                            String json = new JSONObject((Map<?, ?>) msg.obj).toString();
                            TalsaRen.web_Person_CenterListener.oncomplete("bind", 0, json);
                        }
                        break;
                    default: // 10 (float view) has no view in this SDK
                        break;
                }
            }
        };
    }

    /** The welcome banner with the nick of the current account row. */
    private static void showWelcome(Context ctx) {
        if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
            return;
        }
        String nick = "";
        Cursor cursor = TalsaRenDBHelper.getInsatnce(ctx).select_lemonaccountTwice_Cursor();
        try {
            if (cursor.moveToLast()) {
                String value = cursor.getString(cursor.getColumnIndex("nick"));
                nick = value == null ? "" : value;
            }
        } finally {
            cursor.close();
        }
        TalsaRenDialog.getInstance().show(ctx, nick);
    }

    private static String alreadyBoundText() {
        if ("ko-kr".equals(TalsaRen.LANG)) {
            return "이미 다른 계정에 연동된 계정입니다.";
        }
        return "This account is already bound to another account.";
    }
}
