/*
 * Static entry point of a game SDK that sits in an Activity subclass. Game code calls init with
 * game id, language, name and version, forwards its lifecycle callbacks to the lemonSDKon*
 * methods, and calls feature methods for login, account binding, purchases, leaderboards, Tapjoy
 * placements and push flags. State lives in public static fields shared across the process:
 * configuration strings, the database helper, handlers, and the last listener passed to each
 * feature, which later callbacks read. Most feature methods hand off to helper classes. The two
 * async request methods run HTTP calls on a new thread; in ticket mode they wrap the parameters in
 * a ticket and check an MD5 signature on the reply before calling the nested callback interfaces.
 */
package com.talsaren.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.appsflyer.AppsFlyerLib;
import com.iap.LemonGameADPurchase;
import com.iap.googleinapp.TalsaRenGooglePlayV3Activity;
import com.iap.googleinapp.googleverify.TalsaRenGoogleLeaderboards;
import com.iap.googleinapp.purchasefile.TalsaRenPurchaseLogManager;
import com.iap.googleinapp.purchasefile.TalsaRenPurchaseLogSaveToFile;
import com.iap.tstore.TalsaRenPurchaseTstore;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.ad.TalsaRenHandlerManage;
import com.talsaren.android.constant.TalsaRenURLMessage;
import com.talsaren.android.personcenter.TalsaRenPermissions;
import com.talsaren.android.personcenter.TalsaRenPersoncenter;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.quavoto.TalsaRenLemonLogout;
import com.quavoto.authorization.TalsaRenLemonBtn.TalsaRenLemonBtnGoogle;
import com.quavoto.authorization.TalsaRenLemonBundFacebook;
import com.quavoto.cafe.LongtuCafeHomePage;
import com.quavoto.notice.TalsaRenLemonNotice;
import com.quavoto.useragree.TalsaRenUserAgreeSharedPreferences;
import com.quavoto.useragree.TalsaRenUserAgrees;
import com.quavoto.util.UtiUtils;
import com.lemonrsa.TalsaRenRsa;
import com.lemonrsa.TalsaRenTicket;
import com.sqlite.TalsaRenDBHelper;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member besides the empty constructor is static, so state set here is shared by all callers
 * in the process and persists until a field is reassigned or the process ends.
 */
public class TalsaRen extends Activity {
    /**
     * Created by Afinit and held in a static field so the object stays reachable after Afinit
     * returns.
     */
    private static LenonGameApplication mLenonGameApplication = null;

    public static Context ctx;
    /**
     * Set by init to the context passed there and kept for the rest of the process.
     */
    public static Context LM_ctx;
    /**
     * Target of lemonLoginCenter (what 8) and lemonSDKonRestart (what 10). It is not assigned in
     * this class, so both rely on it being set before they run.
     */
    public static Handler TalsaRenHandler;
    public static Handler facebook_ad_handler;
    public static Handler ad_handler;
    /**
     * Created lazily by lemonSDKonstart and emptied of pending messages by lemonSDKonDestory.
     */
    public static Handler TalsaRenHandlerStart;
    /**
     * Created lazily by lemonSDKonResume and emptied of pending messages by lemonSDKonDestory.
     */
    public static Handler TalsaRenHandlerResume;
    public static Handler chartboost_start_handler;

    private static final String TAG = "TalsaRen";
    public static String LOGIN_AUTH_DATA = "";

    public static String WEB_HOME_URL = "";
    public static String WEB_USERCENTER_URL = "";
    public static String WEB_FORUM_URL = "";
    public static String WEB_QUESTION_ASK_URL = "";
    public static String WEB_FaceBook_URL = "";


    public static String Google_Verify = "";
    public static String Tstore_CALLBACK_URL = "";
    public static String Tstore_CHECK_URL = "";
    public static String GOOGLEPLAY_CALLBACK_URL = "";
    public static String GOOGLEPLAYV3_CALLBACK_URL = "";
    /**
     * init overwrites this with a fixed code, so only reads made before init see this initial
     * string.
     */
    public static String GAMECODE = "HaHaPlay_Chian_I";
    public static final String MOBILE_KEY = "";
    public static final String DEBUG_KEY = "88888888";
    public static String KEY = "";
    public static String API_REGIST_URL = "";
    public static String API_FREGIST_URL = "";
    public static String API_LOGIN_URL = "";
    public static String API_FIND_PW_URL = "";
    public static String CHECK_USER_INFO;
    public static String CHANGE_PWD;
    public static String BIND_ACCOUNT;
    public static String ActionNameOpen = "1";
    public static String ActionNameAutoRegist = "2";
    public static String ActionNameRegist = "3";
    public static String Tstore_BpInfo_URL = "";
    public static String CLstore_CALLBACK_URL = "";
    public static String Nstore_CALLBACK_URL = "";
    public static String Nstore_CHECK_URL = "";
    public static String PURCHASE_URL = "";
    public static String PAY_MARK = "";
    public static String REQUEST_NOTICE_MSG = "";
    public static String ADS_CONFIGURATION = "";
    public static String bund = "";
    public static String ClientVersion = "";
    public static String PURCHASE_LOG_FILE = "";
    public static String API_FindPwd_RegCode = "";
    public static String API_FindPwd_Email = "";
    public static String LANG = "";
    public static String gamename = "";
    /**
     * Set by init to gameId without its first four characters.
     */
    public static String googlegameid;
    public static String UNION_ID = "";
    public static String UNION_SUB_ID = "";
    private static String IAPCID = "13";
    public static String GAME_ID = "";
    /**
     * The listener fields hold the most recent listener passed to the matching entry method. Each
     * new call overwrites the previous one, so there is one callback target per feature at a time.
     */
    public static ILemonLoginCenterListener iLemonLoginCenterListener;
    public static INstoreListener nstoreListener;
    public static ITstoreListener tstoreListenter;
    public static IPersonCenterListener web_Person_CenterListener;
    public static IPermissions permissions;
    public static ICLstoreListener clstoreListener;
    protected static ILoginListener LOGIN_LISTENER;
    public static IInitCallbackListener icallbackListener;
    public static IPermissionUtilsListener PermissionUtilsListenter;
    public static IPurchaseListener PURCHASE_LISTENER;
    public static TalsaRenDBHelper db;
    public static TalsaRenPurchaseLogSaveToFile Log_instace;
    public static TalsaRenPurchaseLogManager instaceManage;
    public static String LMGooggleID = "";

