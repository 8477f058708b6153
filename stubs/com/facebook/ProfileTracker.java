// Stand-in for Facebook SDK ProfileTracker (facebook-core): tracks from creation until stopTracking
// and is told each change of the current Profile.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {

    private static final List<ProfileTracker> live = new ArrayList<>();

    protected ProfileTracker() {
        synchronized (live) {
            live.add(this);
        }
    }

    public void stopTracking() {
        synchronized (live) {
            live.remove(this);
        }
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile newProfile);

    static void tell(Profile oldProfile, Profile newProfile) {
        List<ProfileTracker> trackers;
        synchronized (live) {
            trackers = new ArrayList<>(live);
        }
        for (ProfileTracker t : trackers) {
            t.onCurrentProfileChanged(oldProfile, newProfile);
        }
    }
}
