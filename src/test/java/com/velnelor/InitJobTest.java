package com.velnelor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitJobTest {

    @Test
    public void agreementYesGivesUnityOne() throws Exception {
        UnityHost host = new UnityHost();
        host.click("imageview");
        host.activity.LoginClause();
        UnityHost.settle();
        System.out.println(host.clickable());
        host.click("com_funapps_buttonyes");
        assertEquals("[1,null]", UnityHost.lastMessage());
    }
}
