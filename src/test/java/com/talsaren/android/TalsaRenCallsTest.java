/*
 * Covers TalsaRen's smaller public calls against Robolectric and the local PlatformServer: the
 * resource download consent dialog per language, the server notice, the AppsFlyer start with the
 * immersive system UI flags, and asyncRequest. asyncRequest answers through IRequestListener,
 * which Answers records. The request helper runs one call, settles, and returns the first record
 * or null. With TalsaRenAdstrack.LemonRsaORNot set to 1 the request runs in ticket mode: the
 * password is sent RSA encrypted, and the reply's signature is checked against the server's ticket
 * certificate.
 */
package com.talsaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.constant.TalsaRenURLMessage;
import com.talsaren.server.PlatformServer;
import com.velnelor.R;
import com.velnelor.UnityHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** TalsaRen's other public calls, and asyncRequest's rules in plain and ticket mode. */
@RunWith(RobolectricTestRunner.class)
public class TalsaRenCallsTest {

    @Test
    public void resourceDownloadConsentInKoreanAndEnglish() throws Exception {
        UnityHost host = new UnityHost();
        List<Integer> codes = new ArrayList<>();
        // Korean consent: button2 agrees and gives code 0.
        TalsaRen.LMRecourseAgree(host.activity, "ko-kr", (code, msg) -> codes.add(code));
        UnityHost.settle();
        Dialog ko = UnityHost.topDialog();
        assertEquals(host.activity.getString(R.string.ko_kr_downResoursetitle), host.text("alertTitle"));
        host.click("button2"); // agree
        TalsaRen.LMRecourseAgree(host.activity, "us", (code, msg) -> codes.add(code));
        UnityHost.settle();
        assertEquals(host.activity.getString(R.string.us_downResoursetitle), host.text("alertTitle"));
        // The US dialog's button1 disagrees and gives -1; the Korean dialog is no longer showing
        // after its answer.
        host.click("button1"); // disagree
        assertEquals(List.of(0, -1), codes);
        assertFalse(ko.isShowing());
        Dialog before = UnityHost.topDialog();
        // Any other language shows no dialog, so the top dialog stays the one from before and no
        // code is added.
        TalsaRen.LMRecourseAgree(host.activity, "ja", (code, msg) -> codes.add(code));
        UnityHost.settle();
        assertSame(before, UnityHost.topDialog());
    }

    @Test
    public void serverNoticeShowsItsTitleAndCloses() throws Exception {
        UnityHost host = new UnityHost();
        UnityHost.server.noticeTitle = "Maintenance 7/1";
        // The ko-kr URL message is fetched before lemonNotice, which then shows the server's
        // notice title.
        TalsaRenURLMessage.getUrlMessage("ko-kr", false);
        TalsaRen.lemonNotice(host.activity);
        UnityHost.settle();
        assertEquals("Maintenance 7/1", host.text("lemonnoticetitle"));
        Dialog notice = UnityHost.topDialog();
        host.click("lemonnoticeclose");
        assertFalse(notice.isShowing());
    }

    @Test
    public void appsFlyerStartAndSystemUiFlags() throws Exception {
        UnityHost host = new UnityHost();
        // The start is seen only through the log line, which carries the dev key from resources.
        TalsaRen.Afinit(host.activity.getApplication());
        assertTrue(UnityHost.logs("AppsFlyer").contains(
                "startTracking devKey=" + host.activity.getString(R.string.af_dev_key)));
        TalsaRen.Lemonkeys(host.activity);
        // Lemonkeys sets these six flags together on the decor view: sticky immersive full screen
        // with hidden navigation.
        int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        assertEquals(flags, host.activity.getWindow().getDecorView().getSystemUiVisibility());
    }

    /** What asyncRequest's listener received: "code|msg|data", or the exception's name. */
    static final class Answers implements TalsaRen.IRequestListener {
        /**
         * Every callback appends, so more than one entry would mean the listener was called more
         * than once; request reads only the first.
         */
        final List<String> got = new ArrayList<>();

        public void onFileNotFoundException(FileNotFoundException e) {
            got.add("FileNotFound");
        }

