// Stand-in for Google Play services GoogleSignIn (play-services-auth). The sign-in intent stands for
// Google's account picker; its result Intent carries the chosen account in the extras
// "id", "displayName", "email", "idToken". No "id" means the user cancelled (status 12501).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {

    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static final int SIGN_IN_CANCELLED = 12501;

    /** The account signed in on this device; null when signed out. */
    private static volatile GoogleSignInAccount lastAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = signInFromIntent(data);
        if (account == null) {
            return new Task<>(null, new ApiException(cancelled()));
        }
        return new Task<>(account, null);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    static Intent signInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    /** Reads the picker's result; a found account becomes the signed-in one. */
    static GoogleSignInAccount signInFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return null;
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra("id"),
                data.getStringExtra("displayName"), data.getStringExtra("email"),
                data.getStringExtra("idToken"));
        lastAccount = account;
        return account;
    }

    static void signOut() {
        lastAccount = null;
    }

    static Status cancelled() {
        return new Status(SIGN_IN_CANCELLED, "SIGN_IN_CANCELLED");
    }
}
