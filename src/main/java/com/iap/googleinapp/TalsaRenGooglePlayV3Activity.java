package com.iap.googleinapp;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.talsaren.android.TalsaRen;

public class TalsaRenGooglePlayV3Activity {
    static boolean bCreated = false;
    static TalsaRenGooglePlayV3Activity ctx = null;
    LinearLayout layout;


    public static void googles(Context kUnityPlayerActivity, String userid, String itemid, String pay_ext) {
        googleplayutils.google((Activity)kUnityPlayerActivity, userid, itemid, pay_ext, TalsaRen.googleplayv3Listener);
    }

    private static final String TAG = "LemonGameGooglePlayV3Activity";
}
