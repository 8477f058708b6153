/*
 * Checks the rating mark overlay. Showing it adds one LinearLayout window, holding the rating
 * image, to the activity's window manager; a second show adds none, and dismiss detaches it.
 * Windows are counted through Robolectric's window manager shadow, relative to the count before
 * the test, since the activity may already own windows. A show made after the activity starts
 * finishing adds nothing.
 */
package com.quavoto.GradeSign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnelor.R;
import com.velnelor.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** The rating mark is shown over the game in its own window, and removed again. */
@RunWith(RobolectricTestRunner.class)
public class TalsaRenGradeSignTest {

    private static List<View> windows(UnityHost host) {
        // The shadow exposes the views added through the window manager, so the list grows by one
        // per overlay.
        ShadowWindowManagerImpl wm = Shadow.extract(host.activity.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    @Test
    public void ratingMarkShownAndDismissed() throws Exception {
        UnityHost host = new UnityHost();
        int before = windows(host).size();
        TalsaRenGradeSign.getInstance().LMGradeSignShow(host.activity);
        TalsaRenGradeSign.getInstance().LMGradeSignShow(host.activity); // a second show keeps the one mark
        UnityHost.settle();
        List<View> windows = windows(host);
        assertEquals(before + 1, windows.size());
        // The mark is taken to be the last added window, which holds only while nothing else adds
        // windows during the test.
        LinearLayout mark = (LinearLayout) windows.get(windows.size() - 1);
        ImageView image = (ImageView) mark.getChildAt(0);
        assertEquals(R.drawable.com_ko_kr_gradesign, shadowOf(image.getDrawable()).getCreatedFromResId());
        TalsaRenGradeSign.getInstance().LMGradeSignDismiss(host.activity);
        UnityHost.settle();
        assertFalse(mark.isAttachedToWindow());

        // Shown while the activity finishes: nothing is added, and the dismiss has nothing to remove.
        host.activity.finish();
        TalsaRenGradeSign.getInstance().LMGradeSignShow(host.activity);
        UnityHost.settle();
        // Compared with the count from the start, so this also shows the earlier mark was removed
        // and not re-added.
        assertEquals(before, windows(host).size());
        TalsaRenGradeSign.getInstance().LMGradeSignDismiss(host.activity);
        UnityHost.settle();
    }
}
