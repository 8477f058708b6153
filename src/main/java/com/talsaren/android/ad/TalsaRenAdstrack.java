/*
 * Fetches the SDK's configuration and sends event reports, both through
 * TalsaRen.asyncRequestWithoutTicket with the parameter bundle that eventParams builds.
 * initGet_adsTrack checks the reply's code with TalsaRenResponse, copies its data object into the
 * public static fields through applyConfig, and only then answers the init listener. get_adsTrack
 * only logs what comes back. The static fields are shared state read elsewhere: they keep their
 * old values until a configuration reply succeeds. Both calls read the endpoint fields
 * ADS_CONFIGURATION and ADD_EVENT_LOG at call time, and TalsaRenURLMessage.getUrlMessage is what
 * sets them.
 */
package com.talsaren.android.ad;

import android.content.Context;
import android.os.Bundle;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenResponse;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK configuration from the platform server (its JSON keys are these fields' names), and
 * the event reports.
 */
public class TalsaRenAdstrack {

    private static final String TAG = "TalsaRenAdstrack";

    /**
     * applyConfig fills these from the same-named JSON keys. Each is null when its key is missing
     * or JSON null. Nothing else in this class assigns them, so they stay null until the first
     * successful configuration reply.
     */
    public static String AdId_fb;
    public static String AppId_fb;
    public static String APPSecret_fb;
    public static String callbackurl_fb;
    public static String Apple_ClientID;
    public static String Apple_RedirectUri;
    public static String Apple_State;
    public static String googleClientId;
    public static String customer_url;
    public static String cafe_clientId;
    public static String cafe_clientSecret;
    public static String cafe_cafeId;
    public static String goalId;
    public static String TstoreAppId;
    public static String Tstore_Pay_Environment;
    /** 0: plain requests, 1: ticket requests. */
    public static int LemonRsaORNot;

    /**
     * Requests the configuration and reports to the init listener: 0 with the reply, or non-zero
     * with a message when the request or the reply fails.
     */
    public static void initGet_adsTrack(Context context, String gameId, String unionId, String action,
                                        final TalsaRen.IInitCallbackListener listener) {
        // A GET whose parameters are the event bundle. Each path below ends in exactly one
        // listener.onComplete call.
        TalsaRen.asyncRequestWithoutTicket(TalsaRen.ADS_CONFIGURATION,
                eventParams(context, gameId, unionId, action), "GET",
                new TalsaRen.IRequestWithoutTicketListener() {
                    @Override
                    public void onComplete(String str) {
                        TalsaRenLogUtil.i(TAG, "config: " + str);
                        TalsaRenResponse reply = new TalsaRenResponse(str);
                        // A non-zero server code goes to the listener unchanged, with the server's
                        // message, and no field is touched.
                        if (reply.getCode() != 0) {
                            listener.onComplete(reply.getCode(), reply.getMessage());
                            return;
                        }
                        try {
                            // The JSONObject is parsed before any field is written, and
                            // applyConfig uses only opt and isNull calls, which do not throw. A
                            // JSONException here therefore leaves every field as it was.
                            applyConfig(new JSONObject(reply.getData()));
                        } catch (JSONException e) {
                            listener.onComplete(-1, "config reply error: " + e.getMessage());
                            return;
                        }
                        // Runs after applyConfig, so a listener that reads the fields on code 0
                        // sees the new values. It passes the whole raw reply, not just its data
                        // part.
                        listener.onComplete(0, str);
                    }

                    @Override
                    public void onIOException(IOException e) {
                        // The three failures map to -2, -3 and -4. The "" + prefix turns a null
                        // exception message into the text "null".
                        listener.onComplete(-2, "" + e.getMessage());
                    }

                    @Override
                    public void onFileNotFoundException(FileNotFoundException e) {
                        listener.onComplete(-3, "" + e.getMessage());
                    }

                    @Override
                    public void onMalformedURLException(MalformedURLException e) {
                        listener.onComplete(-4, "" + e.getMessage());
                    }
                });
    }

    /** Reports an event (e.g. a returning guest's login) to the event log; no callback. */
    public static void get_adsTrack(Context context, String gameId, String unionId, String action) {
        // The same parameters as the configuration request, but sent as a POST. Failures are only
        // logged, so the caller never learns whether the event arrived.
        TalsaRen.asyncRequestWithoutTicket(TalsaRen.ADD_EVENT_LOG,
                eventParams(context, gameId, unionId, action), "POST",
                new TalsaRen.IRequestWithoutTicketListener() {
                    @Override
                    public void onComplete(String str) {
                        TalsaRenLogUtil.i(TAG, "event: " + str);
                    }

                    @Override
                    public void onIOException(IOException e) {
                        TalsaRenLogUtil.i(TAG, "event IOException: " + e.getMessage());
                    }

                    @Override
                    public void onFileNotFoundException(FileNotFoundException e) {
                        TalsaRenLogUtil.i(TAG, "event FileNotFoundException: " + e.getMessage());
                    }

                    @Override
                    public void onMalformedURLException(MalformedURLException e) {
                        TalsaRenLogUtil.i(TAG, "event MalformedURLException: " + e.getMessage());
                    }
                });
    }

    private static Bundle eventParams(Context context, String gameId, String unionId, String action) {
        Bundle params = new Bundle();
        params.putString("product_id", gameId);
        params.putString("union_id", unionId);
        params.putString("action", action);
        // When TalsaRen.UUID is null, the device address from TalsaRenUtil.getLocalMacAddress is
        // sent in its place.
        params.putString("udid", TalsaRen.UUID != null ? TalsaRen.UUID : TalsaRenUtil.getLocalMacAddress(context));
        params.putString("udid2", TalsaRen.LMGooggleID);
        params.putString("clientVersion", TalsaRen.ClientVersion);
        // Sent as text, so an eventindex of 3 goes out as "3".
        params.putString("eventindex", String.valueOf(TalsaRen.eventindex));
        return params;
    }

    private static void applyConfig(JSONObject c) {
        // optInt falls back to 0 when the key is missing or cannot be read as a number. A numeric
        // string still counts, so {"LemonRsaORNot":"1"} gives 1.
        LemonRsaORNot = c.optInt("LemonRsaORNot", 0);
        AdId_fb = str(c, "AdId_fb");
        AppId_fb = str(c, "AppId_fb");
        APPSecret_fb = str(c, "APPSecret_fb");
        callbackurl_fb = str(c, "callbackurl_fb");
        Apple_ClientID = str(c, "Apple_ClientID");
        Apple_RedirectUri = str(c, "Apple_RedirectUri");
        Apple_State = str(c, "Apple_State");
        googleClientId = str(c, "googleClientId");
        customer_url = str(c, "customer_url");
        cafe_clientId = str(c, "cafe_clientId");
        cafe_clientSecret = str(c, "cafe_clientSecret");
        cafe_cafeId = str(c, "cafe_cafeId");
        goalId = str(c, "goalId");
        TstoreAppId = str(c, "TstoreAppId");
        Tstore_Pay_Environment = str(c, "Tstore_Pay_Environment");
    }

    /** The key's value as text, null when absent (callers test these fields for null). */
    private static String str(JSONObject c, String key) {
        // isNull is true both for a missing key and for an explicit JSON null. Otherwise optString
        // turns other types into text, so {"goalId":42} gives "42".
        return c.isNull(key) ? null : c.optString(key);
    }
}
