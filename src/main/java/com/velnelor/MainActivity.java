/*
 * Bridges the Unity player and the TalsaRen SDK: public methods start SDK login, payment,
 * permission, community and tracking features, and results go back to Unity through
 * SendMessageToUnity as a Gson-encoded [messageId, param] array. SDK init must succeed before
 * Login is reached, and only lemonLoginCenter chains the two. Activity lifecycle, permission and
 * activity-result callbacks are forwarded to the SDK. Message ids used here are 1 and 2 for init,
 * 4 and 5 for login, 8 for logout, 9 for a personal-center error, 10 and 11 for payment, 1007 for
 * Back and 2001 for a JSON payload.
 */
package com.velnelor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenLemonPermissionUtils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
    private static String TAG = "LMSDK-KOKR-MainActivity";
    // 游戏ID
    final String GAME_ID = "YOUR_GAME_ID";
    //权限示例：可根据游戏需求增加删减权限
    String[] permissions = new String[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 可用游戏根据自身需求选择申请全部权限或者部分权限
        permissions[0] = Manifest.permission.RECORD_AUDIO;
        // Both slots of the two-element field array must be filled before Permissionsr reads it;
        // the same array is reused for the follow-up permission utility call.
        permissions[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Only when the SDK reports error 0 does the second permission utility run; its result is
        // not acted on.
        TalsaRen.Permissionsr(this,permissions,
                new TalsaRen.IPermissions() {
                    @Override
                    public void onComplete(int error) {
                        if (error == 0){
                            TalsaRenLemonPermissionUtils.TalsaRenLemonpermissionutils(MainActivity.this, permissions, new TalsaRen.IPermissionUtilsListener() {
                                @Override
                                public void onComplete(int code, String message) {
                                    //权限回调
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The SDK sees the grant results before the base class does; the permissions parameter
        // here shadows the field array.
        TalsaRenLemonPermissionUtils.onRequestPermissionss(requestCode,permissions,grantResults,this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Initializes the SDK only: success sends 1 and failure sends 2, but unlike lemonLoginCenter
     * it never goes on to Login.
     */
    public void LoginClause() {
        try {
            PackageManager manager = this.getPackageManager();
            String packageName = this.getPackageName();
            // NameNotFoundException here, or any other exception in this block, is caught by the
            // empty catch below, so Unity gets no message at all in that case.
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            final String versionName = info.versionName;
            // The callback's JsonString payload is not used; only error 0 counts as success.
            TalsaRen.init(MainActivity.this, GAME_ID, "ko-kr", "longjiyuan_kokr_gp", versionName, new TalsaRen.IInitCallbackListener() {
                @Override
                public void onComplete(int error, String JsonString) {
                    if (error == 0) {
                        MainActivity.this.CreateToast("初始化成功");// 初始化成功的回调

                        MainActivity.this.SendMessageToUnity(1,null);

                    } else {
                        // 初始化失败的回调
                        MainActivity.this.SendMessageToUnity(2,null);

                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * LM中心登录
     */
    public void lemonLoginCenter() {
        try {
            PackageManager manager = this.getPackageManager();
            String packageName = this.getPackageName();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            final String versionName = info.versionName;
            TalsaRen.init(MainActivity.this, GAME_ID, "ko-kr", "longjiyuan_kokr_gp", versionName, new TalsaRen.IInitCallbackListener() {

                @Override
                public void onComplete(int error, String JsonString) {
                    if (error == 0) {
                        // 初始化成功的回调
                        MainActivity.this.CreateToast("初始化成功");
                        MainActivity.this.SendMessageToUnity(1,null);
                        // Uses the same init arguments as LoginClause, but success also chains
                        // into Login, so Unity receives 1 and later either 4 or 5.
                        MainActivity.this.Login();
                    } else {
                        // 初始化失败的回调
                        MainActivity.this.SendMessageToUnity(2,null);
                    }
                }

            });
        } catch (Exception e) {
        }
    }

    public void Login()
    {
        // Runs on the UI thread; error 0 with parseable login data sends 4, while any SDK error or
        // JSON failure sends 5.
        runOnUiThread(() -> {
            TalsaRen.lemonLoginCenter(MainActivity.this, new TalsaRen.ILemonLoginCenterListener() {
                @Override
                public void onComplete(String type, int error, String msg, String LoginData) {
                    if (error == 0) {
                        try {

                            // LoginData must be a JSON object string; malformed text throws
                            // JSONException and ends in message 5.
                            JSONObject data = new JSONObject(LoginData);

                            // user_id is stored under three key spellings with the same value. If
                            // any field is missing, getString throws and 5 is sent.
                            Map<String, Object> loginData = new HashMap<String, Object>();
                            loginData.put("uId", data.getString("user_id"));
                            loginData.put("userID", data.getString("user_id"));
                            loginData.put("userId", data.getString("user_id"));
                            // The sign field becomes sessionId and user_name becomes userName;
                            // otherData holds the whole parsed object re-serialized with toString.
                            loginData.put("sessionId", data.getString("sign"));
                            loginData.put("userName", data.getString("user_name"));
                            loginData.put("loginType", type);
                            loginData.put("otherData", data.toString());

                            // Gson encodes the map as a JSON object, giving an array like
                            // [4,{...}] whose object holds these seven keys in HashMap order.
                            MainActivity.this.SendMessageToUnity(4, loginData);

                        } catch (JSONException e) {
                            MainActivity.this.SendMessageToUnity(5,null);
                        }
                    } else {
                        // 登录失败的回调
                        MainActivity.this.SendMessageToUnity(5,null);
                    }
                }
            });
        });
    }

    /*
    AppsFlyer上报
    @param: eventName: 事件名称
           eventValues：未使用，上报时事件参数为空
    */
    public void AppsFlyer(final String eventName, String eventValues) {
        TalsaRen.AfEvent(MainActivity.this, eventName, new HashMap<>());
    }

    public void StartCafeHome()
    {
        Log.e(TAG, "into-StartCafeHome");
        // Unlike GoogleLeaderboards and the other methods below, this one posts its SDK call to
        // the UI thread.
        runOnUiThread(() -> TalsaRen.startNaverCafeHome(MainActivity.this));
    }

    public void GoogleLeaderboards(){
        Log.e(TAG, "into-GoogleLeaderboards");
        TalsaRen.GoogleLeaderboards(MainActivity.this);
    }

    public void GoogleShowAchievementsRequested(){
        Log.e(TAG, "into-GoogleShowAchievementsRequested");
        TalsaRen.GoogleShowAchievementsRequested(MainActivity.this);
    }

    public void GoogleSubmitAchievements(String ID){
        TalsaRen.GoogleSubmitAchievements(MainActivity.this,ID);
    }

    /*
       Tapjoy广告位上报
    */
    public void TJPlacementReport(String placementName) {
        TalsaRen.requestPlacement(MainActivity.this, placementName);
    }

    public void Pay(String itemId, String serverId, String payExt) {

        // The SDK's argument order differs from this method's signature: payExt goes before itemId
        // and serverId.
        TalsaRen.googlePlayV3(MainActivity.this, payExt, itemId, serverId, new TalsaRen.IGoogleInAppPurchaseV3Listener() {
            @Override
            public void onComplete(int errCode, String resultData) {
                // 支付结果回调
                if (errCode == 0) {
                    // resultData is a String, so Gson emits it as an escaped JSON string inside
                    // the array, e.g. [10,"..."], not as a nested object.
                    MainActivity.this.SendMessageToUnity(10,resultData);

                } else {
                    MainActivity.this.SendMessageToUnity(11,resultData);
                }
                Log.i(TAG,"onComplete:");
            }

        });
    }

    public void openPersonalCenter() {
        runOnUiThread(() -> {
            // Checked on the UI thread; when no user is logged in, the SDK screen is never opened
            // and Unity gets no message.
            if (TalsaRen.isLogin()) {
                TalsaRen.PersonCenter(MainActivity.this, new TalsaRen.IPersonCenterListener() {

                    @Override
                    public void oncomplete(String action, int err, String data) {
                        //action：用户操作行为结果（ "logout" ：退出登录 ； "deleteuid"：删除账号）
                        if (err == 0) {
                            // Logout and account deletion both reach Unity as message 8 with an
                            // empty map, encoded as [8,{}]; any other action with err 0, apart
                            // from bind, sends nothing.
                            if ("logout".equals(action) || "deleteuid".equals(action)) {
                                Map<String, String> params = new HashMap<>();
                                MainActivity.this.SendMessageToUnity(8, params);
                            } else if ("bind".equals(action)) {
                                MainActivity.this.CreateToast("绑定成功");
                            }

                        } else {
                            // Any nonzero err sends 9, whatever the action.
                            MainActivity.this.SendMessageToUnity(9,null);
                        }

                        Log.i("logout", err + "..." + action);

                    }
                });
            } else {
                CreateToast("请登录");
            }
        });
    }

    /*
       TJ上报
       @param: event 游戏上报事件
    */
    public void LemonTapjoyEvent(String Event) {
        Log.e(TAG, "LemonTapjoyEvent");
        TalsaRen.LemonTapjoyEvent(Event);

    }

    /*
        TJ推送
        //LemonTapjoyOpenPush：打开推送
        //LemonTapjoyClosePush：关闭推送
        //LemonTapjoyPush：查询推送状态
    */
    public void LemonTapjoyOpenPush() {

        Log.e(TAG, "into-LemonTapjoyOpenPush");
        TalsaRen.LemonTapjoyOpenPush(MainActivity.this);

    }

    public void LemonTapjoyClosePush() {

        Log.e(TAG, "into-LemonTapjoyClosePush");

        TalsaRen.LemonTapjoyClosePush(MainActivity.this);

    }

    public boolean LemonTapjoyPush() {
        Log.e(TAG, "into-lemonTapjoyPush");
        return TalsaRen.lemonTapjoyPush(MainActivity.this);

    }

    /**
     * Does nothing when no user is logged in; otherwise the callback sends 8 with an empty map
     * whatever errCode holds, the same [8,{}] the personal-center logout sends.
     */
    public void LoginCenterLogout() {
        // 调用前判断是否已经登录
        if (TalsaRen.isLogin()) {
            CreateToast("LOGOUT");

            TalsaRen.lemonLoginCenterLogout(MainActivity.this, new TalsaRen.ILogoutListener() {
                @Override
                public void onComplete(int errCode, String errMsg) {

                    Map<String, String> params = new HashMap<>();

                    MainActivity.this.SendMessageToUnity(8, params);

                }

            });
        }
    }
    @Override
    protected void onPause() {
        // The pause, resume, stop and destroy hooks call the SDK before super, while onStart calls
        // it after super.
        TalsaRen.lemonSDKonPause(this);

        super.onPause();
    }

    @Override
    protected void onResume() {
        TalsaRen.lemonSDKonResume(this);

        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        TalsaRen.lemonSDKonstart(this);
    }

    @Override
    protected void onStop() {
        TalsaRen.lemonSDKonStop(this);

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        TalsaRen.lemonSDKonDestory(this);

        super.onDestroy();
        // Ends the whole process after the activity is destroyed, so static state such as
        // MTAProxy.isInit and the StepUtils executor does not carry into the next launch.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every activity result is passed on to the SDK after the base class has handled it.
        TalsaRen.lemonSDKonActivityResults(requestCode, resultCode, data, this);
    }

    public void SendJsonToUnity(int code, String json) {
        final JsonParam p = new JsonParam();
        p.code = code;
        p.jsonStr = json;
        SendMessageToUnity(2001, p);
    }

    public void SendMessageToUnity(int messageId, Object param) {
        // Every message goes to the OnSdkMessage method of the KrSdkProxy GameObject as one
        // string, a two-element JSON array of id and payload built by a new Gson on each call; a
        // null payload encodes as null, so SendMessageToUnity(5, null) sends [5,null].
        UnityPlayer.UnitySendMessage("KrSdkProxy", "OnSdkMessage", new Gson().toJson(new Object[]{messageId, param}));
    }


    public void step(int a){
        // Both step overloads hand off to StepUtils, which queues its network work on its own
        // background thread, so they return right away.
        StepUtils.Step(MainActivity.this,a);
    }

    public void step(int a,int b){
        StepUtils.Step(MainActivity.this,a,b);
    }

    public void checkRecordPermission() {
        runOnPermissionGranted(Manifest.permission.RECORD_AUDIO);
    }

    public void runOnPermissionGranted(String permission) {
        // This local array shadows the two-element permissions field.
        String[] permissions = {permission};
        // Returns early when the permission is already granted, so PermissionHelper is reached
        // only while it is still missing.
        if (PermissionHelper.isPermissionGranted(MainActivity.this, permissions)) {
            return;
        }
        PermissionHelper.runOnPermissionGranted(MainActivity.this, new Runnable() {
            @Override
            public void run() {
                //  success
            }
        }, new Runnable() {
            @Override
            public void run() {
                 // failed
            }
        }, permissions);
    }

    public void CreateToast(String Msg)
    {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of Back is handled: it is consumed and reported as 1007. Key
        // repeats and all other keys return false without calling super, so the base activity's
        // key handling is not run from here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            SendMessageToUnity(1007,null);
            return true;
        }
        return false;
    }

    private Activity getActivity() {
        return this;
    }
}
