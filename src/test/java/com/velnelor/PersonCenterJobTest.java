package com.velnelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.sqlite.TalsaRenDBHelper;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.personcenter.TalsaRenPersoncenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6, openPersonalCenter: the account view, the documents, customer service, logout. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterJobTest {

    @Test
    public void accountViewDocumentsCustomerServiceAndLogout() throws Exception {
        UnityHost host = AccountSteps.guest();
        String uid = TalsaRen.LOGIN_AUTH_USERID;
        host.activity.openPersonalCenter();
        UnityHost.settle();
        assertEquals(uid, text(host, "login_uid"));
        assertEquals("guest", text(host, "person_text"));

        host.click("lemon_guide_urlbuton");
        assertEquals("이용약관", text(host, "text_title"));
        assertTrue(shadowOf(AccountSteps.webView()).getLastLoadDataWithBaseURL().data.contains("<h3>이용약관</h3>"));
        host.click("btn_close");
        host.click("lemon_roles");
        assertEquals("개인정보취급방침", text(host, "text_title"));
        assertTrue(shadowOf(AccountSteps.webView()).getLastLoadDataWithBaseURL().data.contains("<h3>개인정보 처리방침</h3>"));
        host.click("btn_close");

        host.click("lemon_customer_urlbuton");
        assertEquals(UnityHost.server.config.get("customer_url"), shadowOf(AccountSteps.webView()).getLastLoadedUrl());
        UnityHost.topDialog().dismiss();

        host.click("logout_buton");
        assertEquals("[8,{}]", UnityHost.lastMessage());
        assertFalse(TalsaRen.isLogin());
        assertEquals(0, TalsaRenDBHelper.getInsatnce(host.activity).select_lemonaccountTwice().getCount());
        assertFalse(TalsaRenPersoncenter.rootView.isShowing());
    }

    private static String text(UnityHost host, String id) {
        return ((TextView) host.find(id)).getText().toString();
    }
}
