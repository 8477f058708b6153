/*
 * Reports numbered progress steps to a stats endpoint. Each Step call resolves the URL from the
 * ljy_stepUrl string resource, falling back to LOG_URL. It then uses a shared single-thread
 * executor to gather device and package details, add the step, sign the map and post it with
 * HttpUtils. Because the executor has one thread, posts go out one at a time in call order, and
 * any failure is only logged.
 */
package com.velnelor;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StepUtils {

    /**
     * Used only when the ljy_stepUrl resource cannot be read.
     */
    private static final String LOG_URL = "http://stats.example:83/devactive.php";

    /**
     * Shared by both Step overloads; its single worker runs queued posts strictly in submission
     * order.
     */
    private static ExecutorService executorService = Executors.newSingleThreadExecutor();

    private static String sign(SimpleMap<String, String> mapParams) {
        // Null or empty input yields null; the map built in Step always holds at least key,
        // deviceId and chId, so it never takes this path.
        if (mapParams == null || mapParams.isEmpty())
            return null;

        String channelId = mapParams.get("chId");
        String deviceKey = mapParams.get("key");
        String step = mapParams.get("step");
        String privateKey = "YOUR_SIGN_KEY";
        // Only chId, key and step are signed, in this fixed order, with the secret key appended,
        // so any other field, substep included, is not covered. A missing value is concatenated as
        // the text null. For example, chId 2301, key abc and step 3 give
        // &chId=2301&key=abc&step=3&signKey= followed by the key.
        String str = "&chId=" + channelId + "&key=" + deviceKey + "&step=" + step + "&signKey=" + privateKey;
        return Utils.MD5(str);
    }

    private static SimpleMap<String, String> GetDeviceInfo(Context context) {
        String androidId = Utils.getAndroidId(context);

        SimpleMap<String, String> map = new SimpleMap<>();

        // The Android ID serves as the device key and is sent again below as AndroidID.
        map.put("key", androidId);

        // 设备ID
        map.put("deviceId", "3");

        int chIdResId = ResourceUtil.getStringId(context, "ljy_chId");

        // If the ljy_chId resource cannot be read, chId falls back to 2301.
        try {
            map.put("chId", context.getResources().getString(chIdResId));
        } catch (Resources.NotFoundException e) {
            map.put("chId",String.valueOf(2301));
        }

        try{
            // If the package lookup throws NameNotFoundException, every put below is skipped and
            // the map keeps only key, deviceId and chId.
            PackageManager manager = context.getPackageManager();

            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);

            String packageName = info.packageName;

            String versionName = info.versionName;

            int versionCode = info.versionCode;

            String radioVersion = android.os.Build.getRadioVersion();

            String BOARD = android.os.Build.BOARD;

            String BRAND = android.os.Build.BRAND;

            String DEVICE = android.os.Build.DEVICE;

            String CPU_ABI = android.os.Build.CPU_ABI;

            String CPU_ABI2 = android.os.Build.CPU_ABI2;

            String HARDWARE = android.os.Build.HARDWARE;

            String MODEL= android.os.Build.MODEL;

            String MANUFACTURER = android.os.Build.MANUFACTURER;

            String FINGERPRINT = android.os.Build.FINGERPRINT;

            map.put("version",versionName);

            // Every map value is a String, so the int versionCode is converted first.
            map.put("versionCode",String.valueOf(versionCode));

            map.put("packageName",packageName);

            map.put("RadioVersion",radioVersion);

            map.put("BOARD",BOARD);

            map.put("BRAND",BRAND);

            map.put("DEVICE",DEVICE);

            map.put("CPU_ABI",CPU_ABI);

            map.put("CPU_ABI2",CPU_ABI2);

            map.put("HARDWARE",HARDWARE);

            map.put("MODEL",MODEL);

            map.put("MANUFACTURER",MANUFACTURER);

            map.put("FINGERPRINT",FINGERPRINT);

            map.put("AndroidID",Utils.getAndroidId(context));

            map.put("Mac",Utils.getMac(context));

            map.put("imei",Utils.getImei(context));

        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }

        return map;
    }

    public static void Step(final Context context, final int step) {
        int logUrlId = ResourceUtil.getStringId(context, "ljy_stepUrl");
        String url;
        try {
            // The URL is resolved on the calling thread before the task is queued, so only the
            // final string is captured.
            url = context.getResources().getString(logUrlId);
        } catch (Resources.NotFoundException e) {
            url = LOG_URL;
        }
        final String finalLogUrl = url;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    // Device info is collected on the worker thread, not the caller's.
                    SimpleMap<String, String> map = GetDeviceInfo(context);

                    map.put("step", String.valueOf(step));

                    // sign must run after step is put, because it reads step from the map; signing
                    // earlier would hash the text null in its place.
                    map.put("sign", sign(map));

                    HttpUtils.sendPost(finalLogUrl, map);
                } catch (Exception ex) {
                    // Any exception, including a failure inside sendPost, is logged and dropped;
                    // the post is not retried.
                    Log.i("log", Log.getStackTraceString(ex));
                }
            }
        });
    }

    public static void Step(final Context context,final int step,final int substep) {

        int logUrlId = ResourceUtil.getStringId(context, "ljy_stepUrl");
        String url;
        try {
            url = context.getResources().getString(logUrlId);
        } catch (Resources.NotFoundException e) {
            url = LOG_URL;
        }
        final String finalLogUrl = url;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    SimpleMap<String, String> map = GetDeviceInfo(context);

                    map.put("step", String.valueOf(step));

                    // substep is added before signing, but sign ignores it, so this field is sent
                    // unsigned.
                    map.put("substep",String.valueOf(substep));

                    map.put("sign", sign(map));

                    HttpUtils.sendPost(finalLogUrl, map);
                } catch (Exception ex) {
                    Log.i("log", Log.getStackTraceString(ex));
                }
            }
        });
    }
}
