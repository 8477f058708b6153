// Stand-in for Google Play services GoogleSignInClient (play-services-auth).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    private static final int SIGN_IN_REQUIRED = 4;

    GoogleSignInClient() {
    }

    /** Succeeds with the signed-in account, or fails with SIGN_IN_REQUIRED (4) when there is none. */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
        if (account == null) {
            return new Task<>(null, new ApiException(new Status(SIGN_IN_REQUIRED, "SIGN_IN_REQUIRED")));
        }
        return new Task<>(account, null);
    }

    public Intent getSignInIntent() {
        return GoogleSignIn.signInIntent();
    }

    public Task<Void> signOut() {
        GoogleSignIn.signOut();
        return new Task<>(null, null);
    }
}
