/*
 * Runs Facebook's web sign-in in a full-screen dialog, then registers or logs in the user on the
 * game server. setUpWebView loads the Facebook authorize URL, built from the app id and callback
 * URL in TalsaRenAdstrack, so those fields must be filled before the dialog is shown.
 * TYWebViewClient watches page starts for the callback URL. It exchanges the returned code for an
 * access token, fetches the user's id and name, and passes them to FaceBook_autoRegist. That
 * method posts signed parameters to the server and, on success, saves the login in TalsaRen's
 * static fields and the local database. Outcomes reach ILemonLoginCenterListener.onComplete with
 * "facebook" and a code: 1 for a back-press cancel or a callback without code, -1 for a page load
 * error, -2, -3 or -4 for request exceptions, or the server's own code.
 */
package com.quavoto.authorization;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iap.LemonGameADPurchase;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.dialog.TalsaRenProgressDialogUtil;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.quavoto.TalsaRenLemonLoginCenters;
import com.quavoto.authorization.httpconst.TalsaRenHttpConstant;
import com.quavoto.util.TalsaRenLemonLanguageManage;
import com.sqlite.TalsaRenDBHelper;
import com.tapjoy.Tapjoy;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class TalsaRenLemonFaceBookHttpAuthorizationObject extends Dialog {
	private static final String TAG = "LemonGamefbHttpObject";
	private WebView mWebView;
	private FrameLayout mContent;

	/**
	 * Shared layout parameters that make the WebView fill its parent container.
	 */
	static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);
	private TalsaRen.ILemonLoginCenterListener IfacebookLoginListener;
	private Activity activity;

	// facebook
	public static TalsaRenDBHelper db;
	/**
	 * Static, so the name set in the user-info callback is still there when FaceBook_autoRegist
	 * writes the account rows.
	 */
	private static String nick_name;

	@SuppressLint("InlinedApi")
	public TalsaRenLemonFaceBookHttpAuthorizationObject(
			final Activity activity, TalsaRen.ILemonLoginCenterListener listener) {
		// The dialog theme is looked up by its resource name at runtime rather than through a
		// compiled R constant.
		super(activity, TalsaRenRhelper.getStyleableResIDByName(activity, "AppTheme"));
		this.activity = activity;
		IfacebookLoginListener = listener;
	}

	//判断虚拟键
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any content view is added, which is why it comes before addContentView
		// at the end of this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		//判断虚拟键所需要状态码
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		// ----监听底部导航条的变化---
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
				new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_FULLSCREEN;
						// IMMERSIVE_STICKY only exists from KitKat (API 19) on. Older devices fall
						// back to LOW_PROFILE, which dims the bars instead.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
							uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
						} else {
							uiFlags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
						}
						// ---隐藏底部虚拟按钮后调整全面屏的适配---start
						getWindow().getDecorView().setSystemUiVisibility(uiFlags);
						// ---隐藏底部虚拟按钮后调整全面屏的适配---end
					}
				});
		// This progress dialog stays up until onPageFinished, an error, or the callback handling
		// stops it.
		TalsaRenProgressDialogUtil.getInstance().startProgressDialog(activity);

		mContent = new FrameLayout(getContext());
		// Fills mContent with the WebView before mContent itself is attached to the dialog.
		setUpWebView();
		TalsaRenUtil.logd(TAG, "LayoutParams.FILL_PARENT = " + ViewGroup.LayoutParams.FILL_PARENT);
		addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	private void setUpWebView() {
		Context context = getContext();
		LinearLayout webViewContainer = new LinearLayout(context);
		mWebView = new WebView(context);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setWebViewClient(new TYWebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setLayoutParams(FILL);
		// Kept hidden until onPageFinished makes it visible, so a half-loaded page is never shown.
		mWebView.setVisibility(View.INVISIBLE);
		mWebView.getSettings().setSavePassword(false);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

		Bundle parameters = new Bundle();
		parameters.putString("client_id",
				TalsaRenAdstrack.AppId_fb);
		// This must be the same value as callbackurl_fb, because onPageStarted recognises the end
		// of sign-in by checking whether a URL starts with it.
		parameters.putString("redirect_uri", TalsaRenAdstrack.callbackurl_fb);
		parameters.putString("scope", "email");

		String fb_token_url = TalsaRenHttpConstant.fb_Token + TalsaRenUtil.encodeUrl(parameters);

		mWebView.loadUrl(fb_token_url);
		mWebView.requestFocus();
		webViewContainer.addView(mWebView);
		mContent.addView(webViewContainer);
	}

	@Override
	public void onBackPressed() {
		// Asks for confirmation on back press. OK dismisses the dialog and reports code 1 with
		// "cmd_OnBackPressed". Cancel leaves the dialog open.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(TalsaRenLemonLanguageManage.TalsaRenLanguageManageClosePage(getContext()));
		builder.setPositiveButton(TalsaRenLemonLanguageManage.TalsaRenLanguageManageClosePageOK(getContext()), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
				TalsaRenLemonFaceBookHttpAuthorizationObject.this.dismiss();
				IfacebookLoginListener.onComplete("facebook",1,"cmd_OnBackPressed","");
			}
		});
		builder.setNegativeButton(TalsaRenLemonLanguageManage.TalsaRenLanguageManageClosePageCancel(getContext()), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}

	/** Called with the Facebook id, name and token once the web sign-in ends: logs in with them. */
	protected void onFacebookSignIn(String id, String name, String access_token) {
		// The name argument is not passed on. FaceBook_autoRegist reads the static nick_name,
		// which holds the same value.
		FaceBook_autoRegist(activity, id, access_token, IfacebookLoginListener);
	}

	//快捷注册url
	public static void FaceBook_autoRegist(final Context context,
			final String user_id, final String access_token, final TalsaRen.ILemonLoginCenterListener facebook_listener) {
		// Static, so other code can register a Facebook user without this dialog. It reassigns the
		// shared db field each time.
		db = TalsaRenDBHelper.getInsatnce(context);
		Bundle params = new Bundle();
		params.putString("mob_id", user_id);
		params.putString("access_token", access_token);
		params.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
		params.putString("expand_mark", "facebook");
		// The device id falls back to the MAC address when TalsaRen.UUID is null.
		if (TalsaRen.UUID != null) {
			params.putString("udid", TalsaRen.UUID);
		} else {
			params.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
		}
		params.putString("udid2", TalsaRen.LMGooggleID);

		params.putString("product_id", TalsaRen.GAME_ID);
		params.putString("union_id", TalsaRen.UNION_ID);
		params.putString("child_union_id", TalsaRen.UNION_SUB_ID);
		params.putString("game_code", TalsaRen.GAMECODE);
		params.putString("v", "Android2.0.3");

		// The signature is an MD5 of user id, game code and key joined without separators. For
		// example, user "123", game code "g1" and key "k" give md5("123g1k").
		String input = user_id + TalsaRen.GAMECODE + TalsaRen.KEY;
		String sign = TalsaRenUtil.md5(input);
		params.putString("sign", sign);
		// Every callback below stops this progress dialog before it reports.
		TalsaRenProgressDialogUtil.getInstance().startProgressDialog(context);
		TalsaRen.asyncRequest(TalsaRen.API_FREGIST_URL, params, "POST",
				new TalsaRen.IRequestListener() {
					@Override
					public void onIOException(IOException e) {
						TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
						facebook_listener.onComplete("facebook",-2,e.getMessage(),"");
					}

					@Override
					public void onMalformedURLException(
							MalformedURLException e) {
						TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
						facebook_listener.onComplete("facebook",-4,e.getMessage(),"");
					}

					@Override
					public void onFileNotFoundException(
							FileNotFoundException e) {
						TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
						facebook_listener.onComplete("facebook",-3,e.getMessage(),"");
					}

					@Override
					public void onComplete(int code, String msg, String response) {
						TalsaRenLogUtil.i(TAG, "code:" + code);
						TalsaRenLogUtil.i(TAG, "msg:" + msg);
						TalsaRenLogUtil.i(TAG, "data:" + response);
						TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
						// Server code 0 means success. Only then are the side effects and local
						// storage below performed.
						if (0 == code) {
							LemonGameADPurchase.adLogin(context);

							TalsaRenLogUtil.i(TAG, "让popup消失");
							// Sends message what=2 carrying the login center's rootView to the
							// shared handler; the log line above says this dismisses the popup.
							Message msgs=new Message();
							msgs.what=2;
							msgs.obj=TalsaRenLemonLoginCenters.rootView;
							TalsaRen.TalsaRenHandler.sendMessage(msgs);
							try {
								// The reply must contain user_id and sign. If either is missing, a
								// JSONException jumps to the catch block, and the listener is
								// still called afterwards.
								JSONObject json = new JSONObject(response);
								String lemonuserid= json.getString("user_id");
								String sign=json
										.getString("sign");

								// These static fields expose the logged-in user id, token and raw
								// reply to the rest of TalsaRen.
								TalsaRen.LOGIN_AUTH_USERID=lemonuserid;
								TalsaRen.LOGIN_AUTH_TOKEN=sign;
								TalsaRen.LOGIN_AUTH_DATA=response;

								TalsaRen.LemonTapjoyEvent("login");
                                Map<String, Object> eventValues = new HashMap<String, Object>();
                                eventValues.put("userid",lemonuserid);
                                TalsaRen.AfEvent(context,"Login_Account",eventValues);
								Tapjoy.setUserID(lemonuserid);
								//没有数据,需要从新插入数据
								if (db.hasNoLemonAccount(lemonuserid)) {
                                    TalsaRenLogUtil.i(TAG,lemonuserid);
									TalsaRenLogUtil.i(TAG,"进行插入");
									db.insert_lemonaccount_pwd("facebook",nick_name,user_id,access_token,lemonuserid);
								}else if (!db.hasNoLemonAccount(lemonuserid)){
									TalsaRenLogUtil.i(TAG,"进行修改");
									db.updateLemonData("facebook",nick_name,user_id,access_token,lemonuserid);
								}
								//判断lemonaccount表是否有数据
								Cursor twice = db.select_lemonaccountTwice();
								// The second table gets an insert when its query returns no rows,
								// otherwise an update.
								if (twice.getCount() == 0) {
									db.insert_lemonaccount_pwdTwice("facebook",nick_name,user_id,access_token,lemonuserid);
								}else {
									db.updateLemonDataTwice("facebook",nick_name,user_id,access_token,lemonuserid);
								}
								twice.close();


							} catch (Exception e) {
								TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
								TalsaRenExceptionUtil.handle(e);
							}
						}
						// Reached for every server reply, successful or not. The data argument is
						// the response with the Facebook user id appended, e.g. "{...}" and "123"
						// give "{...}123".
						facebook_listener.onComplete("facebook",code, msg,response+user_id);
					}
				});
	}

	private class TYWebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView webView, int errorCode,
									String description, String failingUrl) {
			super.onReceivedError(webView, errorCode, description, failingUrl);
			TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
			TalsaRenLemonFaceBookHttpAuthorizationObject.this.dismiss();
			// Any main-frame load error closes the dialog and reports code -1.
			IfacebookLoginListener.onComplete("facebook",-1,"Network error.","");
		}


		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.e("onPageStarted", url + "开始加载界面。。。。。");
			// Started on every page start; onPageFinished stops it again.
			TalsaRenProgressDialogUtil.getInstance().startProgressDialog(activity);
			String callbackUrlString = TalsaRenAdstrack.callbackurl_fb;
			// Stopping the load keeps the WebView from showing the callback page itself. The query
			// string is read from the intercepted URL instead.
			if (url.startsWith(callbackUrlString)) {
				view.cancelLongPress();
				view.stopLoading();
				Uri callbackUri = Uri.parse(url);
				// Facebook puts "code" on the callback after the user approves. Without it, the
				// else branch reports code 1 with the "error" parameter.
				String code = callbackUri.getQueryParameter("code");
				Log.e(TAG, TalsaRenHttpConstant.fb_ACCESS_TOKEN);
				if (code != null) {
					TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
					Bundle params = new Bundle();
					params.putString("client_id",
							TalsaRenAdstrack.AppId_fb);
					params.putString("redirect_uri",
							TalsaRenAdstrack.callbackurl_fb);
					params.putString("client_secret",
							TalsaRenAdstrack.APPSecret_fb);
					// The code is appended raw after the encoded parameters, so the URL is
					// fb_ACCESS_TOKEN, then the encoded query, then "&code=" and the code.
					String token_url = TalsaRenHttpConstant.fb_ACCESS_TOKEN
							+ TalsaRenUtil.encodeUrl(params) + "&code=" + code;

					TalsaRen.asyncRequestWithoutTicket(token_url, null, "GET",
							new TalsaRen.IRequestWithoutTicketListener() {

								@Override
								public void onMalformedURLException(
										MalformedURLException e) {
									TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
									TalsaRenLemonFaceBookHttpAuthorizationObject.this.dismiss();
									IfacebookLoginListener.onComplete("facebook",-2,e.getMessage(),"");
								}

								@Override
								public void onIOException(IOException e) {
									TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
									TalsaRenLemonFaceBookHttpAuthorizationObject.this.dismiss();
									IfacebookLoginListener.onComplete("facebook",-2,e.getMessage(),"");
								}

								@Override
								public void onFileNotFoundException(
										FileNotFoundException e) {
									TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
									TalsaRenLemonFaceBookHttpAuthorizationObject.this.dismiss();
									IfacebookLoginListener.onComplete("facebook",-2,e.getMessage(),"");
								}

								@Override
								public void onComplete(String resp) {
									TalsaRenLogUtil.i(TAG, "resp received");
									try {
										JSONObject jsonObject = new JSONObject(
												resp);
										// If the token reply has no access_token, getString
										// throws, and the catch below reports -2.
										final String access_token = jsonObject
												.getString("access_token");
										Bundle b = new Bundle();
										b.putString("access_token", access_token);
										// The second request uses the token to fetch the signed-in
										// user's id and name.
										TalsaRen.asyncRequestWithoutTicket(TalsaRenHttpConstant.fb_user,
												b, "GET",
												new TalsaRen.IRequestWithoutTicketListener() {

													@Override
													public void onMalformedURLException(
															MalformedURLException e) {
														TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
														TalsaRenLemonFaceBookHttpAuthorizationObject.this.dismiss();
														IfacebookLoginListener.onComplete("facebook",-2,e.getMessage(),"");
													}

													@Override
													public void onIOException(
															IOException e) {
														TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
														TalsaRenLemonFaceBookHttpAuthorizationObject.this.dismiss();
														IfacebookLoginListener.onComplete("facebook",-2,e.getMessage(),"");
													}

													@Override
													public void onFileNotFoundException(
															FileNotFoundException e) {
														TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
														TalsaRenLemonFaceBookHttpAuthorizationObject.this.dismiss();
														IfacebookLoginListener.onComplete("facebook",-2,e.getMessage(),"");
													}

													@Override
													public void onComplete(
															String resp) {
														TalsaRenLogUtil
																.i(TAG,resp);
														try {
															JSONObject jsonObject = new JSONObject(
																	resp);
															String id = jsonObject
																	.getString("id");
															// Stored in the static field before onFacebookSignIn
															// runs, so the account rows get this name.
															nick_name = jsonObject
																	.getString("name");
															// The dialog is dismissed first; FaceBook_autoRegist
															// shows its own progress dialog while it posts to
															// the server.
															TalsaRenLemonFaceBookHttpAuthorizationObject.this.dismiss();
															onFacebookSignIn(id, nick_name, access_token);
														} catch (Exception e) {
															TalsaRenExceptionUtil.handle(e);
														}
													}

												});

									} catch (JSONException e) {
										e.printStackTrace();
										TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
										TalsaRenLemonFaceBookHttpAuthorizationObject.this.dismiss();
										IfacebookLoginListener.onComplete("facebook",-2,e.getMessage(),"");
									}

								}

							});

				} else {
					TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
					TalsaRenLemonFaceBookHttpAuthorizationObject.this.dismiss();
					// Reports code 1 with whatever Facebook put in the error parameter, which may
					// be null.
					IfacebookLoginListener.onComplete("facebook",1,callbackUri.getQueryParameter("error"),"");
				}
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
			TalsaRenLogUtil.i(TAG,"11111");

			// Shows the WebView only after a page has fully loaded, pairing with the INVISIBLE set
			// in setUpWebView.
			mContent.setBackgroundColor(Color.TRANSPARENT);
			mWebView.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load every URL itself, including the callback
			// redirect that onPageStarted intercepts.
			return false;
		}

		// Https
		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			// Cancelling aborts the load on any certificate error. The alert below then shows a
			// message chosen by the primary error type.
			handler.cancel();
			final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			String message;
			switch (error.getPrimaryError()) {
				case SslError.SSL_NOTYETVALID:
					message = "인증서가 아직 유효하지 않습니다.";
					break;

				case SslError.SSL_EXPIRED:
					message = "인증서 기간이 만료 되었습니다.";

					break;
				case SslError.SSL_IDMISMATCH:
					message = "인증서의 hostname이 다릅니다.";

					break;
				case SslError.SSL_UNTRUSTED:
					message = "SSL 인증서가 올바르지 않습니다.";

					break;
				case SslError.SSL_DATE_INVALID:
					message = "인증서의 날짜가 경과 되었습니다.";

					break;
				default:
					message = "일반적인 오류가 발생 하였습니다.";

			}
			builder.setTitle("SSL 인증서 확인");
			builder.setMessage(message);
			// The alert cannot be closed with back, so its single button is the only way out, and
			// that button dismisses this sign-in dialog.
			builder.setCancelable(false);
			builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dismiss();
				}
			});
			final android.app.AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

}
