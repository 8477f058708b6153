/*
 * Builds every endpoint by appending a fixed path to one base address, and picks TalsaRen.KEY from
 * the debug flag. Requests read these TalsaRen fields when they are made.
 */
package com.talsaren.android.constant;

import com.talsaren.android.TalsaRen;

/**
 * Sets every server URL of the SDK from one base address, the system property
 * "talsaren.server" (the platform server's address, "http://localhost:8080" by default).
 */
public class TalsaRenURLMessage {

    public static void getUrlMessage(String lang, boolean debug) {
        // The property is read on each call, so setting it and calling again points every endpoint
        // at the new base. For example, the configuration URL becomes the base plus "/config".
        String server = System.getProperty("talsaren.server", "http://localhost:8080");
        TalsaRen.API_FREGIST_URL = server + "/user/register";
        TalsaRen.bund = server + "/user/bind";
        TalsaRen.DELETE_USERNAME = server + "/user/delete";
        TalsaRen.UserAgree = server + "/agreement";
        TalsaRen.ADS_CONFIGURATION = server + "/config";
        TalsaRen.ADD_EVENT_LOG = server + "/event";
        TalsaRen.REQUEST_NOTICE_MSG = server + "/notice";
        TalsaRen.GOOGLEPLAYV3_CALLBACK_URL = server + "/pay/callback";
        TalsaRen.PAY_MARK = server + "/pay/mark";
        TalsaRen.PURCHASE_LOG_FILE = server + "/pay/logfile";
        TalsaRen.Google_Verify = server + "/pay/googleverify";
        TalsaRen.Tstore_CALLBACK_URL = server + "/pay/tstore";
        // true selects DEBUG_KEY; false selects MOBILE_KEY.
        TalsaRen.KEY = debug ? TalsaRen.DEBUG_KEY : TalsaRen.MOBILE_KEY;
    }
}