    /**
     * isLogin treats the user as logged in only when this is non-null and non-empty. It is not set
     * in this class.
     */
    public static String LOGIN_AUTH_TOKEN = "";
    public static String LOGIN_AUTH_USERID = "";
    public static int HTTPORSDK = 1;
    /**
     * Selects the target in lemonSDKonActivityResults: 1 Google sign-in, 2 leaderboards, 3 Tstore
     * purchase. The default 0 routes results nowhere.
     */
    public static int googletype;
    public static int IAP_FAILED = 1;
    /**
     * Filled by init from Settings.Secure.ANDROID_ID; empty until init runs.
     */
    public static String UUID = "";
    public static String ADD_EVENT_LOG = "";
    public static String UserAgree = "";
    public static IGoogleInAppPurchaseV3Listener googleplayv3Listener;
    public static int time;
    public static int eventindex = 1;
    public static Application application;

    public static ILemonTapjoyPushListener TapjoyPushListener;
    public static String DELETE_USERNAME = "";
    /**
     * Read by lemonSDKonRestart. When floatViewIsHave is true and floatViewServerID is non-null,
     * the server ID and floatidArrayList are sent again to TalsaRenHandler.
     */
    public static boolean floatViewIsHave;
    public static String floatViewServerID;
    public static ArrayList<Integer> floatidArrayList;

    public static String[] aa;

    public TalsaRen() {
    }

    /**
     * Disables Tapjoy push and writes the Pushno marker through UtiUtils. It then deletes Pushyes
     * from the TrineaAndroidCommon preferences with a synchronous commit.
     */
    public static void LemonTapjoyClosePush(Context context) {
        Tapjoy.isPushNotificationDisabled();
        Tapjoy.setPushNotificationDisabled(true);
        UtiUtils.putString(context, "Pushno", "Pushno");
        SharedPreferences.Editor mEditor = context.getSharedPreferences("TrineaAndroidCommon", Context.MODE_PRIVATE).edit();
        mEditor.remove("Pushyes");
        mEditor.commit();
    }

    /**
     * Returns true only when the Pushyes marker is non-empty. A missing Pushyes gives false
     * whether or not Pushno is set; the Pushno check only decides whether to log. A device that
     * never toggled push therefore reads as off.
     */
    public static boolean lemonTapjoyPush(Context context) {
        String push = UtiUtils.getString(context, "Pushyes");
        String noPush = UtiUtils.getString(context, "Pushno");
        if (push == null || push.equals("")) {
            if (noPush != null && !noPush.equals("")) {
                Log.i(TAG, "22");
            }
        } else {
            Log.i(TAG, "11");
            return true;
        }
        return false;
    }

    /**
     * Mirror of LemonTapjoyClosePush: enables Tapjoy push, writes Pushyes through UtiUtils and
     * deletes Pushno from the TrineaAndroidCommon preferences.
     */
    public static void LemonTapjoyOpenPush(Context context) {
        Tapjoy.isPushNotificationDisabled();
        Tapjoy.setPushNotificationDisabled(false);
        UtiUtils.putString(context, "Pushyes", "Pushyes");
        SharedPreferences.Editor mEditor = context.getSharedPreferences("TrineaAndroidCommon", Context.MODE_PRIVATE).edit();
        mEditor.remove("Pushno");
        mEditor.commit();

    }

    /**
     * Shows a dialog asking consent to download resources. Its title, text and button labels come
     * from string resources looked up by name with a language prefix. A name that is not found
     * yields id 0, and getString then throws Resources.NotFoundException.
     */
    public static void LMRecourseAgree(final Context context, String lang, final ILMRescourseDownAgree lmDownAgree) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        StringBuilder downResourseCont = new StringBuilder();
        String title = "";
        String agreeCont = "";
        String disagreeCont = "";
        // lang must be non-null, since equals on null throws NullPointerException. Only ko-kr and
        // us are handled. Any other language returns before building the dialog and lmDownAgree is
        // never called, so callers must not wait on it in that case.
        if (lang.equals("ko-kr")) {
            int contentId = context.getResources().getIdentifier("ko_kr_downResourse", "string", context.getPackageName());
            downResourseCont.append(context.getString(contentId));
            int titleId = context.getResources().getIdentifier("ko_kr_downResoursetitle", "string", context.getPackageName());
            title = context.getString(titleId);
            int agreeId = context.getResources().getIdentifier("ko_kr_downResoursesure", "string", context.getPackageName());
            agreeCont = context.getString(agreeId);
            int disagreeId = context.getResources().getIdentifier("ko_kr_downResoursecancel", "string", context.getPackageName());
            disagreeCont = context.getString(disagreeId);
        } else if (lang.equals("us")) {
            int contentId = context.getResources().getIdentifier("us_downResourse", "string", context.getPackageName());
            downResourseCont.append(context.getString(contentId));
            int titleId = context.getResources().getIdentifier("us_downResoursetitle", "string", context.getPackageName());
            title = context.getString(titleId);
            int agreeId = context.getResources().getIdentifier("us_downResoursesure", "string", context.getPackageName());
            agreeCont = context.getString(agreeId);
            int disagreeId = context.getResources().getIdentifier("us_downResoursecancel", "string", context.getPackageName());
            disagreeCont = context.getString(disagreeId);
        } else {
            // 其他语言不弹窗
            return;
        }

