/*
 * Uploads an 8 by 8 bitmap twice. With an empty URL nothing is sent and the result callback is
 * never called. With the server's log file path, the server stores the JPEG under its count and
 * name, and the callback receives the server's JSON reply as text.
 */
package com.talsaren.android.personcenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.velnelor.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** TalsaRenUploadBitmapFile uploads a picture as a multipart file. */
@RunWith(RobolectricTestRunner.class)
public class UploadBitmapFileTest {

    @Test
    public void pictureReachesTheServerEmptyUrlSendsNothing() throws Exception {
        UnityHost host = new UnityHost();
        List<String> results = new CopyOnWriteArrayList<>();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        TalsaRenUploadBitmapFile.asyncRequestUpload(host.activity, "", bitmap, "shot.jpg", results::add);
        UnityHost.settle();
        assertTrue(results.isEmpty());

        TalsaRenUploadBitmapFile.asyncRequestUpload(host.activity, UnityHost.server.baseUrl() + "/pay/logfile",
                bitmap, "shot.jpg", results::add);
        UnityHost.settle();
        // The stored name "1_shot.jpg" is the first upload's count joined to the file name.
        assertEquals(List.of("{\"code\":0,\"msg\":\"ok\",\"data\":{\"file\":\"1_shot.jpg\"}}"), results);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Compressing the same bitmap as JPEG at quality 100 must give the bytes stored on the
        // server, so the upload uses that format and quality.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        assertArrayEquals(jpeg.toByteArray(), UnityHost.server.uploads.get("1_shot.jpg"));
    }
}
