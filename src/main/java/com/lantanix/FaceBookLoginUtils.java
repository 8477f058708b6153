/*
 * Signs in with Facebook for the public_profile permission and gives the caller a JSON string with
 * the user name, access token and user id. facebooklogin stores the Activity and listener in
 * static fields, starts the SDK login, and swaps any earlier profile tracker for a new one. When
 * the SDK's current profile changes, onFacebookLogin reads the current profile and token and
 * reports the result. facebookActivityResult passes an Activity result to a newly created callback
 * manager, and facebooklogout ends the SDK login.
 */
package com.lantanix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;

import java.util.Arrays;

import org.json.JSONObject;

public class FaceBookLoginUtils {
    public static String TAG = "FaceBookLoginUtils";
    public static Context contexts;
    public static ProfileTracker profileTracker;
    public static ILoginCenterListener iLemonLoginCenterListener;
    public static ILoginCenterListener iLemonLoginCenterListeners;


    /**
     * Receives the provider name facebook, then either 0, success and the JSON data, or 1, fail
     * and null data.
     */
    public interface ILoginCenterListener {
        public void onComplete(String code, int error, String message, String data);
    }

    public static void facebooklogin(Activity activity, ILoginCenterListener listener){
        contexts = activity;
        iLemonLoginCenterListeners = listener;
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));

        // Stops the previous tracker before a new one replaces it, so only the newest tracker
        // triggers a report.
        if (profileTracker != null) {
            profileTracker.stopTracking();
        }
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
                onFacebookLogin();
            }
        };

    }

    /**
     * Succeeds only when both a current access token and a current profile exist; if either is
     * missing it reports code 1.
     */
    public static void onFacebookLogin() {
        Profile profile = Profile.getCurrentProfile();
        AccessToken token = AccessToken.getCurrentAccessToken();
        boolean loggedin = token != null;
        boolean nameIsSet = profile != null;
        if (loggedin & nameIsSet) {
            String access_token = token.getToken();
            String userId = profile.getId();
            String name = profile.getName();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("username",name);
                jsonObject.put("token",access_token);
                jsonObject.put("userid",userId);
                // Needs facebooklogin to have set the listener first. The JSON keys are username,
                // token and userid.
                iLemonLoginCenterListeners.onComplete("facebook",0,"success",jsonObject.toString());
            }catch (Exception e){
                Log.i(TAG, "asyncRequest-onComplete-Exception" + e.getMessage());
                iLemonLoginCenterListeners.onComplete("facebook", 1, "fail", null);
            }
        } else {
            iLemonLoginCenterListeners.onComplete("facebook", 1, "fail", null);
        }

    }

    public static void facebooklogout(){
        LoginManager.getInstance().logOut();
    }

    public static void facebookActivityResult(int requestCode, int resultCode, Intent data){
        // A new callback manager is created on every call and receives this one result.
        CallbackManager callbackManager = CallbackManager.Factory.create();
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
