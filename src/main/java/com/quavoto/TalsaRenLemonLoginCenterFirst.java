/*
 * Builds a full-screen, non-cancelable login dialog when TalsaRen.LANG is "ko-kr", wires its
 * Facebook, Google, Apple and guest buttons, and shows it through a main-thread handler. The entry
 * method stores the context in a static field and posts a UI runnable that builds the dialog
 * shared in TalsaRenLemonLoginCenters.rootView. It then sends a what=2 message that shows and
 * sizes that dialog, and posts a second runnable that attaches the guest handler, so three
 * main-looper tasks run in that order. The guest path checks connectivity, builds a signed request
 * Bundle in a static field and asks for confirmation. On confirm it POSTs the Bundle, stores the
 * returned user in TalsaRen globals and the local account tables, then reports a code to the
 * listener.
 */
package com.quavoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.iap.LemonGameADPurchase;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.dialog.TalsaRenProgressDialogUtil;
import com.talsaren.android.utils.TalsaRenConnectionDetector;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.quavoto.authorization.TalsaRenLemonBtn.TalsaRenLemonBtnFacebook;
import com.quavoto.authorization.TalsaRenLemonBtn.TalsaRenLemonBtnGoogle;
import com.quavoto.util.TalsaRenLemonLanguageManage;
import com.tapjoy.Tapjoy;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * All state is static, so each call overwrites the context, views and Bundle left by the previous
 * call.
 */
public class TalsaRenLemonLoginCenterFirst {


	private static final String TAG = "TalsaRenLemonLoginCenterFirst";

	/**
	 * Context from the latest lemonLoginCenterFirst call; the handler reads it and casts it to
	 * Activity, so it must hold an Activity before a what=2 message is handled.
	 */
	public  static Context contexts;


	static RadioGroup com_funapps_loginradio;
	static RadioButton com_funapps_loginfb;
	static RadioButton com_funapps_logingp;
	static RadioButton com_funapps_apple;
	/**
	 * Guest button; stays null until the ko-kr branch has run, and the second runnable checks for
	 * null to skip wiring.
	 */
	static RadioButton btnFastLogin;
	/**
	 * Guest confirmation dialog, built once and kept across calls; its content view is reset on
	 * every guest click, so its buttons are looked up from the current layout each time.
	 */
	static Dialog  dialogs;
	/**
	 * Request body for guest registration, rebuilt on each guest click; the OK handler sends
	 * whatever Bundle is stored here when OK is pressed, so a later click's values replace earlier
	 * ones.
	 */
	static Bundle parameters;
	static TextView texttishi;

	private static LinearLayout layout;


	static TextView  base_header_main_tv  ;
	static TextView  com_funapps_logintext  ;

