/*
 * Runs obtainNotch, then applyNotch with true and with false, checking the notch report Unity
 * receives and the cutout mode set on the window's attributes.
 */
package com.velnelor.gamelib;

import static org.junit.Assert.assertEquals;

import android.view.WindowManager;

import com.velnelor.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The notch reaches Unity's Notchfit object; applyNotch sets the window's cutout mode. */
@RunWith(RobolectricTestRunner.class)
public class NotchfitUtilsTest {

    @Test
    public void notchReportAndCutoutMode() throws Exception {
        UnityHost host = new UnityHost();
        NotchfitUtils.obtainNotch(host.activity);
        UnityHost.settle();
        assertEquals("false|0|0", UnityHost.lastMessage()); // Robolectric's display has no cutout
        // true gives SHORT_EDGES and false gives NEVER; the looper is idled after each call before
        // the attributes are read.
        NotchfitUtils.applyNotch(host.activity, true);
        UnityHost.settle();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                host.activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        NotchfitUtils.applyNotch(host.activity, false);
        UnityHost.settle();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER,
                host.activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }
}
