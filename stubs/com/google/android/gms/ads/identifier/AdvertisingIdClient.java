// Stand-in for Google Play services AdvertisingIdClient (play-services-ads-identifier): an
// advertising id that stays the same on this device (name-based UUID of ANDROID_ID).
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.provider.Settings;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = androidId == null ? "" : androidId;
        return new Info(UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString());
    }

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        /** The user has not limited ad tracking here. */
        public boolean isLimitAdTrackingEnabled() {
            return false;
        }
    }
}
