/*
 * Runs Google sign-in for either login or account binding. googlelogin stores the context and mode
 * in static fields, builds a sign-in client that asks for email, id and an id token for the
 * configured client id, and launches the sign-in screen for a result. The host Activity must
 * forward its result to googleonActivityResult, which hands the account to handleSignInResult.
 * That method signs the client out again and passes the id, name and token to the backend request
 * for the chosen mode. onStart and onStop tie the shared client's connection to the Activity
 * lifecycle.
 */
package com.quavoto.authorization.TalsaRenLemonBtn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.quavoto.authorization.googleplus.TalsaRenLemonGoogleHttpRequest;

/**
 * google_plus的实例查询/创建
 */
public class TalsaRenLemonBtnGoogle {

    private static final String TAG = "TalsaRenLemonBtnGoogle";
    LinearLayout layout;
    private static ProgressDialog googlemSpinner;
    /**
     * Request code passed to startActivityForResult; googleonActivityResult ignores any result
     * whose code differs.
     */
    private static int RC_SIGN_IN = 10001;
    static Context ctx;
    static boolean bCreated;
    private static String signInType;
    /**
     * Shared by googlelogin, signOut, onStart and onStop; it stays null until googlelogin runs
     * with a client id, so signOut must not be called before that.
     */
    public static GoogleApiClient mGoogleApiClient;
    public GoogleSignInOptions gso;

    public static void googlelogin(Context context, String type) {
        TalsaRen.googletype = 1;
        ctx = context;
        signInType = type;
        // The spinner stays up until handleSignInResult or the missing-client-id branch dismisses
        // it.
        googlemSpinner = new ProgressDialog(context);
        googlemSpinner.setMessage("Loading...");
        googlemSpinner.show();
        Log.i("robin","google登录-->googleClientId == "+ TalsaRenAdstrack.googleClientId );
        // Without a client id no client is built and no sign-in is started; the user sees a toast
        // and mGoogleApiClient keeps its earlier value.
        if (TalsaRenAdstrack.googleClientId!=null)
        {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestId()
                    .requestIdToken(TalsaRenAdstrack.googleClientId)
                    .build();

            mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle bundle) {
                            Log.i("robin", "google登录-->onConnected,bundle==" + bundle);
                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                            Log.i("robin", "google登录-->onConnectionSuspended,i==" + i);
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
                            apiAvailability.getErrorDialog((Activity) ctx, 0, 0);
                        }
                    })
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
            // The sign-in intent is started right after the client is built, without waiting for
            // onConnected.
            signIn(context);
        }else{
            Toast.makeText(context,"googleClientId erre",Toast.LENGTH_SHORT).show();
            googlemSpinner.dismiss();
        }


    }

    private static void signIn(Context context) {

        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);//获取授权Google授权的InitIntent
        ((Activity) context).startActivityForResult(signInIntent, RC_SIGN_IN);//Activity通过ActivityResult返回确认登录的信息
    }

    /**
     * 额外方法 退出谷歌登录
     */
    public static void signOut(final Context context) {
        // connect is asynchronous, so the sign-out itself waits for the onConnected callback
        // registered below.
        mGoogleApiClient.connect();
        mGoogleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

            @Override
            public void onConnected(Bundle bundle) {
                // Unregisters itself first so that a later reconnect, for example from onStart,
                // does not sign the user out again.
                mGoogleApiClient.unregisterConnectionCallbacks(this);
                if (mGoogleApiClient.isConnected()) {
                    Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                            new ResultCallback<Status>() {
                                @Override
                                public void onResult(Status status) {
                                    if (status.isSuccess()) {
                                        Log.i("logout", "成功");
                                    } else {
                                        Log.i("logout", "失败");
                                    }
                                    // The client is disconnected whether sign-out succeeded or
                                    // failed.
                                    mGoogleApiClient.disconnect();
                                }
                            }
                    );
                }
            }

            @Override
            public void onConnectionSuspended(int i) {
                Log.d("logout", "Google API Client Connection Suspended");
            }
        });
    }

    private static void handleSignInResult(GoogleSignInResult result, Context context) {
        Log.i("robin", "handleSignInResult: isSuccess = " + result.isSuccess());
        Log.i("robin", "handleSignInResult: toString = " + result.getStatus().toString());
        Log.i("robin", "handleSignInResult: message = " + result.getStatus().getStatusMessage() + " code = " + result.getStatus().getStatusCode());

        // On success the spinner closes and the Google session is signed out at once. signInType
        // then chooses the request: exactly "login" registers or logs in with the global login
        // listener, and any other value binds the Google id with the person-centre listener.
        if (result.isSuccess()) {
            Log.i("robin", "成功");
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct != null) {
                Log.i("robin", "用户名是:" + acct.getDisplayName());
                Log.i("robin", "用户email是:" + acct.getEmail());
                Log.i("robin", "用户头像是:" + acct.getPhotoUrl());
                Log.i("robin", "用户Id是:" + acct.getId());
                googlemSpinner.dismiss();
                signOut(context);
                if (signInType.equals("login")) {
                    TalsaRenLemonGoogleHttpRequest.googlePlusAutoRegister(context, acct.getId(), acct.getDisplayName(), acct.getIdToken(), TalsaRen.iLemonLoginCenterListener);
                } else {
                    TalsaRenLemonGoogleHttpRequest.googlePlusBund(context, acct.getId(), acct.getDisplayName(), acct.getIdToken(), TalsaRen.web_Person_CenterListener);
                }
            }
        } else {
            // A failed or cancelled sign-in shows the same toast as a missing client id.
            googlemSpinner.dismiss();
            Toast.makeText(context,"googleClientId erre",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reconnects only when a client has been built; call this from the Activity's onStart.
     */
    public static void onStart() {
        if(mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    public static void onStop() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * resultCode is not checked here; success is decided only by the result parsed from data.
     */
    public static void googleonActivityResult(int requestCode, int resultCode, Intent data, Context context) {
        Log.i("robin", "requestCode==" + requestCode + ",resultCode==" + resultCode + ",data==" + data);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result, context);
        }
    }
}
