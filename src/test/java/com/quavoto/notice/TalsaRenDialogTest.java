/*
 * Shows the welcome dialog with an account name, settles so queued UI work has run, then reads
 * back the text of the tv_account view.
 */
package com.quavoto.notice;

import static org.junit.Assert.assertEquals;

import com.velnelor.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The welcome banner shows the account name. */
@RunWith(RobolectricTestRunner.class)
public class TalsaRenDialogTest {

    @Test
    public void welcomeBannerShowsTheAccount() throws Exception {
        UnityHost host = new UnityHost();
        TalsaRenDialog.getInstance().show(host.activity, "Guest10001");
        UnityHost.settle();
        assertEquals("Guest10001", host.text("tv_account"));
    }
}