        builder.setTitle(title);
        builder.setMessage(downResourseCont);

        // The positive button carries the decline label and reports -1. The negative button
        // carries the accept label and reports 0. Callers should test the code, not the button
        // position.
        builder.setPositiveButton(disagreeCont, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                lmDownAgree.onComplete(-1, "不同意");
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(agreeCont, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                lmDownAgree.onComplete(0, "同意");
                dialog.dismiss();
            }
        });
        // Back presses and outside touches cannot close the dialog, so only the two buttons close
        // it and report a result.
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Sets process-wide configuration, opens the database and purchase-log singletons, and
     * initialises ads and handlers. It then looks up the advertising ID asynchronously. The
     * callback is only stored in icallbackListener; init itself never invokes it.
     */
    public static void init(Context context, String gameId, String language, String gameName,
                            String version, IInitCallbackListener callback) {
        Log.i(TAG, "Init SDK : gameId=" + gameId + " and versionName=" + version + "..." + language);
        // The device identifier is kept in UUID and read through the content resolver of the given
        // context.
        UUID = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.i(TAG, "Init SDK:Android2.0.3");
        LANG = language;
        ClientVersion = version;
        GAME_ID = gameId;
        // Overrides the initial GAMECODE and clears both union IDs regardless of the arguments.
        GAMECODE = "Pkgiangho_KoKr_Android";
        UNION_ID = "";
        UNION_SUB_ID = "";
        gamename = gameName;
        // Drops the first four characters; for example, gameId "abcd1234" gives "1234". A gameId
        // shorter than four characters throws StringIndexOutOfBoundsException, which aborts init
        // after the fields above have been set.
        googlegameid = gameId.substring(4);
        TalsaRenURLMessage.getUrlMessage(language, false);
        db = TalsaRenDBHelper.getInsatnce(context);
        LM_ctx = context;
        // Checks four tables with tableIsExist and again with tableIsExistNotCreateTable. The
        // results are only logged and never change control flow.
        boolean TABLE_NAME_ACCOUNT_ISEXIST = db.tableIsExist("TABLE_NAME_ACCOUNT");
        boolean TABLE_NAME_LEMON_ACCOUNT_ISEXIST = db
                .tableIsExist("TABLE_NAME_LEMON_ACCOUNT");
        boolean TABLE_NAME_LEMON_ACCOUNTTWICE_ISEXIST = db
                .tableIsExist("TABLE_NAME_LEMON_ACCOUNTTWICE");
        boolean TABLE_NAME_UNIONCONFIG_ISEXIST = db
                .tableIsExist("TABLE_NAME_UNIONCONFIG");
        TalsaRenLogUtil.i(TAG, TABLE_NAME_ACCOUNT_ISEXIST);
        TalsaRenLogUtil.i(TAG, TABLE_NAME_LEMON_ACCOUNT_ISEXIST);
        TalsaRenLogUtil.i(TAG, TABLE_NAME_LEMON_ACCOUNTTWICE_ISEXIST);
        TalsaRenLogUtil.i(TAG, TABLE_NAME_UNIONCONFIG_ISEXIST);

        boolean TABLE_NAME_ACCOUNT_ISEXIST_ = db
                .tableIsExistNotCreateTable("TABLE_NAME_ACCOUNT");
        boolean TABLE_NAME_LEMON_ACCOUNT_ISEXIST_ = db
                .tableIsExistNotCreateTable("TABLE_NAME_LEMON_ACCOUNT");
        boolean TABLE_NAME_LEMON_ACCOUNTTWICE_ISEXIST_ = db
                .tableIsExistNotCreateTable("TABLE_NAME_LEMON_ACCOUNTTWICE");
        boolean TABLE_NAME_UNIONCONFIG_ISEXIST_ = db
                .tableIsExistNotCreateTable("TABLE_NAME_UNIONCONFIG");
        TalsaRenLogUtil.i(TAG, "_:" + TABLE_NAME_ACCOUNT_ISEXIST_);
        TalsaRenLogUtil.i(TAG, "_:" + TABLE_NAME_LEMON_ACCOUNT_ISEXIST_);
        TalsaRenLogUtil.i(TAG, "_:" + TABLE_NAME_LEMON_ACCOUNTTWICE_ISEXIST_);
        TalsaRenLogUtil.i(TAG, "_:" + TABLE_NAME_UNIONCONFIG_ISEXIST_);

        Log_instace = TalsaRenPurchaseLogSaveToFile.getInsatnce(context);
        instaceManage = TalsaRenPurchaseLogManager.getInsatnce(context);

        LemonGameADPurchase.adInit(context);

        TalsaRenHandlerManage.TalsaRen_HandlerManage(context);
        // Stored after all synchronous setup, so if an earlier step throws, icallbackListener
        // keeps its previous value.
        icallbackListener = callback;

        TalsaRenLogUtil.i(TAG, "当前用户的UserAgree：" + TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(context));

        // Runs when the ad ID lookup finishes. status is ignored, so googleAdID is stored whatever
        // the outcome. Then the permission flag is set true and the user agreement notice is shown
        // with the init context.
        TalsaRenUtil.getLocalGoogleAdID(context, new TalsaRenUtil.LMgetLocalGoogleAdIdListener() {

            @Override
            public void onComplete(int status, String googleAdID) {
                LMGooggleID = googleAdID;
                TalsaRenLogUtil.i(TAG, "此时初始化拿到的googleID：" + LMGooggleID);
                TalsaRenPermissionSharedPreferences.TalsaRenPermissionSetBool(context,true);
                TalsaRenUserAgrees.talsaRenUserAgreeNotice(context);

            }

        });
    }

    /**
     * AppsFlyer 链接初始化配置
     */
    public static void Afinit(Application application) {
        // The Application is kept statically so it stays available after this call, and
        // InitApplication receives the same instance.
        TalsaRen.application = application;
        mLenonGameApplication = new LenonGameApplication();
        mLenonGameApplication.InitApplication(TalsaRen.application);
    }

    /**
     * AppsFlyer 事件打点代码
     */
    public static void AfEvent(Context context, String eventName, Map<String, Object> eventValues) {
        // The event map is passed unchanged to trackEvent on the AppsFlyer singleton.
        AppsFlyerLib.getInstance().trackEvent(context, eventName, eventValues);
    }



    /**
     * Tapjoy 事件打点代码
     */
    public static void LemonTapjoyEvent(String name) {
        Tapjoy.trackEvent(name);
    }


    /**
     * lemon SDK 在进入游戏 onstart 执行代码
     */
    public static void lemonSDKonstart(Context context) {
        // context must be an Activity; any other context throws ClassCastException before the
        // handler is created.
        Tapjoy.onActivityStart((Activity) context);
        try {
            // Created only once per process and bound to the Looper of the thread that first calls
            // this; later calls reuse it. It handles only message 103, which it just logs.
            if (TalsaRenHandlerStart == null) {
                TalsaRenHandlerStart = new Handler() {
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case 103: {
                                TalsaRenLogUtil.i(TAG, "onstart执行");
                                TalsaRenLogUtil.i(TAG, "chartboost_thread_start:"
                                        + Thread.currentThread().getName());
                                break;
                            }
                        }
                    }
                };
            }
        } catch (IllegalStateException e) {

        }
    }

    /**
     * lemon SDK 在进入游戏 onRestart 执行代码
     */
    public static void lemonSDKonRestart(Context context) {
        // While a permission request is still flagged as required, confirmation runs again with
        // the permission list saved in TalsaRenLemonPermissionUtils each time the activity
        // restarts.
        if (TalsaRenLemonPermissionUtils.misRequirePermission) {
            TalsaRenLemonPermissionUtils.ConfirmPermission(TalsaRenLemonPermissionUtils.requestedPermissions, context);
        }
        try {
            TalsaRenLogUtil.i(TAG, "开始进入onRestart()方法");
            TalsaRenLogUtil.i(TAG, floatViewIsHave);
            TalsaRenLogUtil.i(TAG, floatViewServerID);
            // Message what 10 carries a map with keys serverId, idArrayList and ctx. If
            // TalsaRenHandler is null, sendMessage throws NullPointerException, which the
            // surrounding catch swallows.
            if (floatViewIsHave && floatViewServerID != null) {
                Message msg = new Message();
                msg.what = 10;
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("serverId", floatViewServerID);
                params.put("idArrayList", floatidArrayList);
                params.put("ctx", context);
                msg.obj = params;
                TalsaRenHandler.sendMessage(msg);
            }
        } catch (Exception e) {

        }
    }


    /**
     * lemon sdk 在onstop 执行代码
     */
    public static void lemonSDKonStop(Context context) {
        // Must receive an Activity, as in lemonSDKonstart, and pairs with Tapjoy.onActivityStart
        // there.
        Tapjoy.onActivityStop((Activity) context);
        TalsaRenLogUtil.i(TAG, "开始进入onStop()方法");
    }


    /**
     * lemon SDK 在onPause() 执行代码
     */
    public static void lemonSDKonPause(Context context) {
        try {
            TalsaRenLogUtil.i(TAG, "开始进入onPause()方法");
        } catch (Exception e) {

        }
    }


    /**
     * lemon sdk 在onActivityResults() 执行代码
     */
    public static void lemonSDKonActivityResults(int requestCode, int resultCode, Intent data,
                                                 Context context) {

        // Dispatch depends only on googletype, not on requestCode. Any value other than 1, 2 or 3
        // drops the result.
        if (googletype == 1) {
            TalsaRenLemonBtnGoogle.googleonActivityResult(requestCode, resultCode, data, context);
        } else if (googletype == 2) {
            TalsaRenGoogleLeaderboards.onActivityResultLeaderboards(requestCode, resultCode, data);
        } else if (googletype == 3) {

            TalsaRenPurchaseTstore.onActivityResults(requestCode, resultCode, data);
        }
    }


    /**
     * lemon sdk 在 onResume() 方法执行代码
     */
    public static void lemonSDKonResume(Context context) {
        try {
            // Created once, like TalsaRenHandlerStart. It logs on message 112 and, on 106, logs
            // the Facebook ad ID when TalsaRenAdstrack.AdId_fb is non-null. Both branches end in
            // break, so 106 has no other effect.
            if (TalsaRenHandlerResume == null) {
                TalsaRenHandlerResume = new Handler() {
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case 112: {
                                TalsaRenLogUtil.i(TAG, "开始进入onResume()方法");
                                break;
                            }

                            case 106: {
                                if (TalsaRenAdstrack.AdId_fb != null) {
                                    TalsaRenLogUtil.i(TAG, "fb ad begin.");
                                    TalsaRenLogUtil.i(TAG, "fb ad_id:" + TalsaRenAdstrack.AdId_fb);
                                    break;
                                }

                                break;
                            }
                        }
                    }

                    ;
                };
            }
        } catch (Exception e) {

        }
    }


    /**
     * lemon sdk  在 onDestroy() 方法中执行代码
     */
    public static void lemonSDKonDestory(Context context) {
        // Clears all pending callbacks and messages of the three handlers so none runs after the
        // activity is gone, then closes the database helper. The handler objects stay non-null, so
        // lemonSDKonstart and lemonSDKonResume reuse them and do not create new ones.
        TalsaRenLogUtil.i(TAG, "当前的activity：" + context);
        try {
            TalsaRenLogUtil.i(TAG, "开始进入onDestroy()方法");
            if (TalsaRenHandler != null) {
                TalsaRenHandler.removeCallbacksAndMessages(null);
            }
            if (TalsaRenHandlerStart != null) {
                TalsaRenHandlerStart.removeCallbacksAndMessages(null);
            }
            if (TalsaRenHandlerResume != null) {
                TalsaRenHandlerResume.removeCallbacksAndMessages(null);
            }
            if (db != null) {
                db.close();
                // Nulling db makes the null check skip a second close on a repeated call; init
                // assigns a new helper.
                db = null;
            }
        } catch (Exception e) {
        }
    }

    // naver 论坛
    public static void startNaverCafeHome(final Context context) {
        Log.e(TAG, "into-startNaverCafeHome");
        Activity activity = (Activity) context;
        // The cafe page is opened on the UI thread, so this can be called from any thread, but
        // context must be an Activity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LongtuCafeHomePage.startCafeHomePage(context);
            }

            ;
        });
    }

    @SuppressLint("NewApi")
    public static void Lemonkeys(Context context) {
        Activity activity = (Activity) context;
        int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Requests content for the named placement and shows it as soon as the request succeeds.
     * Failures and the other callbacks are ignored, so the caller gets no result; context is not
     * used.
     */
    public static void requestPlacement(Context context, final String placementName) {


        Tapjoy.getPlacement(placementName, new TJPlacementListener() {
            public void onContentDismiss(TJPlacement placement) {
                // When the content is dismissed, the static dismissContent is called on
                // TJPlacement.
                TJPlacement.dismissContent();
            }

            @Override
            public void onClick(TJPlacement placement) {

            }

            @Override
            public void onContentReady(TJPlacement placement) {

            }

            @Override
            public void onContentShow(TJPlacement arg0) {

            }

            @Override
            public void onPurchaseRequest(TJPlacement arg0, TJActionRequest arg1, String arg2) {

            }

            @Override
            public void onRequestFailure(TJPlacement arg0, TJError arg1) {

            }

            @Override
            public void onRequestSuccess(TJPlacement placement) {
                // 当成功到请求到展示位置的内容后，调用showContent()来显示内容。
                placement.showContent();
            }

            @Override
            public void onRewardRequest(TJPlacement arg0, TJActionRequest arg1, String arg2, int arg3) {

            }

        }).

                requestContent();

    }


    /**
     * 谷歌排行榜
     */
    public static void GoogleLeaderboards(Activity activity) {
        TalsaRenGoogleLeaderboards.mLeaderboards(activity);
    }

    public static void GoogleshowLeaderboards(Activity activity, String id) {
        TalsaRenGoogleLeaderboards.showLeaderboards(activity, id);
    }

    public static void GoogleSubmitLeaderboards(Activity activity, String id, long leaderboardScore) {
        TalsaRenGoogleLeaderboards.showConnectLeaderboards(activity, id, leaderboardScore);
    }

    /**
     * 谷歌成就
     */
    public static void GoogleShowAchievementsRequested(Activity activity) {
        TalsaRenGoogleLeaderboards.AchievementshowRequested(activity);
    }

    /**
     * step is passed to AchieSubmit as an int. GoogleSubmitAchievements takes no step and calls
     * DirectlyAchie instead.
     */
    public static void GoogleSubmitAchievementsRequested(Activity activity, String id, int step) {
        TalsaRenGoogleLeaderboards.AchieSubmit(activity, id, step);
    }

    public static void GoogleSubmitAchievements(Activity activity, String id) {
        TalsaRenGoogleLeaderboards.DirectlyAchie(activity, id);
    }

    /**
     * Login state is inferred only from LOGIN_AUTH_TOKEN: null or empty means logged out.
     */
    public static boolean isLogin() {
        if (LOGIN_AUTH_TOKEN == null || LOGIN_AUTH_TOKEN.equals("")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Stores the listener, then posts message 8 with the context to TalsaRenHandler, which runs
     * the login center. TalsaRenHandler must already be set, otherwise sendMessage throws
     * NullPointerException on the caller's thread.
     */
    public static void lemonLoginCenter(final Context context,
                                        ILemonLoginCenterListener iLemonLoginCenterListener) {
        TalsaRen.iLemonLoginCenterListener = iLemonLoginCenterListener;
        Message msg = new Message();
        msg.what = 8;
        msg.obj = context;
        TalsaRenHandler.sendMessage(msg);
    }

    public static void TalsaRenBind(final Context context,
                                     final IPersonCenterListener personCenterListener) {
        // Builds a binding dialog from a style and layout looked up by name. Its width and height
        // are set from the display size after show(); context must be an Activity.
        final Dialog myDialog = new Dialog(context,
                TalsaRenRhelper.getStyleableResIDByName(context, "my_dialog"));
        myDialog.setContentView(TalsaRenRhelper.getLayoutResIDByName(context, "layout_account_bind"));
        myDialog.show();
        Display dw = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = myDialog.getWindow().getAttributes();
        lp.width = dw.getWidth();
        lp.height = dw.getHeight();
        myDialog.getWindow().setAttributes(lp);
        // The three views are found by id name. If the layout lacks one, findViewById returns null
        // and the setOnClickListener call below throws.
        ImageView close = (ImageView) myDialog.findViewById(TalsaRenRhelper
                .getIdResIDByName(context, "com_funapps_close"));
        RadioButton bindgoogle = (RadioButton) myDialog.findViewById(TalsaRenRhelper
                .getIdResIDByName(context, "com_funapps_logingp"));
        RadioButton becomeoauth = (RadioButton) myDialog.findViewById(TalsaRenRhelper
                .getIdResIDByName(context, "com_funapps_loginfb"));

        // Each choice dismisses the dialog before starting its flow. The Google path passes the
        // mode string "bands" and does not use personCenterListener; the Facebook path receives
        // it.
        bindgoogle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                TalsaRenLemonBtnGoogle.googlelogin(context, "bands");
            }
        });
        becomeoauth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                TalsaRenLemonBundFacebook.TalsaRenLemonbtnfacebook(context,
                        personCenterListener);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

    }

    public static void lemonLoginCenterLogout(final Context context,
                                              ILogoutListener iLogoutListener) {
        TalsaRenLemonLogout.logout(context, iLogoutListener);
    }

    public static void lemonNotice(final Context context) {
        TalsaRenLemonNotice.talsaRenNotice(context);
    }

    /**
     * Keeps only the latest listener in googleplayv3Listener. googles receives itemId before
     * payExt, the reverse of this method's parameter order.
     */
    public static void googlePlayV3(Context context, String payExt, String itemId,
                                    String serverId, IGoogleInAppPurchaseV3Listener googleplayv3Listener) {
        TalsaRenLogUtil.i(TAG, "开始调用googlePlayV3()方法");
        TalsaRenLogUtil.i(TAG, "被研发传进来的context对象：" + context);
        TalsaRenLogUtil.i(TAG, ">>>>>>>>>>>>");
        TalsaRenLogUtil.i(TAG, "开始调用google界面充值.");
        TalsaRen.googleplayv3Listener = googleplayv3Listener;
        TalsaRenGooglePlayV3Activity.googles(context, itemId, payExt, serverId);
    }

    /**
     * The listener is both stored in tstoreListenter and passed directly to
     * TalsaRenPurchaseTstore.LMTstore.
     */
    public static void LMTstore(Context context, String itemId, String serverId, String payExt,
                                ITstoreListener tstoreListenter) {
        TalsaRenLogUtil.i(TAG, "开始调用LMNstore()方法");
        TalsaRenLogUtil.i(TAG, "被研发传进来的context对象：" + context);
        TalsaRenLogUtil.i(TAG, ">>>>>>>>>>>>");
        TalsaRenLogUtil.i(TAG, "开始调用LMNstore界面充值.");
        TalsaRen.tstoreListenter = tstoreListenter;
        TalsaRenPurchaseTstore.LMTstore(context, itemId, serverId, payExt, tstoreListenter);
    }

    public static void PersonCenter(final Context context,
                                    final IPersonCenterListener personCenterListener) {
        Activity activity = (Activity) context;
        // The listener field is assigned inside the UI-thread runnable, so it changes only when
        // the runnable runs. context must be an Activity.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                web_Person_CenterListener = personCenterListener;
                TalsaRenPersoncenter.lemonPersonCenter(context, web_Person_CenterListener);
            }
        });
    }

    /**
     * Stores the listener in permissions and passes the same listener to the permission request.
     */
    public static void Permissionsr(Context context, String[] permissions,
                                    IPermissions Ipermissions) {
        TalsaRen.permissions = Ipermissions;
        TalsaRenPermissions.talsaRenPermissions(context, permissions, Ipermissions);

    }

    /*
     * Invoke webapi request async, don't need ticket.
     */
    public static void asyncRequestWithoutTicket(final String url, final Bundle parameters,
                                                 final String httpMethod, final IRequestWithoutTicketListener listener) {
        // check if url is empty.
        if (url.equals("")) {
            // An empty url returns without any listener call. A null url throws
            // NullPointerException on the caller's thread.
            TalsaRenLogUtil.i(TAG, "Async request url is empty.");
            return;
        }
        // Each call starts its own thread, and the listener is called on that thread, not the UI
        // thread. FileNotFoundException and MalformedURLException extend IOException, so they must
        // be caught first. Other runtime exceptions end the thread with no callback.
        new Thread() {
            public void run() {
                try {
                    String strResult = TalsaRenUtil.openUrl(url, httpMethod, parameters, "");
                    listener.onComplete(strResult);
                } catch (FileNotFoundException e) {
                    TalsaRenLogUtil.i(TAG, "onFileNotFoundException:" + e.getMessage());
                    listener.onFileNotFoundException(e);
                } catch (MalformedURLException e) {
                    TalsaRenLogUtil.i(TAG, "MalformedURLException:" + e.getMessage());
                    listener.onMalformedURLException(e);
                } catch (IOException e) {
                    TalsaRenLogUtil.i(TAG, "IOException:" + e.getMessage());
                    listener.onIOException(e);
                }
            }

        }.start();
    }

    /*
     * Invoke webapi request async.
     */
    public static void asyncRequest(final String url, final Bundle parameters,
                                    final String httpMethod, final IRequestListener listener) {
        // check if url is empty.
        if (url.equals("")) {
            // As in asyncRequestWithoutTicket, an empty url produces no callback.
            TalsaRenLogUtil.i(TAG, "Async request url is empty.");
            return;
        }
        // The mode is read from TalsaRenAdstrack.LemonRsaORNot when the thread runs. 0 sends the
        // parameters as they are, 1 wraps them in a ticket, and any other value ends the thread
        // with no callback.
        new Thread() {
            public void run() {
                try {
                    if (TalsaRenAdstrack.LemonRsaORNot == 0) {
                        // Plain mode: TalsaRenResponse splits the reply into code, message and
                        // data, which go unchanged to the listener.
                        String strResult = TalsaRenUtil.openUrl(url, httpMethod, parameters, "");
                        TalsaRenResponse response = new TalsaRenResponse(strResult);
                        int code = response.getCode();
                        String msg = response.getMessage();
                        String data = response.getData();
                        TalsaRenLogUtil.i(TAG, "非 ticket response：" + code);
                        TalsaRenLogUtil.i(TAG, "非 ticket response：" + msg);
                        TalsaRenLogUtil.i(TAG, "非 ticket response：" + data);
                        listener.onComplete(code, msg, data);

                    } else {
                        if (TalsaRenAdstrack.LemonRsaORNot == 1) {
                            // uid is copied into the ticket only when it is non-empty.
                            TalsaRenTicket ticket = new TalsaRenTicket();
                            if (null != parameters) {
                                String uid = parameters.getString("uid");
                                if (!TextUtils.isEmpty(uid)) {
                                    ticket.setUid(uid);
                                }

                                // add RSA encrypt
                                final String passwordStr = parameters.getString("password");
                                if (!TextUtils.isEmpty(passwordStr)) {
                                    // The password is replaced in the caller's Bundle by its
                                    // RSA-encrypted form. Passing the same Bundle to another call
                                    // would therefore encrypt the already encrypted value.
                                    final String pwdEncrypt = TalsaRenRsa.rsaEncrypt(passwordStr);
                                    parameters.remove("password");
                                    parameters.putString("password", pwdEncrypt);
                                }
                            }

                            // The whole parameter Bundle is serialised by ticket.toJson and sent
                            // as the single parameter ticket.
                            ticket.setParams(parameters);
                            Bundle paramsTs = new Bundle();
                            paramsTs.putString("ticket", ticket.toJson());

                            String strResult = TalsaRenUtil.openUrl(url, httpMethod,
                                    paramsTs, "");

                            TalsaRenLogUtil.i(TAG, "sendTicket Response:" + strResult);

                            // A literal "null" reply is reported as code 300, message error and
                            // empty data.
                            if (strResult.equals("null")) {
                                listener.onComplete(300, "error", "");
                                return;
                            } else {
                                int intCode = -1;
                                String ticketSdata = "";
                                try {
                                    final JSONObject json = new JSONObject(strResult);
                                    final JSONObject ticketJson = json.getJSONObject("ticket");
                                    // A missing code, msg, ticket_sdata or ticket_sign key throws
                                    // JSONException, which the catch below handles.
                                    intCode = ticketJson.getInt("code");
                                    String strMsg = ticketJson.getString("msg");
                                    ticketSdata = ticketJson.getString("ticket_sdata");
                                    String ticketSign = ticketJson.getString("ticket_sign");
                                    // Code 130 returns before the signature check, with
                                    // ticket_sdata passed on unchecked.
                                    if (intCode == 130) {
                                        listener.onComplete(intCode, strMsg, ticketSdata);
                                        return;
                                    }

                                    // verify sign
                                    String ticket_SData = TalsaRenTicket
                                            .extractTicketSdata(strResult);

                                    // --- begin verify sign
                                    String sign = TalsaRenTicket.cert + ticket_SData + intCode
                                            + strMsg;
                                    // The expected signature is the MD5 of cert, then the
                                    // ticket_sdata text taken from the raw reply by
                                    // extractTicketSdata, then the code and msg, joined with no
                                    // separator. For example, code 0 and msg ok append "0ok" after
                                    // the data text. The result must equal ticket_sign exactly.
                                    String ssign = TalsaRenUtil.md5(sign);
                                    TalsaRenLogUtil.i(TAG, "服务器 md5Source："
                                            + ticket_SData + intCode + strMsg);
                                    TalsaRenLogUtil.i(TAG, "ssss："
                                            + ticket_SData + "...." + intCode + "...."
                                            + strMsg);
                                    TalsaRenLogUtil.i(TAG, "服务器sign：" + ticketSign);
                                    TalsaRenLogUtil.i(TAG, "客户端sign：" + ssign);

                                    if (ticketSign.equals(ssign)) {
                                        TalsaRenLogUtil.i(TAG, "验证签名成功");
                                        // On a match, ticket_sdata is parsed and its data field
                                        // read as a string. "[]" means no data and becomes an
                                        // empty string. Otherwise data must be a JSON object,
                                        // which is passed on re-serialised.
                                        final JSONObject sjson = new JSONObject(ticketSdata);
                                        final String sjsonData = sjson.getString("data");
                                        TalsaRenLogUtil.i(TAG, "解析之后得到的data:" + sjsonData);

                                        if (sjsonData.equals("[]")) {
                                            listener.onComplete(intCode, strMsg, "");
                                        } else {
                                            JSONObject json_s = new JSONObject(sjsonData);
                                            TalsaRenLogUtil.i(TAG, "json_s:" + json_s);
                                            listener.onComplete(intCode, strMsg, json_s.toString());
                                        }
                                    } else {
                                        TalsaRenLogUtil.i(TAG, "验证签名失败");
                                        // A mismatch reports -1 with empty data, whatever code the
                                        // server sent.
                                        intCode = -1;
                                        strMsg = "验证签名失败";
                                        listener.onComplete(-1, "验证签名失败", "");
                                    }
                                    // --- end
                                    TalsaRenLogUtil.i(TAG, "ticket response：" + intCode);
                                    TalsaRenLogUtil.i(TAG, "ticket response：" + strMsg);
                                    TalsaRenLogUtil.i(TAG, "ticket response：" + ticketSdata);
                                } catch (Exception e) {
                                    // Any exception in parsing or checking, including data that is
                                    // not a JSON object, reports the last intCode read with a
                                    // fixed Korean retry message. That code is -1 if the failure
                                    // came before the code was parsed.
                                    listener.onComplete(intCode, "데이터 해석 오류. 다시 시도해 주십시오.",
                                            "");
                                    TalsaRenLogUtil.i(TAG, e.getMessage());
                                }
                            }
                        }
                    }
                } catch (FileNotFoundException e) {
                    TalsaRenLogUtil.i(TAG, "onFileNotFoundException:" + e.getMessage());
                    listener.onFileNotFoundException(e);
                } catch (MalformedURLException e) {
                    TalsaRenLogUtil.i(TAG, "MalformedURLException:" + e.getMessage());
                    listener.onMalformedURLException(e);
                } catch (IOException e) {
                    TalsaRenLogUtil.i(TAG, "IOException:" + e.getMessage());
                    listener.onIOException(e);
                }
            }

        }.start();
    }

    /**
     * Callback of asyncRequest, called on the request thread. onComplete receives the server code
     * in plain mode, 300 for a "null" reply, 130 unchecked, or -1 for a bad signature.
     */
    public interface IRequestListener {

        void onFileNotFoundException(FileNotFoundException e);

        void onMalformedURLException(MalformedURLException e);

        void onIOException(IOException e);

        void onComplete(int errCode, String message, String data);

    }

    public interface IRequestUploadListener {
        void onComplete(int errCode, String erJeson);
    }

    public interface IRequestUploadFbListener {
        void onComplete(String erJeson);
    }

    public interface IGooglePlusLoginListener {
        void onComplete(int errCode, String uid, String token, String errMsg);
    }

    public interface ITwitterLoginListener {
        void onComplete(int errCode, String screenname, String uid, String errMsg);
    }

    public interface ITwitterShareListener {
        void onComplete(int errCode, String errMsg);
    }

    public interface IFaceBookLoginListener {
        void onComplete(int errCode, String uid, String name, String errMsg);
    }

    public interface ISinaLoginListener {
        void onComplete(int errCode, String uid, String token, String errMsg);
    }

    public interface IQQLoginListener {
        void onComplete(int errCode, String uid, String token, String errMsg);
    }

    /**
     * Callback of asyncRequestWithoutTicket; onComplete receives the raw reply string, called on
     * the request thread.
     */
    public interface IRequestWithoutTicketListener {
        void onFileNotFoundException(FileNotFoundException e);

        void onMalformedURLException(MalformedURLException e);

        void onIOException(IOException e);

        void onComplete(String str);
    }

    public interface ITicketRequestListener {
        void onFileNotFoundException(FileNotFoundException e);

        void onMalformedURLException(MalformedURLException e);

        void onIOException(IOException e);

        void onJSONException(JSONException e);

        void onComplete(TalsaRenTicket ticket);
    }

    /**
     * Stored by Permissionsr and passed on with the permission request.
     */
    public interface IPermissions {

        void onComplete(int errCode);
    }

    public interface ICLstoreListener {
        void onComplete(int errCode, String errJeson);
    }

    public interface INstoreListener {

        void onComplete(int errCode, String errJeson);
    }

    /**
     * Kept by LMTstore and handed to the Tstore purchase flow.
     */
    public interface ITstoreListener {
        void onComplete(int errCode, String errJeson);
    }

    /**
     * Used by PersonCenter and by the Facebook path of TalsaRenBind. Its method is the lowercase
     * oncomplete, unlike most listeners here.
     */
    public interface IPersonCenterListener {
        void oncomplete(String action, int errCode, String message);
    }

    /**
     * Stored in iLemonLoginCenterListener by lemonLoginCenter before the handler message is sent.
     */
    public interface ILemonLoginCenterListener {
        void onComplete(String type, int errCode, String message, String loginData);


    }

    public interface IPopupwindowLoginCenterListener {
        void onComplete(String type, int errCode, String message, String loginData);


    }

    public interface IBindAccountListener {
        void onComplete(int errCode, String errJeson, String data);

    }

    /**
     * Stored in googleplayv3Listener by googlePlayV3.
     */
    public interface IGoogleInAppPurchaseV3Listener {
        void onComplete(int errCode, String jsonResult);

    }

    public interface SamSungIAPPurchaseListener {
        void onComplete(int errCode, String jsonResult);

    }

    public interface ILoginListener {
        void onComplete(int errCode, String jsonResult, String jsonData);

    }

    /**
     * Stored by init in icallbackListener; init itself does not call it.
     */
    public interface IInitCallbackListener {
        void onComplete(int errCode, String jsonResult);

    }

    public interface IPermissionUtilsListener {
        void onComplete(int errCode, String jsonResult);

    }

    public interface IPurchaseListener {
        void onComplete(int errCode, String jsonResult);

    }

    /**
     * Passed by lemonLoginCenterLogout straight to TalsaRenLemonLogout.logout.
     */
    public interface ILogoutListener {
        void onComplete(int errCode, String jsonResult);

    }

    public interface ILemonAddEventLogListener {
        void onComplete(int errCode, String jsonResult);

    }

    public interface ILemonRoleList {
        void onComplete(int errCode, String serverIDAndserverName);

    }

    public interface IServerListListener {
        void oncomplete(int errCode, String errJeson);

    }

    /**
     * Type of the TapjoyPushListener field; the push toggle methods above do not call it.
     */
    public interface ILemonTapjoyPushListener {
        void onComplete(int errCode, String jsonResult);

    }

    public interface ILemonGoogleLeaderboards {
        void oncomplete(int errCode, String errJeson);


    }

    /**
     * Result of LMRecourseAgree: 0 when the accept button is pressed and -1 on decline, each with
     * a fixed Chinese text, and no call at all for unsupported languages.
     */
    public interface ILMRescourseDownAgree {
        void onComplete(int errCode, String jsonResult);

    }


}
