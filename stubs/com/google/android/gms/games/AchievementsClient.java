// Stand-in for Google Play Games services AchievementsClient (play-services-games): gives the
// achievements screen's intent and records each unlock.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class AchievementsClient {

    private static final String TAG = "AchievementsClient";
    private static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    /** Achievement ids unlocked through this client, in order. */
    public final List<String> unlocked = new ArrayList<>();

    AchievementsClient() {
    }

    public Task<Intent> getAchievementsIntent() {
        return new Task<>(new Intent(ACTION_SHOW_ACHIEVEMENTS), null);
    }

    public void unlock(String id) {
        Log.i(TAG, "unlock " + id);
        unlocked.add(id);
    }
}
