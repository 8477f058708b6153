// Stand-in for Google Play services GoogleSignInApi (play-services-auth), the Auth.GoogleSignInApi
// entry point; same account picker stand-in as GoogleSignIn.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        return GoogleSignIn.signInIntent();
    }

    /**
     * The client is ignored, unlike the real API, which signs out through it. The shared account
     * is cleared at once.
     */
    public PendingResult<Status> signOut(GoogleApiClient client) {
        GoogleSignIn.signOut();
        return new PendingResult<>(new Status(0, null));
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        GoogleSignInAccount account = GoogleSignIn.signInFromIntent(data);
        if (account == null) {
            return new GoogleSignInResult(GoogleSignIn.cancelled(), null);
        }
        return new GoogleSignInResult(new Status(0, null), account);
    }
}
