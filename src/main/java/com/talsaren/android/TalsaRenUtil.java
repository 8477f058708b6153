/*
 * Stateless helpers used across the SDK: md5 for hex digests, and openUrl with encodeUrl and read
 * for blocking form requests. Device lookups cover the IP address, Wi-Fi MAC address, navigation
 * bar height and Google advertising id. openUrl blocks on the network, so Android requires it off
 * the main thread. getLocalGoogleAdID starts its own thread and calls its listener there.
 */
package com.talsaren.android;

import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.talsaren.android.utils.TalsaRenLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP, hashing and device helpers of the SDK.
 */
public class TalsaRenUtil {

    private static final String TAG = "TalsaRenUtil";

    public interface LMgetLocalGoogleAdIdListener {
        void onComplete(int status, String googleAdID);
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, so negative bytes still print as two
                // hex digits; for example, byte -1 prints as "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * GET sends the params in the query, POST as a form body; returns the response body. An HTTP
     * error status surfaces as the IOException the connection throws (FileNotFoundException for
     * 404). The file argument is not used.
     */
    public static String openUrl(String url, String method, Bundle params, String file)
            throws FileNotFoundException, MalformedURLException, IOException {
        // Null params give an empty query: GET keeps the URL unchanged and POST sends an empty
        // body.
        String query = params == null ? "" : encodeUrl(params);
        boolean post = "POST".equalsIgnoreCase(method);
        if (!post && query.length() > 0) {
            // Appends with "&" when the URL already has a query; for example, "/p?a=1" with b=2
            // becomes "/p?a=1&b=2".
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        TalsaRenLogUtil.i(TAG, method + " URL: " + url);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // A connect past 15 s or a read past 30 s throws SocketTimeoutException, which reaches
            // callers as an IOException.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(post ? "POST" : "GET");
            if (post) {
                byte[] body = query.getBytes(StandardCharsets.UTF_8);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                // Fixed-length streaming sends the UTF-8 body's byte count as Content-Length, so
                // the body is not buffered again.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream os = conn.getOutputStream();
                os.write(body);
                os.close();
            }
            return read(conn.getInputStream());
        } finally {
            // disconnect runs on both success and exception paths.
            conn.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Collects all 4 KB chunks before decoding, so a multi-byte UTF-8 character split
            // across two chunks still decodes correctly.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /** k=v&k=v, URL-encoded, without a leading "?" or a trailing "&". */
    public static String encodeUrl(Bundle params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder writes a space as "+", and a null value becomes empty; for example,
                // a="x y" gives a=x+y and a null b gives b=.
                sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch does not run in practice.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public static JSONObject parseJson(String response) throws JSONException {
        return new JSONObject(response);
    }

    public static void logd(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** The first IPv4 address of an active non-loopback interface, "" when none. */
    public static String getLocalIpAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Interfaces that are down or loopback are skipped, and IPv6 addresses are
                // ignored. With several networks, the interface order decides which address is
                // returned.
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            TalsaRenLogUtil.i(TAG, "getLocalIpAddress: " + e.getMessage());
        }
        return "";
    }

    /** The Wi-Fi MAC address, "" when none. */
    public static String getLocalMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return "";
        }
        WifiInfo info = wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    /** The navigation bar's height in px, 0 when the framework has no such dimen. */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the name is unknown, which is why only a positive id is
        // read.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Reads the Google advertising id off the main thread and always calls back: 0 with the id,
     * or 1 with "" when it can't be had.
     */
    public static void getLocalGoogleAdID(final Context context, final LMgetLocalGoogleAdIdListener listener) {
        new Thread() {
            @Override
            public void run() {
                String id = null;
                try {
                    // getAdvertisingIdInfo blocks and refuses to run on the main thread, hence the
                    // worker thread. Any failure, such as missing Play services, leaves id null.
                    id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                } catch (Exception e) {
                    TalsaRenLogUtil.i(TAG, "getAdvertisingIdInfo failed: " + e.getMessage());
                }
                // A null or empty id reports 1 with "", so the listener runs exactly once, on this
                // worker thread. Any UI work it does must be posted to the main thread.
                if (id == null || id.length() == 0) {
                    listener.onComplete(1, "");
                } else {
                    listener.onComplete(0, id);
                }
            }
        }.start();
    }
}
