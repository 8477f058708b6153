// Stand-in for Facebook SDK CallbackManager (facebook-core): takes the login screen's result.
// A RESULT_OK result with the extras "id" and "token" (and "name") makes that user the current
// AccessToken and Profile; anything else is the user's cancel and changes nothing.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public interface CallbackManager {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> {
                if (resultCode != Activity.RESULT_OK || data == null
                        || data.getStringExtra("id") == null || data.getStringExtra("token") == null) {
                    return;
                }
                AccessToken.setCurrentAccessToken(new AccessToken(data.getStringExtra("token")));
                Profile.setCurrentProfile(new Profile(data.getStringExtra("id"), data.getStringExtra("name")));
            };
        }
    }
}
