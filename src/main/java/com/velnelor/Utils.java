/*
 * Collects device identifiers and a hash helper for the install-funnel reports. Every getter
 * catches any exception, and it returns "" for that, for a null value or a missing permission, so
 * callers never see null.
 */
package com.velnelor;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.talsaren.android.TalsaRenUtil;

import java.net.NetworkInterface;

/**
 * Device values for the install-funnel reports: "" when not available or not permitted.
 */
public class Utils {

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String MD5(String s) {
        // Delegates to TalsaRenUtil.md5.
        return TalsaRenUtil.md5(s);
    }

    public static String getAndroidId(Context context) {
        try {
            // A null id becomes "".
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** The Wi-Fi interface's hardware address. */
    public static String getMac(Context context) {
        try {
            // Only the interface named "wlan0" is read. If it is missing or has no address, the
            // result is "".
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Each byte is masked to 0..255 and written as two lower-case hex digits joined by
                // colons, so {0x0A, (byte)0xFF} gives "0a:ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        try {
            // Without READ_PHONE_STATE it returns "" and never calls TelephonyManager.
            if (context.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(),
                    Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service or a null id gives "". Any exception, including a
            // refused read, ends in the catch with "".
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
