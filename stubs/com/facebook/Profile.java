// Stand-in for Facebook SDK Profile (facebook-core): the current login's user. A change of the
// current profile is told to the live ProfileTrackers on the main looper.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class Profile {

    private static volatile Profile current;

    private final String id;
    private final String name;

    Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    /** Set by a login result, cleared (null) by LoginManager.logOut. */
    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        if (old != profile) {
            new Handler(Looper.getMainLooper()).post(() -> ProfileTracker.tell(old, profile));
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
