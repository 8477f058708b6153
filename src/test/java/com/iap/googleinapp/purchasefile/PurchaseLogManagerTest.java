/*
 * Checks the purchase log flow end to end: each call through the log helper writes one entry to
 * the day's file under the app's files directory, then uploads the whole file to the test server.
 * The server records uploads keyed by their running count and the file name. The test drives three
 * purchases in order and inspects the file and the latest upload after each, so every step depends
 * on the upload map and on the file left by the step before.
 */
package com.iap.googleinapp.purchasefile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velnelor.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** TalsaRenPurchaseLogManage writes the day's purchase log file and uploads it. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseLogManagerTest {

    /**
     * Logs one purchase with a fixed item, price and token, then settles so the background write
     * and upload finish before the caller reads the file.
     */
    private static void log(UnityHost host, String orderId) {
        TalsaRenPurchaseLogManager.getInsatnce(host.activity).TalsaRenPurchaseLogManage(host.activity, "ext-1",
                "1100", "KRW", "s1", "gem_100", "com.velnelor", orderId, "tok-1");
        UnityHost.settle();
    }

    private static byte[] lastUpload(String name) {
        // Keys are the running count plus the file name, so after the second upload of a name the
        // key is "2_" plus that name; this finds the latest upload only if no other upload
        // happened in between.
        String key = UnityHost.server.uploads.size() + "_" + name;
        return UnityHost.server.uploads.get(key);
    }

    @Test
    public void dayFileIsWrittenUploadedAndReplacesAnOldDay() throws Exception {
        UnityHost host = UnityHost.initialised();
        String name = TalsaRenPurchaseLogSaveToFile.createFileName(host.activity).toString();
        assertTrue(name.endsWith("_YOUR_GAME_ID_.log"));
        File dir = new File(host.activity.getFilesDir(), "lemon_docs/pay_log");
        File today = new File(dir, name);

        log(host, "GPA.1");
        String text = new String(Files.readAllBytes(today.toPath()), "UTF-8");
        assertTrue(text.contains("item:gem_100 ; package_name:com.velnelor ; orderId:GPA.1 ; token:tok-1"));
        assertArrayEquals(Files.readAllBytes(today.toPath()), lastUpload(name));

        // Today's file present: the entry is appended and the file uploaded again.
        log(host, "GPA.2");
        assertEquals(2, Files.readAllLines(today.toPath()).size());
        assertEquals(2, UnityHost.server.uploads.size());
        assertArrayEquals(Files.readAllBytes(today.toPath()), lastUpload(name));

        // An earlier day's file is deleted and today's is written in its place.
        File old = new File(dir, "2000101_YOUR_GAME_ID_.log");
        // Renaming today's file to an earlier day's name leaves no file for today, which sets up
        // the replace branch; the new name keeps the same game id suffix.
        assertTrue(today.renameTo(old));
        log(host, "GPA.3");
        assertFalse(old.exists());
        assertTrue(new String(Files.readAllBytes(today.toPath()), "UTF-8").contains("orderId:GPA.3"));
        // GPA.1 and GPA.2 lived in the renamed file, so their absence shows today's file was
        // started fresh rather than rebuilt from the old one.
        assertFalse(new String(Files.readAllBytes(today.toPath()), "UTF-8").contains("orderId:GPA.1"));
    }
}
