/*
 * Sends the outcome of Google sign-in to the game backend and records it locally.
 * googlePlusAutoRegister posts a signed login request and, on success, saves the returned user id
 * and token in TalsaRen's static fields and upserts the account into two SQLite tables.
 * googlePlusBund posts a request linking the Google id to the account behind the current login
 * token and reports success through a handler message. Both derive the Google id the same way into
 * the static googleuid and map IO, file-not-found and malformed-URL failures to -2, -3 and -4.
 * asyncRequestGooglePlus and postGooglePlusAuth are a separate form-POST path on a worker thread.
 */
package com.quavoto.authorization.googleplus;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.dialog.TalsaRenProgressDialogUtil;
import com.talsaren.android.personcenter.TalsaRenPersoncenter;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.quavoto.TalsaRenLemonLoginCenters;
import com.sqlite.TalsaRenDBHelper;
import com.tapjoy.Tapjoy;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TalsaRenLemonGoogleHttpRequest {

    private static final String TAG = "TalsaRenGoogleHttpRequest";

    public static TalsaRenDBHelper db;
    /**
     * Holds the last derived Google id. The request callbacks read this field when the response
     * arrives, so a second call started before the first completes changes the id that the first
     * one stores.
     */
    public static String googleuid = "";
    static String nick_name;

    public static void googlePlusAutoRegister(final Context context, String uid ,final String nick_name, final String access_token, final TalsaRen.ILemonLoginCenterListener googlePlusLoginListener) {

        db = TalsaRenDBHelper.getInsatnce(context);
        TalsaRenProgressDialogUtil.getInstance().startProgressDialog(context);
        Bundle parameters = new Bundle();
        // Except for the two listed game ids, TalsaRen.googlegameid is appended to the Google
        // account id; for example, uid "123" with suffix "G" gives "123G". This value is both
        // mob_id and the first part of the signature.
        if(!TalsaRen.GAME_ID.equals("1020018") && !TalsaRen.GAME_ID.equals("1021018")){
            googleuid = uid+TalsaRen.googlegameid;
            Log.i(TAG,"不是蜀门--有gameid");
        }else{
            googleuid = uid;
            Log.i(TAG,"蜀门--无gameid");
        }
        parameters.putString("mob_id",googleuid);
        parameters.putString("access_token", access_token);
        parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
        parameters.putString("expand_mark","google");
        // When TalsaRen.UUID is unset, the device MAC address is sent as udid instead.
        if (TalsaRen.UUID != null){
            parameters.putString("udid", TalsaRen.UUID);
        }else {
            /**
             * TalsaRen.UUID == null的情况
             *--------------BEGIN------------------
             */
            String macid = TalsaRenUtil.getLocalMacAddress(context);
            parameters.putString("udid", macid);
            /**
             *--------------END------------------
             */
        }
        // udid2 is taken from TalsaRen.LMGooggleID as it stands, with no fallback.
        parameters.putString("udid2",TalsaRen.LMGooggleID);
        parameters.putString("product_id", TalsaRen.GAME_ID);
        parameters.putString("union_id", TalsaRen.UNION_ID);
        parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
        parameters.putString("game_code", TalsaRen.GAMECODE);
        parameters.putString("v", "Android2.0.3");
        // The signature is the MD5 of googleuid, game code and key joined without separators, so
        // it must be computed from the same googleuid that is sent as mob_id.
        String sign = TalsaRenUtil.md5(googleuid + TalsaRen.GAMECODE + TalsaRen.KEY);
        parameters.putString("sign", sign);

        TalsaRenLogUtil.i(TAG,"ip:"+TalsaRenUtil.getLocalIpAddress(context));

        TalsaRen.asyncRequest(TalsaRen.API_FREGIST_URL, parameters, "POST", new TalsaRen.IRequestListener() {
            @Override
            public void onComplete(int errcode, String msg, String json) {
                // The progress dialog is stopped before any branch, so every outcome, including
                // server errors, closes it.
                TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
                if (errcode == 0) {
                    // Accounts are counted before this login is saved, so the what-2 message with
                    // the login centre view is sent only when no account had been stored yet.
                    Cursor accounts = db.select_lemonaccount();
                    int accountCount = accounts.getCount();
                    accounts.close();

                    if(accountCount==0){
                        Message message = new Message();
                        message.what = 2;
                        message.obj = TalsaRenLemonLoginCenters.rootView;
                        TalsaRen.TalsaRenHandler.sendMessage(message);
                    }
                    try {
                        // getString throws if user_id or sign is missing; the catch then turns
                        // errcode into -1, while msg and json still go to the listener unchanged.
                        JSONObject jsonObject = new JSONObject(json);
                        String userid = jsonObject.getString("user_id");
                        String token = jsonObject.getString("sign");
                        TalsaRen.LOGIN_AUTH_USERID = userid;
                        TalsaRen.LOGIN_AUTH_TOKEN = token;
                        TalsaRen.LOGIN_AUTH_DATA = json;
                        // The user id is reported as a Login_Account event and set as the Tapjoy
                        // user id.
                        Map<String,Object> afValue = new HashMap();
                        afValue.put("userid",userid);
                        TalsaRen.AfEvent(context,"Login_Account",afValue);
                        TalsaRen.LemonTapjoyEvent("login");
                        Tapjoy.setUserID(userid);
                        // A row is inserted when this user id is not stored yet; otherwise
                        // updateLemonData is called for it.
                        if (db.hasNoLemonAccount(userid)) {
                            db.insert_lemonaccount_pwd("googleplus", nick_name, googleuid, access_token, userid);
                        } else {
                            db.updateLemonData("googleplus", nick_name, googleuid, access_token, userid);
                        }
                        /** 数据库第二张表s数据 */
                        Cursor twice = db.select_lemonaccountTwice();
                        // The second table is inserted into only while it is empty and is updated
                        // on every later login, whatever account it holds.
                        if (twice.getCount() == 0) {
                            db.insert_lemonaccount_pwdTwice("googleplus", nick_name, googleuid, access_token, userid);
                        } else {
                            db.updateLemonDataTwice("googleplus", nick_name, googleuid, access_token, userid);
                        }
                        twice.close();
                        /** 数据库第二张表e数据 */
                    } catch (Exception e) {
                        TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
                        e.printStackTrace();
                        errcode = -1;
                    }
                }
                // The listener is called once for every completed response, with the server's
                // errcode, 0, or -1 after a parse failure.
                googlePlusLoginListener.onComplete("googleplus", errcode, msg, json);
            }

            @Override
            public void onIOException(IOException e) {
                TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
                googlePlusLoginListener.onComplete("googleplus", -2, e.getMessage(), "");
            }

            @Override
            public void onFileNotFoundException(FileNotFoundException e) {
                TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
                googlePlusLoginListener.onComplete("googleplus", -3, e.getMessage(), "");
            }

            @Override
            public void onMalformedURLException(MalformedURLException e) {
                TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
                googlePlusLoginListener.onComplete("googleplus", -4, e.getMessage(), "");
            }
        });
    }


    /**
     * Binding sends the device UUID as mob_id, the derived Google id as third_mob_id, and the
     * token from an earlier login. No signature or access token is sent, but the access token is
     * still stored locally on success.
     */
    public static void googlePlusBund(final Context context, String uid , final String nick_name , final String access_token, final TalsaRen.IPersonCenterListener googlePlusLoginListener) {

        db = TalsaRenDBHelper.getInsatnce(context);
        TalsaRenProgressDialogUtil.getInstance().startProgressDialog(context);

        final Bundle parameters = new Bundle();
        parameters.putString("mob_id", TalsaRen.UUID);//udid
        // Uses the same Google id derivation as googlePlusAutoRegister and writes it to the shared
        // googleuid.
        if(!TalsaRen.GAME_ID.equals("1020018") && !TalsaRen.GAME_ID.equals("1021018")){
            googleuid = uid+TalsaRen.googlegameid;
            Log.i(TAG,"不是蜀门--有gameid");
        }else{
            googleuid = uid;
            Log.i(TAG,"蜀门--无gameid");
        }
        parameters.putString("third_mob_id", googleuid);
        parameters.putString("token", TalsaRen.LOGIN_AUTH_TOKEN);
        parameters.putString("expand_mark","google");
        parameters.putString("product_id", TalsaRen.GAME_ID);
        parameters.putString("game_code", TalsaRen.GAMECODE);

        TalsaRen.asyncRequest(TalsaRen.bund,parameters,"POST", new TalsaRen.IRequestListener() {
            @Override
            public void onComplete(int errcode, String msg, String json) {
                TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
                Log.i(TAG,errcode+"..."+msg+"..."+json);
                // On success the listener is not called; instead the person centre view is closed
                // and a what-21 message carries type, user id and name to the handler.
                if (errcode == 0){
                    if(TalsaRenPersoncenter.rootView != null){
                        TalsaRenPersoncenter.rootView.dismiss();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String userid = jsonObject.getString("user_id");
                        TalsaRen.LOGIN_AUTH_USERID = userid;
                        if (db.hasNoLemonAccount(userid)) {
                            db.insert_lemonaccount_pwd("googleplus", nick_name, googleuid, access_token, userid);
                        } else {
                            db.updateLemonData("googleplus", nick_name, googleuid, access_token, userid);
                        }
                        /** 数据库第二张表s数据 */
                        Cursor twice = db.select_lemonaccountTwice();
                        if (twice.getCount() == 0) {
                            db.insert_lemonaccount_pwdTwice("googleplus", nick_name, googleuid, access_token, userid);
                        } else {
                            db.updateLemonDataTwice("googleplus", nick_name, googleuid, access_token, userid);
                        }
                        twice.close();
                        /** 数据库第二张表e数据 */

                        Message message = new Message();
                        message.what = 21;
                        HashMap<String,String> hashMap = new HashMap<>();
                        hashMap.put("type", "google");
                        hashMap.put("userid", userid);
                        hashMap.put("name",nick_name);
                        message.obj = hashMap;
                        TalsaRen.TalsaRenHandler.sendMessage(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        googlePlusLoginListener.oncomplete("googleplus",-1,e.getMessage());
                    }
                }else if(errcode == 2031){
                    Message message = new Message();
                    message.what=20;
                    message.obj=context;
                    TalsaRen.TalsaRenHandler.sendMessage(message);
                }else {
                    googlePlusLoginListener.oncomplete("googleplus",errcode,msg);
                }
            }

            @Override
            public void onIOException(IOException e) {
                TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
                googlePlusLoginListener.oncomplete("googleplus",-2,e.getMessage());
            }

            @Override
            public void onFileNotFoundException(FileNotFoundException e) {
                TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
                googlePlusLoginListener.oncomplete("googleplus",-3,e.getMessage());
            }

            @Override
            public void onMalformedURLException(MalformedURLException e) {
                TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
                googlePlusLoginListener.oncomplete("googleplus",-4,e.getMessage());
            }
        });
    }

    /** 异步google登录发送网络请求 */
    public static void asyncRequestGooglePlus(final String url, final String data, final TalsaRen.IRequestUploadListener listener) {

        // An empty url returns without calling the listener; a null url throws
        // NullPointerException here.
        if (url.equals("")) {
            TalsaRenUtil.logd(TAG, "Async request url is empty.");
            return;
        }
        // The request runs on a new thread, so the listener is called on that thread, not the
        // caller's; each exception type maps to the same codes as the backend requests above.
        new Thread() {
            @Override
            public void run() {
                try {
                    postGooglePlusAuth(url, data, listener);
                } catch (FileNotFoundException e) {
                    TalsaRenUtil.logd(TAG, "onFileNotFoundException:" + e.getMessage());
                    listener.onComplete(-3, e.getMessage());
                } catch (MalformedURLException e) {
                    TalsaRenUtil.logd(TAG, "MalformedURLException:" + e.getMessage());
                    listener.onComplete(-4, e.getMessage());
                } catch (IOException e) {
                    TalsaRenUtil.logd(TAG, "IOException:" + e.getMessage());
                    listener.onComplete(-2, e.getMessage());
                }
            }
        }.start();
    }

    /** Post方式发送网络请求 */
    public static String postGooglePlusAuth(String url, String params, TalsaRen.IRequestUploadListener listener)
            throws MalformedURLException, IOException {

        TalsaRenUtil.logd(TAG, "POST URL: " + url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Body bytes use the platform default charset, and Content-Length is their byte count, so
        // a 10-character ASCII body sends 10.
        byte[] data = params.getBytes();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        connection.setRequestProperty("Content-Length", String.valueOf(data.length));
        connection.setRequestProperty("Accept-Charset", "UTF-8");
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.connect();
        // The body is written and the stream closed before getResponseCode reads the server's
        // answer.
        OutputStream os = new BufferedOutputStream(connection.getOutputStream());
        os.write(data);
        os.flush();
        os.close();
        String responseData;
        // Starts at -1, which stays for any non-200 status or a FileNotFoundException; it becomes
        // 0 for 200 and -2 for other IOExceptions while reading the status.
        int errorCode = -1;
        try {
            int responseCode = connection.getResponseCode();
            Log.e(TAG, "response code:" + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                responseData = read(connection.getInputStream());
                errorCode = 0;
            } else {
                responseData = read(connection.getErrorStream());
            }
        } catch (FileNotFoundException e) {
            Log.i(TAG, "FileNotFoundException connection responseMessage=" + connection.getResponseMessage());
            // Error bodies are read from the error stream, which read treats as empty when it is
            // null.
            responseData = read(connection.getErrorStream());
        } catch (IOException e) {
            errorCode = -2;
            Log.i(TAG, "IOException connection responseMessage=" + connection.getResponseMessage());
            responseData = read(connection.getErrorStream());
        }
        // An empty body overrides any earlier code with -3 and the text Network error, even after
        // a 200 response.
        if (responseData.equals("") || responseData == null) {
            errorCode = -3;
            responseData = "Network error";
        }
        TalsaRenUtil.logd(TAG, "Response:" + responseData);
        connection.disconnect();
        // The listener gets the code and body on the calling thread before the body is returned.
        listener.onComplete(errorCode, responseData);

        return responseData;
    }

    /** InputStream转化为String型 */
    private static String read(InputStream in) throws IOException {

        // A null stream yields an empty string, which the caller turns into -3.
        if (in == null) return "";
        StringBuilder sb = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(in), 1024);
        // Lines are joined without separators, so a body of two lines "a" and "b" comes back as
        // "ab"; the reader uses the platform default charset.
        for (String line = r.readLine(); line != null; line = r.readLine()) {
            sb.append(line);
        }
        in.close();
        return sb.toString();
    }
}
