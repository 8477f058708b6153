/*
 * Signs the player into Google Play Games and keeps the sign-in and achievements clients in static
 * fields shared by every method here. mLeaderboards checks Play services, builds a games sign-in
 * client, fires a silent sign-in whose result is only logged, and opens the interactive sign-in
 * screen with RC_SIGN_IN. The host activity must pass its onActivityResult calls to
 * onActivityResultLeaderboards, which creates the achievements client after a successful sign-in
 * and sets type to 1 when sign-in is cancelled or a reconnect is needed. AchievementshowRequested
 * restarts sign-in while type is 1 and otherwise opens the achievements screen. DirectlyAchie
 * unlocks one achievement when an account is cached.
 */
package com.iap.googleinapp.googleverify;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogUtil;


public class TalsaRenGoogleLeaderboards{
    public static final String TAG = "TanC";
    /**
     * Activity from the latest mLeaderboards call; onActivityResultLeaderboards uses it to build
     * the achievements client.
     */
    private static Activity contexts;
    public static GoogleSignInClient mGoogleSignInClient; //客户端
    public static AchievementsClient mAchievementsClient; //成就
    /**
     * Starts at 0. It is set to 1 on a cancelled sign-in or RESULT_RECONNECT_REQUIRED, and reset
     * to 0 on RESULT_OK from the sign-in screen.
     */
    private static int type;//登录状态 0正常，1需要重新登录

    // Request code used to invoke sign in user interactions.
    public static final int RC_SIGN_IN = 9001;
    /**
     * Request code for the achievements screen, so that its result reaches the reconnect check in
     * onActivityResultLeaderboards.
     */
    public static final int RC_UNUSED = 5001;
    //判断服务是否可用
    static boolean googleserviceFlag = true;

    public static void mLeaderboards(Activity contexts){
        // Assigned before the availability check, so it is set even when the method returns early.
        TalsaRen.googletype=2;
        TalsaRenGoogleLeaderboards.contexts = contexts;
        // isGooglePlayServicesAvailable returns ConnectionResult.SUCCESS only when services are
        // usable; any other code counts as unavailable.
        if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(TalsaRenGoogleLeaderboards.contexts) != ConnectionResult.SUCCESS){
            // Nothing in this class sets the flag back to true, so once services are reported
            // unavailable every later call returns here.
            googleserviceFlag = false;
        }if(!googleserviceFlag) {
            TalsaRenLogUtil.i(TAG, "false");

            return;
        }
        TalsaRenLogUtil.i(TAG, "true");
        GoogleSignInOptions signInOption = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build();
        mGoogleSignInClient = GoogleSignIn.getClient(contexts, signInOption);
        // The interactive sign-in screen is launched straight after this without waiting, so both
        // flows run whatever the silent result is.
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(contexts, new OnCompleteListener<GoogleSignInAccount>() {
            public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                if (task.isSuccessful()) {
                    Log.d(TAG, "signInSilently(): success");
                } else {
                    Log.d(TAG, "signInSilently(): failure", task.getException());
                }
            }
        });
        //启动界面
        contexts.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }



    /**
     *登录界面与成就界面的回调
     */
    @SuppressLint("NewApi")
    public static void onActivityResultLeaderboards(int requestCode, int resultCode, Intent result) {
        Log.i(TAG,requestCode + "..." + resultCode);

        if (requestCode == RC_SIGN_IN) {
            //登录界面(登录成功
            if (resultCode == Activity.RESULT_OK) {
                // Set before the intent is parsed, so type is 0 even if getResult below throws.
                type=0;
                Task<GoogleSignInAccount> getTask = GoogleSignIn.getSignedInAccountFromIntent(result);
                try {
                    // getResult throws ApiException when the intent carries a failed sign-in;
                    // mAchievementsClient then keeps its previous value.
                    GoogleSignInAccount account = getTask.getResult(ApiException.class);
                    mAchievementsClient = Games.getAchievementsClient(contexts, account);
                } catch (ApiException e) {
                    String message = e.getMessage();
                    if (message == null || message.isEmpty()) {
                    }
                }
            }//没登陆
            else if(resultCode == Activity.RESULT_CANCELED){
                // With type 1, the next AchievementshowRequested runs the whole sign-in flow again
                // instead of showing achievements.
                type=1;
            }
        }
        else if (requestCode == RC_UNUSED) {
            // This result comes from the achievements screen opened with RC_UNUSED.
            if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
                type=1;
            }
        }
    }
    /**
     * ctx is cast to Activity, so it must be one. Returns early when GoogleSignIn has no cached
     * account; type and mAchievementsClient are left unchanged either way.
     */
    public static void signOut(Context ctx) {//登出
        Log.d(TAG, "signOut()");

        if (!isSignedIn()) {
            Log.w(TAG, "signOut() called, but was not signed in!");
            return;
        }

        mGoogleSignInClient.signOut().addOnCompleteListener((Activity) ctx,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        boolean successful = task.isSuccessful();

                        Log.d(TAG, "signOut(): " + (successful ? "success" : "failed"));

                    }
                });
    }
    public static boolean isSignedIn() {
        // Checks the cached account for TalsaRen.LM_ctx, not for the activity stored in contexts.
        return (GoogleSignIn.getLastSignedInAccount(TalsaRen.LM_ctx) != null);
    }



    //显示指定排行榜
    public static void showLeaderboards(Activity activity, String LeaderboardID) {

    }
    //提交分数至排行榜
    public static void showConnectLeaderboards(Activity activity, String LeaderboardID, long score) {

    }
    //回调方法
    public static void OnConnected(String myleaderboardid) {

    }

    //显示成就列表
   public static void AchievementshowRequested(Activity activity) {

       if(type==1){
           // Passing this activity replaces the stored contexts, so the next sign-in result builds
           // the client against it.
           mLeaderboards(activity);
           return;
       }

        // With no client (sign-in not finished or failed), the call does nothing and logs nothing.
        if (mAchievementsClient != null) {
            mAchievementsClient.getAchievementsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            activity.startActivityForResult(intent, RC_UNUSED);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.w(TAG, "getAchievementsIntent(): failure", e);
                }
            });
        }
    }
    //单个成就
    public static void DirectlyAchie(Activity activity, String taskName){//单个成就
        // Returns quietly when no account is cached. An account cached from an earlier session
        // gets its achievements client here; any exception from unlock is swallowed.
        if (!isSignedIn()) {
            return;
        }
        if (mAchievementsClient == null) {
            mAchievementsClient = Games.getAchievementsClient(activity, GoogleSignIn.getLastSignedInAccount(TalsaRen.LM_ctx));
        }
        try {mAchievementsClient.unlock(taskName);}
        catch (Exception e){return;}

    }
    //分阶段成就
    public static void AchieSubmit(Activity activity, String taskName, int taskSchedule){//分阶段成就
    }
}
