/*
 * Detects a display notch on Android O and later and reports it to Unity's Notchfit object through
 * OnScreenAdapation as "enabled|width|height". Detection is posted to the UI thread and the result
 * arrives in a NotchFit callback; filterSystemFitAuto may clear the notch before the message is
 * built.
 */
package com.velnelor.gamelib;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.unity3d.player.UnityPlayer;
import com.wcl.notchfit.NotchFit;
import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.core.OnNotchCallBack;
import com.wcl.notchfit.utils.LogUtils;

public class NotchfitUtils {
    public static void obtainNotch(Activity activity) {
        // Below API 26 nothing is sent, so Unity gets no OnScreenAdapation call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

        activity.runOnUiThread(() -> NotchFit.obtainNotch(activity, new OnNotchCallBack() {
            @Override public void onNotchReady(NotchProperty notchProperty) {
                if (notchProperty.isNotchEnable()) {
                    filterSystemFitAuto(activity, notchProperty);
                }

                // Re-checked because filterSystemFitAuto may have just disabled the notch.
                if (notchProperty.isNotchEnable()){
                    UnityPlayer.UnitySendMessage("Notchfit", "OnScreenAdapation",
                            notchProperty.isNotchEnable() + "|" + notchProperty.getNotchWidth() + "|" + notchProperty.getNotchHeight());
                } else {
                    // A disabled notch always reports zero size, as "false|0|0".
                    UnityPlayer.UnitySendMessage("Notchfit", "OnScreenAdapation",
                            notchProperty.isNotchEnable() + "|" + 0 + "|" + 0);
                }
            }
        }));
    }

    /**
     * 避免页面跑偏时，仍然开启Window适配
     */
    private static void filterSystemFitAuto(Activity activity, NotchProperty property) {
        View decorView = activity.getWindow().getDecorView();
        View rootView = decorView.getRootView();
        if (rootView != null) {
            int[] location = new int[2];
            rootView.getLocationOnScreen(location);
            // With the root view at y=80 and notch height 80, the system has already moved content
            // below the notch, so the notch is cleared.
            if (location[1] >= property.getNotchHeight()) {
                property.setNotchEnable(false);
                property.setNotchWidth(0);
                property.setNotchHeight(0);
                LogUtils.i(property.getManufacturer() + " fit notch finish by system(系统自动完成刘海适配)");
            }
        }
    }

    public static void applyNotch(Activity activity, boolean enable) {
        activity.runOnUiThread(() -> NotchFit.applyNotch(activity,enable));
    }
}
