package com.velnelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.sqlite.TalsaRenDBHelper;
import com.talsaren.android.TalsaRen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6, openPersonalCenter: deleting the account. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterDeleteTest {

    @Test
    public void deleteAccountSendsEight() throws Exception {
        UnityHost host = AccountSteps.guest();
        String uid = TalsaRen.LOGIN_AUTH_USERID;
        host.activity.openPersonalCenter();
        UnityHost.settle();
        host.click("lemon_closename");
        ((EditText) host.find("et_content")).setText("회원탈퇴");
        host.click("btn_logout");
        host.click("btn_close");
        assertEquals("[8,{}]", UnityHost.lastMessage());
        assertFalse(UnityHost.server.users.containsKey(uid));
        TalsaRenDBHelper db = TalsaRenDBHelper.getInsatnce(host.activity);
        assertEquals(0, db.select_lemonaccount().getCount());
        assertEquals(0, db.select_lemonaccountTwice().getCount());
        assertFalse(TalsaRen.isLogin());
    }
}
