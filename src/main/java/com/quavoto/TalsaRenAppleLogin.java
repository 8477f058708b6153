/*
 * Runs an Apple sign-in through LTGame_AppleSignIn and hands the resulting id token to one of two
 * server calls: auto-registration for login, or binding an Apple account to the current session.
 * Both calls post a form through TalsaRen.asyncRequest, show a progress dialog until the reply
 * comes, and on success store the account in two local tables through the shared static db helper.
 * Login success also fills TalsaRen's LOGIN_AUTH_* fields and always ends in the login listener. A
 * successful bind ends in a handler message instead. Errors reach the listeners as negative codes
 * or the server's own code.
 */
package com.quavoto;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.dialog.TalsaRenProgressDialogUtil;
import com.talsaren.android.personcenter.TalsaRenPersoncenter;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.quavoto.applelogin.LTGame_AppleSignIn;
import com.quavoto.applelogin.LTGame_AppleSignIn_Listener;
import com.sqlite.TalsaRenDBHelper;
import com.tapjoy.Tapjoy;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so overlapping sign-ins share the db helper and the sign-in object
 * below.
 */
public class TalsaRenAppleLogin {
    private static final String TAG = "TalsaRenAppleLogin";
    /**
     * Reassigned at the start of each server call and read later inside the asynchronous reply
     * callbacks.
     */
    public static TalsaRenDBHelper db = null;

    /**
     * type must be non-null, since equals is called on it. Exactly "login" picks the registration
     * path, and any other value picks binding. When Apple_ClientID is null, the method returns
     * without starting sign-in or calling any listener.
     */
    public static void applelogin(final Context context, final String type) {
        if (TalsaRenAdstrack.Apple_ClientID != null) {
            // A new sign-in object replaces the previous one in the static field on every call.
            mLTGame_AppleSignIn = new LTGame_AppleSignIn(context);
            mLTGame_AppleSignIn.AppleSignInlogin(TalsaRenAdstrack.Apple_ClientID, TalsaRenAdstrack.Apple_RedirectUri,
                    TalsaRenAdstrack.Apple_State, new LTGame_AppleSignIn_Listener() {
                @Override
                public void AppleSignIn_Success(String stateString, String codeString, String id_tokenString) {
                    Log.i(TAG, " AppleSignIn_Success state = " + stateString);
                    // Success forwards only the id token; the state and code strings are just
                    // logged.
                    if (type.equals("login")) {
                        apple_autoRegist(context, id_tokenString, TalsaRen.iLemonLoginCenterListener);
                    } else {
                        appleBund(context, id_tokenString, TalsaRen.web_Person_CenterListener);
                    }
                }

                @Override
                public void AppleSignIn_Fail() {
                    Log.i(TAG, " AppleSignIn_Fail ");
                    if (type.equals("login")) {
                        // Failure and cancel report -1 to the login listener but -2 to the
                        // person-center listener, with distinct messages for each case.
                        TalsaRen.iLemonLoginCenterListener.onComplete("apple", -1, "AppleSignIn_Fail", null);
                    } else {
                        TalsaRen.web_Person_CenterListener.oncomplete("apple", -2, "AppleBind_Fail");
                    }
                }

                @Override
                public void AppleSignIn_Cancel() {
                    Log.i(TAG, " AppleSignIn_Cancel ");
                    if (type.equals("login")) {
                        TalsaRen.iLemonLoginCenterListener.onComplete("apple", -1, "AppleSignIn_Cancel", null);
                    } else {
                        TalsaRen.web_Person_CenterListener.oncomplete("apple", -2, "AppleBind_Cancel");
                    }
                }
            });
        }
    }

