// Small working replacement for the NotchFit library (com.wcl:notchfit): the notch comes from the
// window's display cutout (API 28+; none there means no notch), and applyNotch sets the cutout mode.
package com.wcl.notchfit;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.core.OnNotchCallBack;
import com.wcl.notchfit.utils.LogUtils;

public class NotchFit {

    /** Calls back on the main looper once the window is attached and its insets are known. */
    public static void obtainNotch(Activity activity, OnNotchCallBack callBack) {
        View decorView = activity.getWindow().getDecorView();
        decorView.post(() -> {
            NotchProperty property = readNotch(decorView);
            LogUtils.i("obtainNotch enable=" + property.isNotchEnable() + " width=" + property.getNotchWidth()
                    + " height=" + property.getNotchHeight());
            callBack.onNotchReady(property);
        });
    }

    public static void applyNotch(Activity activity, boolean enable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.layoutInDisplayCutoutMode = enable
                ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        window.setAttributes(lp);
        LogUtils.i("applyNotch " + enable);
    }

    private static NotchProperty readNotch(View decorView) {
        String manufacturer = Build.MANUFACTURER;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return new NotchProperty(false, 0, 0, manufacturer);
        }
        WindowInsets insets = decorView.getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null || cutout.getBoundingRects().isEmpty()) {
            return new NotchProperty(false, 0, 0, manufacturer);
        }
        Rect bounds = new Rect();
        for (Rect r : cutout.getBoundingRects()) {
            bounds.union(r);
        }
        // A cutout on the left or right edge (landscape) has its length along the height.
        boolean side = cutout.getSafeInsetLeft() > 0 || cutout.getSafeInsetRight() > 0;
        int width = side ? bounds.height() : bounds.width();
        int height = side ? bounds.width() : bounds.height();
        return new NotchProperty(true, width, height, manufacturer);
    }
}
