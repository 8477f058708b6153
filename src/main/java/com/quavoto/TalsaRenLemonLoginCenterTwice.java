/*
 * Logs the user back in with the account last saved in the local quick-login table. It reads that
 * table through TalsaRenDBHelper into static fields and picks a branch by the stored type. Each
 * branch builds a signed POST to TalsaRen.API_FREGIST_URL, shows a progress dialog and waits for
 * the asynchronous reply. On success it writes the returned user id, sign and raw data into
 * TalsaRen's static login fields, fires the login analytics events, and inserts or updates the
 * account in both local account tables. The outcome then goes to the caller's listener. All state
 * sits in static fields, so a second call overwrites what the first one read.
 */
package com.quavoto;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.iap.LemonGameADPurchase;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.dialog.TalsaRenProgressDialogUtil;
import com.talsaren.android.utils.TalsaRenConnectionDetector;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.quavoto.util.TalsaRenLemonLanguageManage;
import com.sqlite.TalsaRenDBHelper;
import com.tapjoy.Tapjoy;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TalsaRenLemonLoginCenterTwice {
	private static final String TAG = "TalsaRenLemonLoginCenterTwice";
	
	/**
	 * Shared helper, set on every call from TalsaRenDBHelper.getInsatnce and reused by the
	 * asynchronous callbacks to write results back.
	 */
	public static TalsaRenDBHelper db;
	static Dialog dialogs;
	/**
	 * Filled from the cursor columns "type", "nick", "account", "pwd" and "user_id"; being static,
	 * they keep the previous call's values when the table has no rows.
	 */
	static String db_type;
	static String db_nick;
	static String db_userid;
	static String db_name;
	static String db_pwd;
	static ImageView EditTextImage;
	/**
	 * Copies of the db_* values taken after the cursor is read; the callbacks read them later,
	 * when the reply arrives.
	 */
	static String person_type;
	static String person_nick;
	static String person_pwd;
	static String person_name;
	/**
	 * 上传参数
	 */
	static Bundle	parameters;

	/**
	 * The result comes back through lemonloginCenterListener, on failure too, except when there is
	 * no network, no stored type, or a type that none of the four branches handles; in those cases
	 * the listener is never called.
	 */
	public static void lemonLoginCenter(final Context context,final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {

		TalsaRenLogUtil.i(TAG, "person_type1:" + person_type);

		// Without a connection only a localized toast is shown and nothing else runs.
		if (!new TalsaRenConnectionDetector(context).isConnectingToInternet()) {
			TalsaRenLogUtil.i(TAG, "当前网络不通，请检查网络");
			TalsaRenMyToast.showMessage(context,
					TalsaRenLemonLanguageManage.TalsaRenLanguageManageNetWrokIsError(context));
		} else {

			db = TalsaRenDBHelper.getInsatnce(context);
			Cursor cursor = db.select_lemonaccountTwice_Cursor();
			// The inner while consumes every row on the first outer pass, so later passes find
			// none and the db_* fields end up holding the last row's values.
			for (int i = 0; i < cursor.getCount(); i++) {
				if (cursor == null) {
					break;
				}

				while (cursor.moveToNext()) {
					int type_index = cursor.getColumnIndex("type");
					db_type = cursor.getString(type_index);

					int nick_index = cursor.getColumnIndex("nick");
					db_nick = cursor.getString(nick_index);

					int name_index = cursor.getColumnIndex("account");
					db_name = cursor.getString(name_index);

					int pwd_index = cursor.getColumnIndex("pwd");
					db_pwd = cursor.getString(pwd_index);
					
					int user_id_index = cursor.getColumnIndex("user_id");
					db_userid = cursor.getString(user_id_index);

					Log.d(TAG, db_type);
					Log.d(TAG, db_nick);
					Log.d(TAG, db_name);
					Log.d(TAG, db_userid);

				}
			}
			// The cursor is closed before any request; the callbacks query the table again through
			// new cursors.
			cursor.close();

			person_nick = db_nick;
			person_pwd = db_pwd;
			person_name = db_name;
			person_type = db_type;

			TalsaRenLogUtil.i(TAG, "person_type2:" + person_type);

			// The type string from the stored row selects the branch; each branch reports its own
			// type string as the listener's first argument.
			if (person_type != null && person_type.equals("guest")) {
				parameters = new Bundle();

				parameters.putString("mob_id", person_name);

				parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));

				// TalsaRen.UUID is used when set; otherwise the device's MAC address from
				// TalsaRenUtil is sent as udid.
				if (TalsaRen.UUID != null) {
					parameters.putString("udid", TalsaRen.UUID);
				} else {
					parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
				}

				parameters.putString("udid2", TalsaRen.LMGooggleID);
				parameters.putString("product_id", TalsaRen.GAME_ID);
				parameters.putString("union_id", TalsaRen.UNION_ID);
				parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
				parameters.putString("game_code", TalsaRen.GAMECODE);
				parameters.putString("clientVersion", "Android2.0.3");

				// The sign is the MD5 of name, game code and key joined in that order; for name
				// "abc" and game code "g1" the hashed text is "abcg1" followed by TalsaRen.KEY.
				// The other three branches build it the same way.
				parameters.putString("sign", TalsaRenUtil.md5(person_name + TalsaRen.GAMECODE + TalsaRen.KEY));

				// The dialog is started here and stopped first in every callback below, so each
				// request path closes it.
				TalsaRenProgressDialogUtil.getInstance()
						.startProgressDialog(context);
				
				TalsaRen.asyncRequest(TalsaRen.API_FREGIST_URL, parameters, "POST", new TalsaRen.IRequestListener() {
					@Override
					public void onMalformedURLException(MalformedURLException e) {
						TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
						
						lemonloginCenterListener.onComplete("guest", -4, e.getMessage(), "");
					}

					@Override
					public void onIOException(IOException e) {
						TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
						
						lemonloginCenterListener.onComplete("guest", -2, e.getMessage(), "");
					}

					@Override
					public void onFileNotFoundException(FileNotFoundException e) {
						TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
						
						lemonloginCenterListener.onComplete("guest", -3, e.getMessage(), "");
					}

					@Override
					public void onComplete(int code, String msg, String data) {
						TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();

						if (code == 0) {
							
							// The ad login, the ad tracking call and message 7 to
							// TalsaRen.TalsaRenHandler all run before the reply is parsed, so they
							// fire even if parsing fails.
							LemonGameADPurchase.adLogin(context);
							
							TalsaRenAdstrack.get_adsTrack(context, TalsaRen.GAME_ID, TalsaRen.UNION_ID, TalsaRen.ActionNameAutoRegist);
							
							Message message = new Message();
							message.what = 7;
							message.obj = context;
							TalsaRen.TalsaRenHandler.sendMessage(message);

							try {
								// Any exception in this block, such as a missing key or a
								// non-numeric need_bind, lands in the catch; the listener is still
								// called afterwards with the server's code 0.
								JSONObject obj = TalsaRenUtil.parseJson(data);

								String user_id = obj.getString("user_id");
								String sign = obj.getString("sign");

								// These static fields carry the session for the rest of the SDK;
								// sign is kept as the token and also written into the local tables
								// below.
								TalsaRen.LOGIN_AUTH_USERID = user_id;
								TalsaRen.LOGIN_AUTH_TOKEN = sign;
								TalsaRen.LOGIN_AUTH_DATA = data;

								Map<String, Object> eventValue_loginAccount = new HashMap<String, Object>();
								eventValue_loginAccount.put("userid", user_id);
								
								TalsaRen.AfEvent(context, "Login_Account", eventValue_loginAccount);
								
								TalsaRen.LemonTapjoyEvent("login");
								Tapjoy.setUserID(user_id);

								// need_bind is read as a string and parsed, so a missing value or
								// one that is not a number throws and skips every local write.
								int need_bind = Integer.parseInt(obj.getString("need_bind"));
								if (need_bind == 0) {

									// For need_bind 0 the row is stored with type "lemon", the
									// server's user_name as nick, the literal "guest" where the
									// other branches pass the account name, and the sign as the
									// password value.
									String user_name = obj.getString("user_name");

									// For a user_id that is not stored yet, an existing guest-type
									// row is updated in place; only when no guest row exists is a
									// new one inserted.
									if (db.hasNoLemonAccount(user_id) == true) {

										if (db.hasNoLemonAccountOfType("guest") == false) {
											db.updateLemonDataGuest("lemon", user_name,
													"guest", TalsaRen.LOGIN_AUTH_TOKEN, user_id);
											TalsaRenLogUtil.i(TAG, "11111111");

										} else {
											// 註冊 guest 保存账号

											db.insert_lemonaccount_pwd("lemon",
													user_name, "guest", TalsaRen.LOGIN_AUTH_TOKEN, user_id);
											TalsaRenLogUtil.i(TAG, "2222222");

										}
									} else {

										// The user_id is already stored, so its row is updated
										// rather than a duplicate inserted.
										if (db.hasNoLemonAccount(user_id) == false) {
											TalsaRenLogUtil.i(TAG, "33333333");
											// 更新註冊
											db.updateLemonData("lemon", user_name,
													"guest", TalsaRen.LOGIN_AUTH_TOKEN, user_id);
										}

									}

									// The quick-login table is inserted into when empty and
									// updated otherwise, so the next call reads back the account
									// saved here.
									Cursor twice = db.select_lemonaccountTwice();
									if (twice.getCount() == 0) {
										// 註冊 guest
										// 保存账号
										// 快速登入保存

										TalsaRenLogUtil.i(TAG, "4444444");
										db.insert_lemonaccount_pwdTwice("lemon",
												user_name, "guest", TalsaRen.LOGIN_AUTH_TOKEN, user_id);

									} else {
										// 更新快速登入
										// guest
										// 保存账号

										TalsaRenLogUtil.i(TAG, "555555555");
										db.updateLemonDataTwice("lemon", user_name,
												"guest", TalsaRen.LOGIN_AUTH_TOKEN, user_id);

									}
									twice.close();

								} else {

									// The nick depends on TalsaRen.LANG: "zh-cn" or "zh-sg" take
									// the simplified prefix, "zh-tw" or "zh-tw2" the traditional
									// one, and anything else "Guest", so LANG "en" with user_id
									// 123 gives "Guest123".
									StringBuilder userNick = null;
									if(TalsaRen.LANG.equals("zh-cn") || TalsaRen.LANG.equals("zh-sg")){//简体中文
										userNick = new StringBuilder("游客"+user_id);
									}else if(TalsaRen.LANG.equals("zh-tw") || TalsaRen.LANG.equals("zh-tw2")){//繁体中文
										userNick = new StringBuilder("遊客"+user_id);
									}else{
										
										userNick = new StringBuilder("Guest"+user_id);
									}

									// Same insert-or-update rule as the need_bind 0 path, but the
									// row keeps type "guest", the built nick and the original
									// person_name.
									if (db.hasNoLemonAccount(user_id) == true) {

										if (db.hasNoLemonAccountOfType("guest") == false) {
											db.updateLemonDataGuest("guest", userNick.toString(),
													person_name, TalsaRen.LOGIN_AUTH_TOKEN, user_id);

										} else {
											// 註冊 guest 保存账号

											db.insert_lemonaccount_pwd("guest", userNick.toString(),
													person_name, TalsaRen.LOGIN_AUTH_TOKEN, user_id);

										}
									} else {

										if (db.hasNoLemonAccount(user_id) == false) {
											// 更新註冊
											db.updateLemonData("guest", userNick.toString(), person_name
													, TalsaRen.LOGIN_AUTH_TOKEN, user_id);
										}

									}

									// Quick-login write for an unbound guest, following the same
									// empty-means-insert rule.
									Cursor twice = db.select_lemonaccountTwice();
									if (twice.getCount() == 0) {
										// 註冊 guest
										// 保存账号
										// 快速登入保存

										db.insert_lemonaccount_pwdTwice("guest", userNick.toString(),
												person_name, TalsaRen.LOGIN_AUTH_TOKEN, user_id);

									} else {
										// 更新快速登入
										// guest
										// 保存账号
										db.updateLemonDataTwice("guest", userNick.toString(),
												person_name, TalsaRen.LOGIN_AUTH_TOKEN, user_id);

									}
									twice.close();

								}

							} catch (Exception e) {
								// The dialog was already stopped at the top of onComplete;
								// stopping it again here is harmless and only the error text is
								// logged.
								TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
								TalsaRenUtil.logd(TAG, ":Parse Json error:" + e.getMessage());
							}

						} else {
							TalsaRenMyToast.showMessage(context, msg);
						}

						// Reached on both success and server error, after any local writes, with
						// the server's own code, msg and data.
						lemonloginCenterListener.onComplete("guest", code, msg, data);

					}

				});

			} else if (person_type != null && person_type.equals("facebook")) {

				// The third-party branches send the stored pwd as access_token and name the
				// provider in expand_mark, and they send version "v" where the guest branch sends
				// "clientVersion".
				Bundle parameters = new Bundle();

				parameters.putString("mob_id", person_name);

				parameters.putString("access_token", person_pwd);

				parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));

				parameters.putString("expand_mark", "facebook");
				parameters.putString("udid2", TalsaRen.LMGooggleID);
				parameters.putString("product_id", TalsaRen.GAME_ID);
				parameters.putString("union_id", TalsaRen.UNION_ID);
				parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
				parameters.putString("game_code", TalsaRen.GAMECODE);

				parameters.putString("v", "Android2.0.3");

				parameters.putString("sign", TalsaRenUtil.md5(person_name + TalsaRen.GAMECODE + TalsaRen.KEY));

				TalsaRenProgressDialogUtil.getInstance()
						.startProgressDialog(context);
				
				// Same error-code mapping as the guest branch, reported under this branch's type
				// string.
				TalsaRen.asyncRequest(TalsaRen.API_FREGIST_URL, parameters, "POST", new TalsaRen.IRequestListener() {
					@Override
					public void onMalformedURLException(MalformedURLException e) {
						TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
						
						lemonloginCenterListener.onComplete("facebook", -4, e.getMessage(), "");
					}

					@Override
					public void onIOException(IOException e) {
						TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
						
						lemonloginCenterListener.onComplete("facebook", -2, e.getMessage(), "");
					}

					@Override
					public void onFileNotFoundException(FileNotFoundException e) {
						
						TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
						lemonloginCenterListener.onComplete("facebook", -3, e.getMessage(), "");
					}

					@Override
					public void onComplete(int code, String msg, String data) {
						
						TalsaRenLogUtil.i(TAG, "code:" + code);
						TalsaRenLogUtil.i(TAG, "msg:" + msg);
						TalsaRenLogUtil.i(TAG, "data:" + data);
						
						TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();

						// In this branch a non-zero code skips the toast and goes straight to the
						// listener.
						if (code == 0) {
							LemonGameADPurchase.adLogin(context);
							
							Message message = new Message();
							message.what = 7;
							message.obj = context;
							TalsaRen.TalsaRenHandler.sendMessage(message);

							try {
								// Unlike the guest branch, no ad tracking call is made here and
								// there is no need_bind step; the row is saved with the stored
								// nick, name and pwd instead of the server's sign.
								JSONObject obj = new JSONObject(data);

								String user_id = obj.getString("user_id");

								String sign = obj.getString("sign");

								TalsaRen.LOGIN_AUTH_USERID = user_id;
								TalsaRen.LOGIN_AUTH_TOKEN = sign;
								TalsaRen.LOGIN_AUTH_DATA = data;
								
								Map<String, Object> eventValue_loginAccount = new HashMap<String, Object>();
								eventValue_loginAccount.put("userid", user_id);
								
								TalsaRen.AfEvent(context, "Login_Account", eventValue_loginAccount);
								
								TalsaRen.LemonTapjoyEvent("login");
								Tapjoy.setUserID(user_id);

								// A new user_id gets a fresh row; a known one has its row updated
								// with the values read at the start of the call.
								if (db.hasNoLemonAccount(user_id) == true) {
									db.insert_lemonaccount_pwd("facebook", person_nick, person_name,
											person_pwd, user_id);
								} else {
									if (db.hasNoLemonAccount(user_id) == false) {
										db.updateLemonData("facebook", person_nick, person_name,
												person_pwd, user_id);
									}
								}

								// Keeps the quick-login table on this account so the next call
								// takes the same branch again.
								Cursor twice = db.select_lemonaccountTwice();
								if (twice.getCount() == 0) {
									db.insert_lemonaccount_pwdTwice("facebook", person_nick,
											person_name, person_pwd, user_id);
								} else {
									db.updateLemonDataTwice("facebook", person_nick, person_name,
											person_pwd, user_id);
								}
								twice.close();

								
							} catch (Exception e) {
								// A parse or database error here is swallowed without logging; the
								// listener still gets code 0.
								TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
							}

						}

						// Called on every server reply, including after a swallowed exception.
						lemonloginCenterListener.onComplete("facebook", code, msg, data);
					}

				});

			} else if (person_type != null && person_type.equals("googleplus")) {

				// Builds the same parameters as the branch above, with "googleplus" as expand_mark
				// and as the stored type.
				Bundle parameters = new Bundle();

				parameters.putString("mob_id", person_name);

				parameters.putString("access_token", person_pwd);

				parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));

				parameters.putString("expand_mark", "googleplus");
				parameters.putString("udid2", TalsaRen.LMGooggleID);
				parameters.putString("product_id", TalsaRen.GAME_ID);
				parameters.putString("union_id", TalsaRen.UNION_ID);
				parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
				parameters.putString("game_code", TalsaRen.GAMECODE);

				parameters.putString("v", "Android2.0.3");

				parameters.putString("sign", TalsaRenUtil.md5(person_name + TalsaRen.GAMECODE + TalsaRen.KEY));

				TalsaRenProgressDialogUtil.getInstance()
						.startProgressDialog(context);
				
				TalsaRen.asyncRequest(TalsaRen.API_FREGIST_URL, parameters, "POST", new TalsaRen.IRequestListener() {
					@Override
					public void onMalformedURLException(MalformedURLException e) {
						TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
						
						lemonloginCenterListener.onComplete("googleplus", -4, e.getMessage(), "");
					}

					@Override
					public void onIOException(IOException e) {
						TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
						
						lemonloginCenterListener.onComplete("googleplus", -2, e.getMessage(), "");
					}

					@Override
					public void onFileNotFoundException(FileNotFoundException e) {
						
						TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
						lemonloginCenterListener.onComplete("googleplus", -3, e.getMessage(), "");
					}

					@Override
					public void onComplete(int code, String msg, String data) {
						
						TalsaRenLogUtil.i(TAG, "code:" + code);
						TalsaRenLogUtil.i(TAG, "msg:" + msg);
						TalsaRenLogUtil.i(TAG, "data:" + data);
						
						TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();

						// Unlike the branch above, a non-zero code shows msg as a toast, and
						// exceptions are passed to TalsaRenExceptionUtil.handle.
						if (code == 0) {
							LemonGameADPurchase.adLogin(context);
							
							Message message = new Message();
							message.what = 7;
							message.obj = context;
							TalsaRen.TalsaRenHandler.sendMessage(message);

							try {
								JSONObject obj = new JSONObject(data);

								String user_id = obj.getString("user_id");

								String sign = obj.getString("sign");

								TalsaRen.LOGIN_AUTH_USERID = user_id;
								TalsaRen.LOGIN_AUTH_TOKEN = sign;
								TalsaRen.LOGIN_AUTH_DATA = data;

								Map<String, Object> eventValue_loginAccount = new HashMap<String, Object>();
								eventValue_loginAccount.put("userid", user_id);
								
								TalsaRen.AfEvent(context, "Login_Account", eventValue_loginAccount);
								
								TalsaRen.LemonTapjoyEvent("login");
								Tapjoy.setUserID(user_id);

								if (db.hasNoLemonAccount(user_id) == true) {
									db.insert_lemonaccount_pwd("googleplus", person_nick, person_name,
											person_pwd, user_id);
								} else {
									if (db.hasNoLemonAccount(user_id) == false) {
										db.updateLemonData("googleplus", person_nick, person_name,
												person_pwd, user_id);
									}
								}

								Cursor twice = db.select_lemonaccountTwice();
								if (twice.getCount() == 0) {
									db.insert_lemonaccount_pwdTwice("googleplus", person_nick,
											person_name, person_pwd, user_id);
								} else {
									db.updateLemonDataTwice("googleplus", person_nick, person_name,
											person_pwd, user_id);
								}
								twice.close();

							} catch (Exception e) {
								TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
								TalsaRenExceptionUtil.handle(e);
							}

						} else {
							TalsaRenMyToast.showMessage(context, msg);
						}

						lemonloginCenterListener.onComplete("googleplus", code, msg, data);
					}

				});

			} else if (person_type != null && person_type.equals("apple")) {

				// Same flow as the "googleplus" branch, with "apple" as expand_mark, stored type
				// and reported type.
				Bundle parameters = new Bundle();

				parameters.putString("mob_id", person_name);

				parameters.putString("access_token", person_pwd);

				parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));

				parameters.putString("expand_mark", "apple");
				parameters.putString("udid2", TalsaRen.LMGooggleID);
				parameters.putString("product_id", TalsaRen.GAME_ID);
				parameters.putString("union_id", TalsaRen.UNION_ID);
				parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
				parameters.putString("game_code", TalsaRen.GAMECODE);

				parameters.putString("v", "Android2.0.3");

				parameters.putString("sign", TalsaRenUtil.md5(person_name + TalsaRen.GAMECODE + TalsaRen.KEY));
				
				TalsaRenProgressDialogUtil.getInstance().startProgressDialog(context);
				
				TalsaRen.asyncRequest(TalsaRen.API_FREGIST_URL, parameters, "POST", new TalsaRen.IRequestListener() {
					@Override
					public void onMalformedURLException(MalformedURLException e) {
						TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
						
						lemonloginCenterListener.onComplete("apple", -4, e.getMessage(), "");
					}

					@Override
					public void onIOException(IOException e) {
						TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
						
						lemonloginCenterListener.onComplete("apple", -2, e.getMessage(), "");
					}

					@Override
					public void onFileNotFoundException(FileNotFoundException e) {
						
						TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
						lemonloginCenterListener.onComplete("apple", -3, e.getMessage(), "");
					}

					@Override
					public void onComplete(int code, String msg, String data) {
						
						TalsaRenLogUtil.i(TAG, "code:" + code);
						TalsaRenLogUtil.i(TAG, "msg:" + msg);
						TalsaRenLogUtil.i(TAG, "data:" + data);
						
						TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();

						if (code == 0) {
							LemonGameADPurchase.adLogin(context);
							
							Message message = new Message();
							message.what = 7;
							message.obj = context;
							TalsaRen.TalsaRenHandler.sendMessage(message);

							try {
								JSONObject obj = new JSONObject(data);

								String user_id = obj.getString("user_id");

								String sign = obj.getString("sign");

								TalsaRen.LOGIN_AUTH_USERID = user_id;
								TalsaRen.LOGIN_AUTH_TOKEN = sign;
								TalsaRen.LOGIN_AUTH_DATA = data;
								
								Map<String, Object> eventValue_loginAccount = new HashMap<String, Object>();
								eventValue_loginAccount.put("userid", user_id);
								
								TalsaRen.AfEvent(context, "Login_Account", eventValue_loginAccount);
								
								TalsaRen.LemonTapjoyEvent("login");
								Tapjoy.setUserID(user_id);

								if (db.hasNoLemonAccount(user_id) == true) {
									db.insert_lemonaccount_pwd("apple", person_nick, person_name,
											person_pwd, user_id);
								} else {
									if (db.hasNoLemonAccount(user_id) == false) {
										db.updateLemonData("apple", person_nick, person_name,
												person_pwd, user_id);
									}
								}

								Cursor twice = db.select_lemonaccountTwice();
								if (twice.getCount() == 0) {
									db.insert_lemonaccount_pwdTwice("apple", person_nick,
											person_name, person_pwd, user_id);
								} else {
									db.updateLemonDataTwice("apple", person_nick, person_name,
											person_pwd, user_id);
								}
								twice.close();

							} catch (Exception e) {
								TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
								TalsaRenExceptionUtil.handle(e);
							}

						} else {
							TalsaRenMyToast.showMessage(context, msg);
						}

						lemonloginCenterListener.onComplete("apple", code, msg, data);
					}

				});

			} else if (person_type == null) {
				TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
			}
		}
	}

}