    /**
     * 自动注册
     */
    public static void apple_autoRegist(final Context context, final String access_token ,
                                        final TalsaRen.ILemonLoginCenterListener loginListener) {
        // Builds the registration form, posts it, and on reply updates global auth state,
        // analytics and local storage before notifying loginListener. The listener codes are the
        // server code, -1 for a local failure, and -2, -3 or -4 for I/O, file-not-found and
        // malformed-URL exceptions.
        TalsaRenProgressDialogUtil.getInstance().startProgressDialog(context);
        db = TalsaRenDBHelper.getInsatnce(context);
        final Bundle bundle = new Bundle();
        bundle.putString("mob_id", "111111");
        bundle.putString("access_token",access_token);
        bundle.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
        bundle.putString("expand_mark", "apple");
        // Falls back to the MAC address only when TalsaRen.UUID is null; udid2 is passed as is.
        bundle.putString("udid", TalsaRen.UUID != null ? TalsaRen.UUID : TalsaRenUtil.getLocalMacAddress(context));
        bundle.putString("udid2", TalsaRen.LMGooggleID);
        bundle.putString("product_id", TalsaRen.GAME_ID);
        bundle.putString("union_id", TalsaRen.UNION_ID);
        bundle.putString("child_union_id", TalsaRen.UNION_SUB_ID);
        bundle.putString("game_code", TalsaRen.GAMECODE);
        bundle.putString("v", "Android2.0.3");
        // The signature is the md5 of "111111", GAMECODE and KEY concatenated in that order, so it
        // must use the same literal as mob_id above.
        bundle.putString("sign", TalsaRenUtil.md5("111111" + TalsaRen.GAMECODE + TalsaRen.KEY));


        TalsaRenProgressDialogUtil.getInstance().startProgressDialog(context);
        TalsaRen.asyncRequest(TalsaRen.API_FREGIST_URL, bundle, "POST",
                new TalsaRen.IRequestListener() {
                    @Override
                    public void onComplete(int errorCode, String errorMsg, String content) {
                        TalsaRenLogUtil.i(TAG, "code:" + errorCode);
                        TalsaRenLogUtil.i(TAG, "msg:" + errorMsg);
                        TalsaRenLogUtil.i(TAG, "data:" + content);

                        // Closed before any branching, so the dialog goes away on every server
                        // reply.
                        TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
                        if (errorCode == 0) {
                            TalsaRenLogUtil.i(TAG, "让popup消失");
                            // Message 2 carries the login center's root view and is posted before
                            // the reply is parsed, so it goes out even if parsing then fails.
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = TalsaRenLemonLoginCenters.rootView;
                            TalsaRen.TalsaRenHandler.sendMessage(msg);

                            try {
                                // All three fields are read with getString, so a reply missing any
                                // of them throws into the catch below.
                                JSONObject data = new JSONObject(content);
                                final String userid = data.getString("user_id");
                                final String signToken = data.getString("sign");
                                String userName = data.getString("user_name");//返回的名称
                                // Throws when user_name has no "@"; the catch below then logs it,
                                // and the listener is told -1 with the raw content.
                                final String accountName = userName.substring(0,userName.indexOf("@"));
                                // Stored globally before the listener runs, so code reacting to
                                // onComplete can read the user id, sign token and raw reply.
                                TalsaRen.LOGIN_AUTH_USERID = userid;
                                TalsaRen.LOGIN_AUTH_TOKEN = signToken;
                                TalsaRen.LOGIN_AUTH_DATA = content;

                                TalsaRen.LemonTapjoyEvent("login");
                                Map<String, Object> eventValues = new HashMap<String, Object>();
                                eventValues.put("userid", userid);
                                TalsaRen.AfEvent(context, "Login_Account", eventValues);
                                Tapjoy.setUserID(userid);
                                // Keyed by user id: a first login inserts a row, and later logins
                                // overwrite it with the new name and token.
                                if (db.hasNoLemonAccount(userid)) {
                                    TalsaRenLogUtil.i(TAG, userid);
                                    TalsaRenLogUtil.i(TAG, "进行插入");
                                    db.insert_lemonaccount_pwd("apple", userName, accountName, access_token, userid);
                                } else {
                                    if (!db.hasNoLemonAccount(userid)) {
                                        TalsaRenLogUtil.i(TAG, "进行修改");
                                        db.updateLemonData("apple", userName, accountName, access_token, userid);
                                    }
                                }

                                // 用于保存数据的
                                Cursor lemonAccountTwice = db.select_lemonaccountTwice();
                                if (lemonAccountTwice.getCount() == 0) {
                                    db.insert_lemonaccount_pwdTwice("apple", userName, accountName, access_token, userid);
                                } else {
                                    db.updateLemonDataTwice("apple", userName, accountName, access_token, userid);
                                }
                                lemonAccountTwice.close();
                            } catch (Exception e) {
                                TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
                                TalsaRenExceptionUtil.handle(e);
                                // Reassigning the callback parameter makes the final listener call
                                // report -1 while still passing the original message and content.
                                errorCode = -1;
                            }
                        }
                        // Runs for every server reply, success or not, and also after a parse or
                        // database failure in the block above, which reports -1.
                        loginListener.onComplete("apple", errorCode, errorMsg, content);
                    }

                    // Transport failures skip the success work entirely and pass an empty content
                    // string.
                    @Override
                    public void onIOException(IOException e) {
                        TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
                        loginListener.onComplete("apple", -2, e.getMessage(), "");
                    }

                    @Override
                    public void onFileNotFoundException(FileNotFoundException e) {
                        TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
                        loginListener.onComplete("apple", -3, e.getMessage(), "");
                    }

                    @Override
                    public void onMalformedURLException(MalformedURLException e) {
                        TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
                        loginListener.onComplete("apple", -4, e.getMessage(), "");
                    }
                });
    }