	/**
	 * Bound to the main looper, so a message sent here runs after any runnable this method already
	 * posted with runOnUiThread; the show step depends on that order to find a built dialog.
	 */
	static Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Only what=2 does any work; what=1 and any other code have no effect.
			switch (msg.what) {

			case 2:
				// Only the Korean login center builds rootView.
				if (TalsaRenLemonLoginCenters.rootView == null) {
					break;
				}
				// A dialog is not shown for a finishing activity, but the window size below is
				// still applied in that case.
				if (!((Activity) contexts).isFinishing()) {
					if(!TalsaRenLemonLoginCenters.rootView.isShowing()){
						TalsaRenLemonLoginCenters.rootView.show();
					}
				}
				// stretch the dialog over the whole screen including the navigation bar
				Display d = ((Activity) contexts).getWindowManager().getDefaultDisplay();
				WindowManager.LayoutParams lp = TalsaRenLemonLoginCenters.rootView.getWindow().getAttributes();

				// Example: a 1080-pixel-wide display and a 126-pixel navigation bar give lp.width
				// 1206, so the dialog also spans the navigation bar area.
				lp.width = d.getWidth() + TalsaRenUtil.getNavigationBarHeight(contexts);
				lp.height = d.getHeight();
				TalsaRenLemonLoginCenters.rootView.getWindow().setAttributes(lp); 
				break;

			case 1:
			
				break;
			
			}
		}
	};



	/**
	 * This builds and wires the login center only when TalsaRen.LANG is "ko-kr". The context is
	 * stored in contexts and later cast to Activity, so it must be an Activity.
	 */
	public static void lemonLoginCenterFirst(final Context context, final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
		// Stored before anything else because the handler reads contexts rather than a parameter,
		// so it must see this call's activity.
		contexts=context;
		if (context != null) {
			((Activity) context).runOnUiThread(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {


					Log.i("1111",TalsaRen.LANG+"11111");
					if (TalsaRen.LANG
							.equals("ko-kr")) {
						Log.i("2222",TalsaRen.LANG+"11111");
						// rootView is shared and created once per activity, so the dialog style applies
						// only on creation. Later calls from that activity reuse the same dialog.
						if ( TalsaRenLemonLoginCenters.rootView == null || TalsaRenLemonLoginCenters.rootView.getOwnerActivity() != context) {
						
							// Styles, layouts, ids and strings are all looked up by name through
							// TalsaRenRhelper rather than R constants, so these names must match
							// the resource files.
							int idMydialog = TalsaRenRhelper.getStyleableResIDByName(context, "my_dialog");
						    TalsaRenLemonLoginCenters.rootView = new Dialog(context, idMydialog);
						    // The owner activity recorded here is what the reuse test above
						    // compares with the incoming context.
						    TalsaRenLemonLoginCenters.rootView.setOwnerActivity((Activity) context);
							
						}
						TalsaRenLemonLoginCenters.rootView.setContentView(TalsaRenRhelper.getLayoutResIDByName(context,
								"com_funapps_tw_skinlayout_roots"));
						TalsaRenLemonLoginCenters.rootView.setCancelable(false);
						
						// Hides the navigation bar when the dialog is set up; the listener below
						// reapplies the flags each time the system UI visibility changes, for
						// example after the user swipes the bar back.
						TalsaRenLemonLoginCenters.rootView.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);  
						TalsaRenLemonLoginCenters.rootView.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener(){  
							
							@Override  
							public void onSystemUiVisibilityChange(int visibility) {  
								
								int uiOptions;  
								// KITKAT and later get IMMERSIVE_STICKY so the bars hide again on
								// their own; older versions get LOW_PROFILE instead, as the
								// immersive flag exists only from KITKAT.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
									uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE  
											| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION  
											| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN  
											| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  
											| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY  
											| View.SYSTEM_UI_FLAG_FULLSCREEN;
								} else {  
									uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE  
											| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION  
											| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN  
											| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  
											| View.SYSTEM_UI_FLAG_FULLSCREEN
											| View.SYSTEM_UI_FLAG_LOW_PROFILE;  
								}  
								
								TalsaRenLemonLoginCenters.rootView.getWindow().getDecorView().setSystemUiVisibility(uiOptions);  
							}  
						});  
						TalsaRenLemonLoginCenters.rootView.setContentView(TalsaRenRhelper.getLayoutResIDByName(context,
								"com_funapps_tw_skinlayout_roots"));
						TalsaRenLemonLoginCenters.rootView.setCancelable(false);
						// These lookups must follow setContentView, and every id must exist in
						// com_funapps_tw_skinlayout_roots, because the setText and
						// setOnClickListener calls below dereference the results.
						base_header_main_tv=(TextView)TalsaRenLemonLoginCenters.rootView.findViewById(TalsaRenRhelper.getIdResIDByName(context,
								"login_main_tv"));
						com_funapps_logintext=(TextView)TalsaRenLemonLoginCenters.rootView.findViewById(TalsaRenRhelper.getIdResIDByName(context,
								"com_funapps_logintext"));

						com_funapps_loginradio = (RadioGroup)TalsaRenLemonLoginCenters.rootView.findViewById(TalsaRenRhelper.getIdResIDByName(context,
								"com_funapps_loginradio"));
						com_funapps_loginfb= (RadioButton) TalsaRenLemonLoginCenters.rootView.findViewById(TalsaRenRhelper.getIdResIDByName(context,
								"com_funapps_loginfb"));
						com_funapps_logingp = (RadioButton)TalsaRenLemonLoginCenters.rootView.findViewById(TalsaRenRhelper.getIdResIDByName(context,
								"com_funapps_logingp"));
						com_funapps_apple = (RadioButton)TalsaRenLemonLoginCenters.rootView.findViewById(TalsaRenRhelper.getIdResIDByName(context,
								"com_funapps_apple"));
						btnFastLogin = (RadioButton)TalsaRenLemonLoginCenters.rootView.findViewById(TalsaRenRhelper.getIdResIDByName(context,
								"com_funapps_guest"));

						if (TalsaRen.LANG
								.equals("ko-kr")) {
							base_header_main_tv.setText(TalsaRenRhelper.getStringResIDByName(context,
									"ko_kr_login_main_tv"));
							com_funapps_logintext.setText(TalsaRenRhelper.getStringResIDByName(context,
									"ko_kr_com_funapps_logintext"));
						} else {
							if (TalsaRen.LANG
									.equals("us")) {
								base_header_main_tv.setText(TalsaRenRhelper.getStringResIDByName(context,
										"us_login_main_tv"));
								com_funapps_logintext.setText(TalsaRenRhelper.getStringResIDByName(context,
										"us_com_funapps_logintext"));
							}
						}

						// lemon facebook Butten click
						com_funapps_loginfb.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Only the Facebook handler receives the caller's listener; the
								// Google and Apple handlers get just the context and the "login"
								// tag.
								TalsaRenLemonBtnFacebook.TalsaRenLemonbtnfacebook(context,
										lemonloginCenterListener);
							}
						});
						// lemon google Butten click
						com_funapps_logingp.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								TalsaRenLemonBtnGoogle.googlelogin(context,"login");
							}
						});
						// lemon apple Butten click
						com_funapps_apple.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								TalsaRenAppleLogin.applelogin(context,"login");
							}
						});
					}
				}
			});
		}
		// Runs after the setup runnable on the main looper whether this method was called on the
		// UI thread or not; if an earlier ko-kr call left rootView set, case 2 shows that dialog
		// even when this call built nothing.
		Message msg = new Message();
		msg.what = 2;
		handler.sendMessage(msg);


		// Queued behind the setup runnable, so btnFastLogin is the button it just looked up. It is
		// null until a Korean login center has been built.
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (btnFastLogin == null) {
					return;
				}
				TalsaRenLemonLoginCenterFirst.btnFastLogin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						// lemon failed_net_connection_desc
						if (TalsaRen.LANG
								.equals("ko-kr")) {
							TalsaRenConnectionDetector detector = new TalsaRenConnectionDetector(
									context);
							boolean networkStatus = detector.isConnectingToInternet();
							// An offline click stops here with a toast and never calls the
							// listener.
							if (!networkStatus) {
								TalsaRenLogUtil.i(TAG, "当前网络不通，请检查网络");
								TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageNetWrokIsError(context));
								return;
							}
							TalsaRenLemonLoginCenterFirst.parameters = new Bundle();
							String uuid;
							// mob_id, udid and the value signed below must all be the same identifier:
							// TalsaRen.UUID when set, otherwise the MAC address.
							if (TalsaRen.UUID != null) {
								parameters.putString("mob_id", TalsaRen.UUID);
								uuid=TalsaRen.UUID;
							} else {
								uuid=TalsaRenUtil.getLocalMacAddress(context);
								parameters.putString("mob_id",
										TalsaRenUtil.getLocalMacAddress(context));
							}
							parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
							if (TalsaRen.UUID != null) { // uuid
								parameters.putString("udid", TalsaRen.UUID);
							} else {
								parameters.putString("udid",
										TalsaRenUtil.getLocalMacAddress(context));
							}

							// udid2, product_id and the other ids are read from TalsaRen globals
							// at click time, not when the button was wired.
							parameters.putString("udid2", TalsaRen.LMGooggleID);
							parameters.putString("product_id", TalsaRen.GAME_ID); // game id
							parameters.putString("union_id", TalsaRen.UNION_ID);
							parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
							parameters.putString("game_code", TalsaRen.GAMECODE);
							parameters.putString("clientVersion", "Android2.0.3");
							// The signature is the MD5 of uuid, GAMECODE and KEY concatenated in
							// that order, using the same identifier placed in mob_id and udid.
							parameters.putString("sign",
									TalsaRenUtil.md5(uuid + TalsaRen.GAMECODE + TalsaRen.KEY)); // md5
							/* Fast login account */

							if ( dialogs == null) {
								int idMydialog = TalsaRenRhelper.getStyleableResIDByName(TalsaRen.LM_ctx,
										"DialogStyle");
								dialogs = new Dialog(TalsaRen.LM_ctx,
										idMydialog);
							}
							// Setting the content view again replaces the layout, so the three
							// buttons are looked up and given listeners anew on each click.
							dialogs.setContentView(TalsaRenRhelper.getLayoutResIDByName(
									TalsaRen.LM_ctx, "layout_guest_login_tips"));
							dialogs.show();
							Button btn_cancel = (Button) dialogs
									.findViewById(TalsaRenRhelper
											.getIdResIDByName(
													TalsaRen.LM_ctx,
													"btn_cancel"));

							ImageView btn_close = (ImageView) dialogs
									.findViewById(TalsaRenRhelper
											.getIdResIDByName(
													TalsaRen.LM_ctx,
													"btn_close"));
							Button btn_ok = (Button) dialogs
									.findViewById(TalsaRenRhelper
											.getIdResIDByName(
													TalsaRen.LM_ctx,
													"btn_ok"));
							// Cancel and close only dismiss the dialog; no request is sent and the
							// listener is not called.
							btn_cancel.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									if (dialogs != null) {
										dialogs.dismiss();
									}
								}
							});
							btn_close.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									if (dialogs != null) {
										dialogs.dismiss();
									}
								}
							});
							btn_ok.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									if (dialogs != null) {
										dialogs.dismiss();
									}
									// Every callback below stops this progress dialog before the
									// listener is told the result.
									TalsaRenProgressDialogUtil.getInstance().startProgressDialog(context);
									TalsaRen.asyncRequest(TalsaRen.API_FREGIST_URL,
											parameters,
											"POST",
											new TalsaRen.IRequestListener() {
												@Override
												public void onMalformedURLException(
														MalformedURLException e) {
													TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
													// Transport failures map to fixed codes: -4
													// malformed URL, -2 I/O error, -3 file not found,
													// each sent with the exception message and an empty
													// response.
													lemonloginCenterListener.onComplete("guest", -4,
															e.getMessage(), "");
													return;
												}

												@Override
												public void onIOException(IOException e) {
													TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
													lemonloginCenterListener.onComplete("guest", -2,
															e.getMessage(), "");
													return;
												}

												@Override
												public void onFileNotFoundException(
														FileNotFoundException e) {
													TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
													lemonloginCenterListener.onComplete("guest", -3,
															e.getMessage(), "");
													return;
												}

												@Override
												public void onComplete(int code,
														String msg, String response) {
													TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();


													// Only code 0 counts as success; any other code
													// reaches the listener unchanged after the server
													// message is shown as a toast.
													if (code == 0) { // registe
														//注册一次
														LemonGameADPurchase.adLogin(context);
														// Hands rootView to TalsaRen.TalsaRenHandler with
														// what=2; that handler is a different one from the
														// handler in this class.
														Message message = new Message();
														message.what = 2;
														message.obj = TalsaRenLemonLoginCenters.rootView;
														TalsaRen.TalsaRenHandler.sendMessage(message);
												
														try {
															// Both user_id and sign are read before any global
															// is written, so if either key is missing,
															// LOGIN_AUTH_* keep their old values and the
															// listener gets -1.
															JSONObject jsonObject = TalsaRenUtil.parseJson(response);
															String user_id = jsonObject.getString("user_id");
															String token = jsonObject.getString("sign");
															TalsaRen.LOGIN_AUTH_USERID=user_id;
															TalsaRen.LOGIN_AUTH_TOKEN=token;
															TalsaRen.LOGIN_AUTH_DATA=response;

															Map<String, Object> afevent_map=new HashMap<String, Object> ();
															afevent_map.put("userid",user_id);
															TalsaRen.AfEvent(context,"Login_Account", afevent_map);

															TalsaRen.LemonTapjoyEvent("login");
															Tapjoy.setUserID(user_id);
															// need_bind must be a numeric string. Anything else
															// throws, and the catch below skips all local
															// storage and reports -1.
															if(Integer.parseInt(jsonObject.getString("need_bind"))==0){
																// Bound accounts are saved as type "lemon" under the
																// server's user_name, with "guest" in the field
																// where the unbound branch stores uuid.
																String name=jsonObject.getString("user_name");

																// Upsert keyed by user_id: insert a row when
																// hasNoLemonAccount reports none, otherwise update
																// the existing one.
																if (TalsaRenLemonLoginCenters.db.hasNoLemonAccount(user_id)) {
																	TalsaRenLemonLoginCenters.db.insert_lemonaccount_pwd("lemon",name, "guest", TalsaRen.LOGIN_AUTH_TOKEN, user_id);
																} else {
																	if (!TalsaRenLemonLoginCenters.db.hasNoLemonAccount(user_id)) {
																		TalsaRenLemonLoginCenters.db.updateLemonData("lemon",name, "guest", TalsaRen.LOGIN_AUTH_TOKEN, user_id);
																	}
																}
																// 在切换右移添加记录    double table data uplodata
																Cursor twice = TalsaRenLemonLoginCenters.db.select_lemonaccountTwice();
																if (twice.getCount() == 0) {
																	TalsaRenLemonLoginCenters.db.insert_lemonaccount_pwdTwice("lemon",name, "guest", TalsaRen.LOGIN_AUTH_TOKEN, user_id);

																} else {
																	TalsaRenLemonLoginCenters.db.updateLemonDataTwice("lemon",name, "guest", TalsaRen.LOGIN_AUTH_TOKEN, user_id);

																}           
																twice.close();
														
														
														
															}else{

																String name = "";

																// The display name is user_id with a Simplified
																// Chinese prefix for zh-cn and zh-sg, a Traditional
																// Chinese one for zh-tw and zh-tw2, otherwise
																// "Guest"; for example, user_id 5021 under ko-kr
																// gives Guest5021.
																if (TalsaRen.LANG.equals("zh-cn")|| TalsaRen.LANG.equals("zh-sg")) {
																	name = "游客" + user_id;
																}else if(TalsaRen.LANG.equals("zh-tw") || TalsaRen.LANG.equals("zh-tw2")){
																	name = "遊客" + user_id;
																}
																else {
																	name = "Guest" + user_id;
																}

																if (TalsaRenLemonLoginCenters.db.hasNoLemonAccount(user_id)) {
																	// Unbound guests are saved as type "guest" with
																	// uuid, the identifier signed in the request, in the
																	// third field.
																	TalsaRenLemonLoginCenters.db.insert_lemonaccount_pwd("guest", name, uuid, TalsaRen.LOGIN_AUTH_TOKEN, user_id);
																} else {
																	if (!TalsaRenLemonLoginCenters.db.hasNoLemonAccount(user_id)) {
																		TalsaRenLemonLoginCenters.db.updateLemonData("guest", name,uuid, TalsaRen.LOGIN_AUTH_TOKEN, user_id);
																	}
																}
																// 在切换右移添加记录    double table data uplodata
																Cursor twice = TalsaRenLemonLoginCenters.db.select_lemonaccountTwice();
																if (twice.getCount() == 0) {
																	TalsaRenLemonLoginCenters.db.insert_lemonaccount_pwdTwice("guest", name,uuid, TalsaRen.LOGIN_AUTH_TOKEN, user_id);

																} else {
																	TalsaRenLemonLoginCenters.db.updateLemonDataTwice("guest", name, uuid, TalsaRen.LOGIN_AUTH_TOKEN, user_id);

																}	
																twice.close();
															}
														} catch (Exception e) {
															TalsaRenUtil.logd(TAG,
																	":Parse Json error:"
																	+ e.getMessage());
															TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
															// Setting code to -1 makes the listener report
															// failure even though the server returned 0, so a
															// parse or storage error is never reported as
															// success.
															code = -1;
														}
													} else { // registe failed
														TalsaRenLogUtil.i(TAG, msg);
														TalsaRenMyToast.showMessage(
																context, msg);
													}
													if (lemonloginCenterListener == null) {
														TalsaRenLogUtil.i(TAG,
																"lemonloginCenterListener is null");
													}
													// Called for success, parse failure and server error
													// alike, with the server message and the full
													// response text.
													lemonloginCenterListener
													.onComplete("guest", code,
															msg, response);

												}
											});

							
								}
							});
						}
					}
				});
			}
		});
		
		
	}
}