        public void onMalformedURLException(MalformedURLException e) {
            got.add("MalformedURL");
        }

        public void onIOException(IOException e) {
            got.add("IO");
        }

        public void onComplete(int code, String msg, String data) {
            got.add(code + "|" + msg + "|" + data);
        }
    }

    /**
     * Sends a POST and settles once; null means the listener never heard back, as happens for an
     * empty URL.
     */
    private static String request(String url, Bundle params) {
        Answers answers = new Answers();
        TalsaRen.asyncRequest(url, params, "POST", answers);
        UnityHost.settle();
        return answers.got.isEmpty() ? null : answers.got.get(0);
    }

    /**
     * Takes key, value pairs; an odd count throws on the last key.
     */
    private static Bundle params(String... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            b.putString(kv[i], kv[i + 1]);
        }
        return b;
    }

    @Test
    public void plainRequestGetsTheEnvelopeAndEmptyUrlMakesNoCall() throws Exception {
        new UnityHost();
        PlatformServer server = UnityHost.server;
        // The envelope renders as code|msg|data; data is empty here, so the string ends with the
        // separator.
        assertEquals("0|ok|", request(server.baseUrl() + "/event", params("event", "open", "uid", "42")));
        Map<String, String> event = server.events.get(server.events.size() - 1);
        assertEquals("open", event.get("event"));
        // A config request without product_id gets code 1 from the server in the same envelope.
        assertEquals("1|product_id missing|", request(server.baseUrl() + "/config", params()));
        int calls = server.events.size();
        // An empty URL makes no request: there is no listener call and no new server event.
        assertNull(request("", params("event", "none")));
        assertEquals(calls, server.events.size());
    }

    @Test
    public void ticketRequestChecksTheReplySignature() throws Exception {
        new UnityHost();
        PlatformServer server = UnityHost.server;
        // A static flag that puts asyncRequest in ticket mode for every call after it.
        TalsaRenAdstrack.LemonRsaORNot = 1;
        String config = server.baseUrl() + "/config";
        String good = request(config, params("product_id", "p1", "uid", "42", "password", "s3cret"));
        assertTrue(good, good.startsWith("0|ok|{"));
        // substring(5) drops "0|ok|", which is five characters, leaving the JSON data.
        assertEquals(29000001, new JSONObject(good.substring(5)).getInt("cafe_cafeId"));
        Map<String, String> seen = server.events.get(server.events.size() - 1);
        // The server saw the plain password, so the encrypted one was sent and read back with the
        // server's private key.
        assertEquals("s3cret", seen.get("password")); // the stand-in decrypted the RSA password
        assertEquals("42", seen.get("uid"));
        String cert = server.ticketCert, key = server.rsaPrivateKey;
        try {
            // With a certificate that doesn't match, the reply's signature check fails and the
            // listener gets -1 with an empty data field.
            server.ticketCert = "another-cert";
            assertEquals("-1|验证签名失败|", request(config, params("product_id", "p1")));
            server.rsaPrivateKey = "AAAA"; // the password can't be read: the server answers 130
            String refused = request(config, params("product_id", "p1", "password", "s3cret"));
            // Only the code and message are checked.
            assertTrue(refused, refused.startsWith("130|invalid ticket|"));
        } finally {
            // Restored even on failure, so later tests see the server's real certificate and key.
            server.ticketCert = cert;
            server.rsaPrivateKey = key;
        }
    }

    @Test
    public void ticketReplyNullGives300() throws Exception {
        new UnityHost();
        TalsaRenAdstrack.LemonRsaORNot = 1;
        // A one-off server whose body is the literal text null, outside the usual envelope.
        HttpServer odd = UnityHost.serve(ex -> {
            byte[] body = "null".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        try {
            // In ticket mode a reply of null is reported as 300 with message error and empty data.
            assertEquals("300|error|", request("http://localhost:" + odd.getAddress().getPort() + "/x", params()));
        } finally {
            // Stopped with no delay, so the port is freed even when the assertion failed.
            odd.stop(0);
        }
    }
}
