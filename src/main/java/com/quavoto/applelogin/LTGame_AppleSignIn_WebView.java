/*
 * Shows Apple's authorization page in a full-screen dialog that owns a WebView, and turns how that
 * page ends into listener callbacks. appsignin stores the listener and redirect URI, then
 * show_webview shows the dialog; its onCreate builds the WebView, the optional tab bar and the
 * page clients, and then the authorize URL loads. The WebViewClient checks each finished page URL:
 * one containing event=close ends in AppleSignIn_Cancel, and one at the redirect URI with a param
 * query value is decoded by LoginSuccess into AppleSignIn_Success or AppleSignIn_Fail. A shared
 * progress dialog starts when loading begins and stops when a page finishes, loading fails or the
 * user confirms closing.
 */
package com.quavoto.applelogin;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talsaren.android.dialog.TalsaRenProgressDialogUtil;
import com.quavoto.util.TalsaRenLemonLanguageManage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LTGame_AppleSignIn_WebView extends Dialog{

	private static String TAG = "LTGame_AppleSignIn_WebView";

	protected WebView mWebView;
	protected ImageView mTabUpdatebtn;
	protected ImageView mTabBackbtn;
	protected ImageView mTabForwardbtn;
	protected ImageView mTabClosebtn;
	protected RelativeLayout mTablayout;

	private Context mContext;

	/**
	 * When true, the tab bar with reload, back, forward and close is shown; otherwise it stays
	 * GONE.
	 */
	private boolean mVisibleFlag;
	/**
	 * onPageFinished matches this as a substring of each finished URL, so appsignin must set it
	 * before the first page finishes.
	 */
	private String mRedirectUri;
	/**
	 * This can be null; every callback site checks it before calling.
	 */
	private LTGame_AppleSignIn_Listener mLTGame_AppleSignIn_Listener;

	public LTGame_AppleSignIn_WebView(final Context context, boolean visibleFlag) {
		// The Material light theme without an action bar makes the dialog cover the whole screen.
		super(context, android.R.style.Theme_Material_Light_NoActionBar);
		mContext = context;
		mVisibleFlag = visibleFlag;
	}

	public LTGame_AppleSignIn_WebView(Context context, int theme, boolean visibleFlag) {
		super(context, theme);
		mContext = context;
		mVisibleFlag = visibleFlag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The spinner appears before the layout is inflated and stays until onPageFinished,
		// onReceivedError or the back confirmation stops it.
		TalsaRenProgressDialogUtil.getInstance().startProgressDialog(mContext);
		// If the layout name is missing, the ID is 0 and inflation fails, so the named layout and
		// view IDs must ship with the app.
		setContentView(LTGame_AppleSignIn_GetResId.GetId(mContext, "ltgame_applesignin_webview", "layout"));

		mWebView = (WebView)findViewById(LTGame_AppleSignIn_GetResId.GetId(mContext, "ltgame_applesignin_ui_webview", "id"));
		mWebView.setBackgroundResource(LTGame_AppleSignIn_GetResId.GetId(mContext, "ltgame_applesignin_service_transparent", "color"));
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.getBackground().setAlpha(0);
		mWebView.setVisibility(View.VISIBLE);
		mWebView.requestFocus(View.FOCUS_DOWN);
		// WebView timers are shared across the process, so this restarts them if some other
		// WebView paused them.
		mWebView.resumeTimers();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// A text zoom of 100 keeps page text at its own size no matter what the system font
			// scale is.
			mWebView.getSettings().setTextZoom(100);
		}


		mTabUpdatebtn = (ImageView)findViewById(LTGame_AppleSignIn_GetResId.GetId(mContext, "ltgame_applesignin_tab_update_icon", "id"));
		mTabUpdatebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				updateWebView();
			}
		});

		mTabBackbtn = (ImageView)findViewById(LTGame_AppleSignIn_GetResId.GetId(mContext, "ltgame_applesignin_tab_back_icon", "id"));
		mTabBackbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goBackWebView();
			}
		});

		mTabForwardbtn = (ImageView)findViewById(LTGame_AppleSignIn_GetResId.GetId(mContext, "ltgame_applesignin_tab_forward_icon", "id"));
		mTabForwardbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goForwardWebView();
			}
		});

		mTabClosebtn = (ImageView)findViewById(LTGame_AppleSignIn_GetResId.GetId(mContext, "ltgame_applesignin_tab_close_icon", "id"));
		mTabClosebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closeDialog();
			}
		});

		Log.i(TAG,"LTGame_AppleSignIn_WebView mVisibleFlag = " + mVisibleFlag);
		mTablayout = (RelativeLayout)findViewById(LTGame_AppleSignIn_GetResId.GetId(mContext, "ltgame_applesignin_ui_webview_tablayout", "id"));
		// The bar is hidden by default and shown only when the constructor flag is true.
		mTablayout.setVisibility(View.GONE);
		if (mVisibleFlag){
			mTablayout.setVisibility(View.VISIBLE);
		}

		WebViewClient webViewClient = new WebViewClient(){
			@SuppressLint("NewApi")
			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {
				super.onReceivedSslError(view, handler, error);
				final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				String message = "";
				// The prompt text comes from the primary error code; any unlisted code gets the
				// general message.
				switch (error.getPrimaryError()){
					case SslError.SSL_DATE_INVALID:
						message = "인증서의 날짜가 경과 되었습니다.";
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
					case SslError.SSL_NOTYETVALID:
						message = "인증서가 아직 유효하지 않습니다.";
						break;
					default:
						message = "일반적인 오류가 발생 하였습니다.";
						break;
				}
				message += " 계속 로그인 진행 하시겠습니까?";
				builder.setTitle("SSL 인증서 확인");
				builder.setMessage(message);

				builder.setPositiveButton("계속", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
						closeDialog();
					}
				});
				builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
						closeDialog();
					}
				});

				builder.create().show();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
				// A load error reported here ends the flow through closeDialog, so the listener
				// sees a cancel, not a failure.
				closeDialog();
				Log.i(TAG, "LTGame_AppleSignIn_WebView onReceivedError, 404 404 " );
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i(TAG, "LTGame_AppleSignIn_WebView  shouldOverrideUrlLoading, url == " + url );
				// Returning false lets the WebView follow every navigation itself, so each
				// redirect still reaches onPageStarted and onPageFinished.
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap bitmap) {
				Log.i(TAG, "LTGame_AppleSignIn_WebView onPageStarted, url == " + url );
				TalsaRenProgressDialogUtil.getInstance().startProgressDialog(mContext);
				super.onPageStarted(view, url, bitmap);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.i(TAG, "LTGame_AppleSignIn_WebView onPageFinished, url == " + url );
				TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
				// The close marker is checked first, so a URL that contains both it and the
				// redirect URI closes the dialog.
				if (url.indexOf("event=close") != -1){
					closeDialog();
				}else if (url.indexOf(mRedirectUri) != -1){
					// The redirect page passes the sign-in result as a URL-encoded JSON "param" query value
					if (url.indexOf("?param=") != -1){
						// Example: for a URL ending in ?param=%7B%22state%22%3A%22s1%22%7D,
						// LoginData is %7B%22state%22%3A%22s1%22%7D. Only the text between the
						// first and second "param=" is kept. A redirect URL without ?param= does
						// nothing and leaves the dialog open.
						String LoginData = url.split("param=")[1];
						Log.i(TAG, "LTGame_AppleSignIn_WebView 登录成功" );
						LoginSuccess(LoginData);
					}
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				Log.i(TAG, "LTGame_AppleSignIn_WebView onLoadResource, url == " + url );
				super.onLoadResource(view, url);
			}
		};
		mWebView.setWebViewClient(webViewClient);

		WebChromeClient webChromeClient = new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
		};
		mWebView.setWebChromeClient(webChromeClient);

		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setAppCacheEnabled(true);
		// The folder sits under the app cache directory, is created if missing, and also serves as
		// the WebView database path.
		String appCacheDir = mContext.getCacheDir().getAbsolutePath() + "/webviewCache";
		File f = new File(appCacheDir);
		if (!f.exists()) {
			f.mkdirs();
		}
		mWebView.getSettings().setAppCachePath(appCacheDir);
		mWebView.getSettings().setDatabasePath(appCacheDir);
		// The cap is 1024 * 1024 * 5 = 5,242,880 bytes.
		mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 5);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
	}

	@SuppressLint("NewApi")
	public void show_webview(String url) {
		// On the first show, show() runs onCreate, which creates mWebView. The null check skips
		// the load once closeDialog has cleared the view.
		show();
		if(mWebView != null)
			mWebView.loadUrl(url);
	}

	public void appsignin(String client_id, String redirect_uri, String state, LTGame_AppleSignIn_Listener ltgame_AppleSignIn_Listener){
		mLTGame_AppleSignIn_Listener = ltgame_AppleSignIn_Listener;
		mRedirectUri = redirect_uri;
		// The parameters are joined without URL-encoding, so callers must pass URL-safe values.
		// With form_post, Apple posts the code and id_token to redirect_uri instead of adding them
		// to the URL.
		show_webview("https://appleid.apple.com/auth/authorize?client_id="+client_id+"&redirect_uri="+redirect_uri+"&response_type=code id_token&state="+state+"&scope=name email&response_mode=form_post");
	}

	/**
	 * This one exit serves the close button, the event=close page, load errors, the SSL prompt and
	 * the back confirmation. It dismisses, destroys the WebView and clears it, then reports
	 * AppleSignIn_Cancel.
	 */
	private void closeDialog(){
		Log.i(TAG, "LTGame_AppleSignIn_WebView closeDialog" );
		this.dismiss();
		mWebView.destroy();
		mWebView = null;
		if (mLTGame_AppleSignIn_Listener != null){
			mLTGame_AppleSignIn_Listener.AppleSignIn_Cancel();
		}
	}
	private void LoginSuccess(String data){
		Log.i(TAG, "LTGame_AppleSignIn_WebView LoginSuccess" );
		// The success path tears down the view itself rather than going through closeDialog, so no
		// cancel callback fires before the result.
		this.dismiss();
		mWebView.destroy();
		mWebView = null;
		JSONObject dataJson;
		String state="";
		String code="";
		String id_token="";
		try {
			// The value is URL-decoded and then parsed as JSON. If any of state, code or id_token
			// is missing, getString throws JSONException, and the caller gets AppleSignIn_Fail
			// with no partial result.
			dataJson = new JSONObject(URLDecoder.decode(data, "UTF-8"));
			state = dataJson.getString("state");
			code = dataJson.getString("code");
			id_token = dataJson.getString("id_token");
			Log.i(TAG, "LTGame_AppleSignIn_WebView LoginSuccess state = " + state );
		} catch (JSONException e) {
			e.printStackTrace();
			if (mLTGame_AppleSignIn_Listener != null){
				mLTGame_AppleSignIn_Listener.AppleSignIn_Fail();
			}
			return;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			if (mLTGame_AppleSignIn_Listener != null){
				mLTGame_AppleSignIn_Listener.AppleSignIn_Fail();
			}
			return;
		}

		if (mLTGame_AppleSignIn_Listener != null){
			// This runs only when all three fields parsed; they are passed in the order state,
			// code, id_token.
			mLTGame_AppleSignIn_Listener.AppleSignIn_Success(state, code, id_token);
		}
	}

	/**
	 * The tab bar actions act on the current WebView: reload, then history back and forward.
	 */
	protected void updateWebView(){
		mWebView.reload();
	}
	protected void goBackWebView(){
		mWebView.goBack();
	}
	protected void goForwardWebView(){
		mWebView.goForward();
	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
		dialog.setTitle(TalsaRenLemonLanguageManage.TalsaRenLanguageManageClosePage(getContext()));
		dialog.setPositiveButton(TalsaRenLemonLanguageManage.TalsaRenLanguageManageClosePageOK(getContext()), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which ) {
				TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
				closeDialog();
			}
		});
		dialog.setNegativeButton(TalsaRenLemonLanguageManage.TalsaRenLanguageManageClosePageCancel(getContext()), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which ) {
			}
		});
		dialog.create().show();
	}
	
}