    /**
     * 苹果绑定接口
     *
     * @param context
     * @param listener
     * @param access_token
     */
    public static void appleBund(final Context context, final String access_token, final TalsaRen.IPersonCenterListener listener) {
        db = TalsaRenDBHelper.getInsatnce(context);
        TalsaRenProgressDialogUtil.getInstance().startProgressDialog(context);
        Bundle bundle = new Bundle();
        // Unlike the registration form, mob_id here is TalsaRen.UUID with no MAC-address fallback.
        bundle.putString("mob_id", TalsaRen.UUID);
        bundle.putString("third_mob_id", "111111");
        bundle.putString("access_token", access_token);
        // Sends the sign token that a prior login stored in LOGIN_AUTH_TOKEN, so binding relies on
        // apple_autoRegist or another login having run first.
        bundle.putString("token", TalsaRen.LOGIN_AUTH_TOKEN);
        bundle.putString("expand_mark", "apple");
        bundle.putString("product_id", TalsaRen.GAME_ID);
        bundle.putString("game_code", TalsaRen.GAMECODE);
        TalsaRen.asyncRequest(TalsaRen.bund, bundle, "POST",
                new TalsaRen.IRequestListener() {
                    @Override
                    public void onComplete(int errorCode, String errorMsg, String content) {
                        // Stopped once for every server reply, so none of the branches below needs
                        // to stop it again.
                        TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
                        Log.i(TAG, errorCode + "..." + errorMsg + "..." + content);
                        // 2031 posts message 20; any other non-zero code, or a reply that does not
                        // parse, goes to the listener.
                        if (errorCode == 0) {
                            // The person-center view is dismissed before parsing, so it closes
                            // even when the reply then fails to parse.
                            if (TalsaRenPersoncenter.rootView != null) {
                                TalsaRenPersoncenter.rootView.dismiss();
                            }
                            try {
                                JSONObject temp = new JSONObject(content);
                                String user_id = temp.getString("user_id");
                                TalsaRen.LOGIN_AUTH_USERID = user_id;
                                String user_name = temp.getString("user_name");
                                // Only LOGIN_AUTH_USERID is updated here; the token and data
                                // fields keep their values from the earlier login.
                                if (db.hasNoLemonAccount(user_id)) {
                                    // The bind path stores the literal "111111" as the account
                                    // name rather than deriving it from user_name as login does.
                                    db.insert_lemonaccount_pwd("apple", user_name, "111111", access_token, user_id);
                                } else {
                                    db.updateLemonData("apple", user_name, "111111", access_token, user_id);
                                }

                                // 用于保存数据的
                                Cursor lemonAccountTwice = db.select_lemonaccountTwice();
                                if (lemonAccountTwice.getCount() == 0) {
                                    db.insert_lemonaccount_pwdTwice("apple", user_name, "111111", access_token, user_id);
                                } else {
                                    db.updateLemonDataTwice("apple", user_name, "111111", access_token, user_id);
                                }
                                lemonAccountTwice.close();
                                // Message 21 carries a map of type, user id and name for the
                                // handler; it is posted only after both table writes finish.
                                Message msg = new Message();
                                msg.what = 21;
                                HashMap<String, String> doHashMap = new HashMap<String, String>();
                                doHashMap.put("type", "apple");
                                doHashMap.put("userid", user_id);
                                doHashMap.put("name", user_name);
                                msg.obj = doHashMap;
                                TalsaRen.TalsaRenHandler.sendMessage(msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.oncomplete("apple", -1, e.getMessage());
                            }
                        } else if (errorCode == 2031) {
                            // Code 2031 hands the handler the caller's Context as the message
                            // object instead of a map.
                            Message msg = new Message();
                            msg.what = 20;
                            msg.obj = context;
                            TalsaRen.TalsaRenHandler.sendMessage(msg);
                        } else {
                            listener.oncomplete("apple", errorCode, errorMsg);
                        }
                    }

                    // The transport exception codes match those used by apple_autoRegist, but here
                    // they are reported without a content argument.
                    @Override
                    public void onIOException(IOException e) {
                        TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
                        listener.oncomplete("apple", -2, e.getMessage());
                    }

                    @Override
                    public void onFileNotFoundException(FileNotFoundException e) {
                        TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
                        listener.oncomplete("apple", -3, e.getMessage());
                    }

                    @Override
                    public void onMalformedURLException(MalformedURLException e) {
                        TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
                        listener.oncomplete("apple", -4, e.getMessage());
                    }
                });
    }

    private static LTGame_AppleSignIn mLTGame_AppleSignIn;
}
