/*
 * Asks GooglePlayPayUtils.googlecurrency for the item "gem_100" on a Robolectric host. After
 * UnityHost.settle it expects exactly one callback, with code 0 and "KRW".
 */
package com.iap.googleinapp;

import static org.junit.Assert.assertEquals;

import com.velnelor.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** GooglePlayPayUtils.googlecurrency, the currency an item is offered in. */
@RunWith(RobolectricTestRunner.class)
public class GoogleCurrencyTest {

    @Test
    public void currencyOfTheItem() throws Exception {
        UnityHost host = new UnityHost();
        List<String> results = new ArrayList<>();
        // Each callback is recorded as "code:msg", so one assert checks both the number of calls
        // and their content.
        GooglePlayPayUtils.googlecurrency("gem_100", host.activity, (code, msg) -> results.add(code + ":" + msg));
        UnityHost.settle();
        assertEquals(List.of("0:KRW"), results);
    }
}
