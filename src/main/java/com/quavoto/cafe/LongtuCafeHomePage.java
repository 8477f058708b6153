/*
 * Opens the Glink community home page for an Activity after forcing the system UI visible and, on
 * Lollipop and later, a black navigation bar. Glink is set up only when all three cafe values in
 * TalsaRenAdstrack are present; otherwise each is logged, with the secret masked. After startup,
 * Glink's screenshot widget calls screenshot(), which saves the window as a PNG in app-private
 * storage and hands its URI to Glink's image writer. Finished recordings go straight to the video
 * writer.
 */
package com.quavoto.cafe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.naver.glink.android.sdk.Glink;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class LongtuCafeHomePage {

    private static final String TAG = "LongtuCafeHomePage";

    // 打开社区主页
    @SuppressLint("NewApi")
    public static void startCafeHomePage(final Context context) {

        Log.e(TAG, "into-LongtuCafeHomePage-startCafeHomePage");

        // The context must be an Activity, because this cast and every later one throws
        // ClassCastException otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ((Activity) context).getWindow().setNavigationBarColor(Color.parseColor("#000000"));
            }
        }

        // All three values must be non-null, and cafe_cafeId must be numeric text, since
        // Integer.valueOf throws NumberFormatException on anything else.
        if (
                (TalsaRenAdstrack.cafe_clientId != null)
                        && (TalsaRenAdstrack.cafe_clientSecret != null)
                        && (TalsaRenAdstrack.cafe_cafeId != null)
                ) {

            Glink.init((Activity) context,
                    TalsaRenAdstrack.cafe_clientId, // client id
                    TalsaRenAdstrack.cafe_clientSecret, // client secret
                    Integer.valueOf(TalsaRenAdstrack.cafe_cafeId)); // cafe id

            // Runs after Glink.init so the game's logged-in user id is linked to the community
            // session that was just set up.
            Glink.syncGameUserId((Activity) context, TalsaRen.LOGIN_AUTH_USERID);

            // 不使用录屏功能
            Glink.setUseVideoRecord((Activity) context, false);
            // 不使用屏幕截图
            Glink.setUseScreenshot((Activity) context, false);

            // 主页面显示
            Glink.startHome((Activity) context);
            // 截屏事件
            Glink.setOnWidgetScreenshotClickListener(new Glink.OnWidgetScreenshotClickListener() {
                @Override
                public void onScreenshotClick() {

                    // filePath is null when creating or writing the file threw, and it is passed
                    // on to startImageWrite as it is.
                    String filePath = screenshot((Activity) context);
                    Glink.startImageWrite((Activity) context, filePath);
                }
            });

            //录屏操作
            Glink.setOnRecordFinishListener(new Glink.OnRecordFinishListener() {
                @Override
                public void onRecordFinished(String filePath) {
                    Glink.startVideoWrite((Activity) context, filePath);
                }
            });
        } else {
            Log.e(TAG, "id is null");
            Log.e(TAG, "cafe_clientId=" + TalsaRenAdstrack.cafe_clientId);
            // Only whether the secret is set gets logged, as "null" or "***", so its value never
            // reaches the log.
            Log.e(TAG, "cafe_clientSecret=" + (TalsaRenAdstrack.cafe_clientSecret == null ? "null" : "***"));
            Log.e(TAG, "cafe_cafeId=" + TalsaRenAdstrack.cafe_cafeId);
        }
    }

    // 截图
    public static String screenshot(Activity activity) {
        // Taking the root view rather than the content view captures the whole window hierarchy,
        // including decor such as the status area.
        View viewRoot = activity.getWindow().getDecorView().findViewById(android.R.id.content).getRootView();

        // 允许当前窗口保存缓存信息，这样可以通过getDrawingCache()获取当前窗口的视图
        viewRoot.setDrawingCacheEnabled(true);
        viewRoot.buildDrawingCache(true);
        // 获得当前窗口的一个快照
        Bitmap tempBitmap = viewRoot.getDrawingCache(true);
        // Stays null unless createNewFile and toURI both succeed before an IOException.
        String filePath = null;

        // The millisecond timestamp keeps names distinct between calls, so each screenshot gets
        // its own file instead of overwriting the last.
        String imgName = "screenshot" + System.currentTimeMillis() + ".png";
        try {
            File imgFile = new File(activity.getFilesDir(), imgName);

            imgFile.createNewFile();
            // toURI yields a "file:" URI string rather than a bare path, and this form is what the
            // caller hands to Glink.
            filePath = imgFile.toURI().toString();
            OutputStream os = new FileOutputStream(imgFile);
            tempBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 销毁缓存信息
        viewRoot.setDrawingCacheEnabled(false);
        // The drawing cache was disabled just before this, so the next call rebuilds it instead of
        // reusing this snapshot.
        return filePath;
    }

}
