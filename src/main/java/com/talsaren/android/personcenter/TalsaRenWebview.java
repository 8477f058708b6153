/*
 * Full-screen dialog that shows a web page and tells a person-center listener how the page was
 * left. onCreate builds a frame layout and calls setUpWebView, which loads the url into a WebView
 * that starts hidden. The nested WebViewClient shows a spinner while a page loads and reveals the
 * WebView when loading finishes. Page scripts can close the dialog through methods exposed as
 * _script_2_java_, and the back key asks for confirmation first. SSL errors show a dialog whose
 * buttons cancel the load and close this dialog. The listener receives 1 for back or close and 0
 * for finish.
 */
package com.talsaren.android.personcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.quavoto.util.TalsaRenLemonLanguageManage;
import com.naver.plug.cafe.ui.write.model.Content;

/** * 自定义dialog */
public class TalsaRenWebview extends Dialog {
	//浮动对话框
    private static final String TAG = "TalsaRenPurchaseObject";
    /**
     * Owning activity. It is the context for every view and dialog created here, and the
     * JavaScript close calls finish it.
     */
    private Activity activity;
    
    private FrameLayout mContent;
	static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);
	/**
	 * Created on the first page start and reused for every later page.
	 */
	private ProgressDialog mSpinner;
    private String url;
	private WebView mWebView;
	
	TalsaRen.IPersonCenterListener personCenterListener;
    public TalsaRenWebview(Activity context, TalsaRen.IPersonCenterListener listener, String url) {
        super(context,android.R.style.Theme_Material_Wallpaper_NoTitleBar);

        activity = context;
        personCenterListener = listener;
        this.url = url;
    }
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TalsaRenLogUtil.i(TAG, "url:" + url);
		// Must run before any content is added, which happens at the end of this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mContent = new FrameLayout(activity);
		setUpWebView();
		
        TalsaRenUtil.logd(TAG, "LayoutParams.FILL_PARENT = " + ViewGroup.LayoutParams.FILL_PARENT);
		addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
	}
	/**
	 * Sets up the WebView object and loads the URL.
	 */
	 private void setUpWebView() {

	        LinearLayout webViewContainer = new LinearLayout(activity);
	        mWebView = new WebView(activity);
	        mWebView.loadUrl(url);
	        mWebView.setVerticalScrollBarEnabled(false);
	        mWebView.setHorizontalScrollBarEnabled(false);
	        mWebView.setWebViewClient(new TYWebViewClient());        
	        mWebView.getSettings().setJavaScriptEnabled(true);
	        // The inner class's annotated methods become callable from page scripts as
	        // window._script_2_java_.
	        mWebView.addJavascriptInterface(new JavaScriptInterface(), "_script_2_java_");
	        mWebView.setLayoutParams(FILL);
	        // The WebView stays hidden until onPageFinished, so a half-loaded page is not shown
	        // while the spinner covers the wait.
	        mWebView.setVisibility(View.INVISIBLE);
	        mWebView.getSettings().setSavePassword(false);
	        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
	        mWebView.requestFocus();
	        webViewContainer.addView(mWebView);
	        mContent.addView(webViewContainer);
	    }
	//退回游戏
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("게임으로 돌아가시겠습니까?");

        builder.setPositiveButton(
                TalsaRenLemonLanguageManage.TalsaRenLanguageManageClosePageOK(activity),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	TalsaRenWebview.this.dismiss();
                    	personCenterListener.oncomplete(null, 1, "onBackPressed");
                    }
                });

        builder.setNegativeButton(
        		TalsaRenLemonLanguageManage.TalsaRenLanguageManageClosePageCancel(activity),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.create().show();
	}
    /**
     * Both methods dismiss the dialog, finish the owning activity and then notify the listener;
     * they differ only in result code and tag.
     */
    final class JavaScriptInterface {

        public JavaScriptInterface() { }

        @JavascriptInterface
        public void doClose() {
        	TalsaRenWebview.this.dismiss();
        	activity.finish();
        	personCenterListener.oncomplete(null, 1, "cmd_close");
        }

        @JavascriptInterface
        public void doFinish(Content post, String mycard_str) {
        	TalsaRenWebview.this.dismiss();
        	activity.finish();
        	personCenterListener.oncomplete(null, 0, "cmd_finish");
        	TalsaRenLogUtil.i(TAG, "mycard_str："+ mycard_str);
        }
    }
	
	/**
	 * 处理网页加载及SSL错误
	 * 
	 */
    private class TYWebViewClient extends WebViewClient {
    	/**
    	 * Runs for every page start, redirects included, and each time shows the one shared
    	 * spinner.
    	 */
    	public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (mSpinner == null) {
				mSpinner = new ProgressDialog(activity);
				mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mSpinner.setMessage("Loading...");
			}
			mSpinner.show();

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Relies on onPageStarted having run first, since mSpinner is only created there.
			mSpinner.dismiss();
			mContent.setBackgroundColor(Color.TRANSPARENT);
			mWebView.setVisibility(View.VISIBLE);
		}
	@Override 
	   public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		int primaryError = error.getPrimaryError();
		String errorSpecific = "일반적인 오류가 발생 하였습니다.";

		// Known primary error codes get a specific message; any other code keeps the general one.
		// The closing question is appended in every case.
		switch (primaryError) {
		case SslError.SSL_DATE_INVALID:
			errorSpecific = "인증서의 날짜가 경과 되었습니다.";
			break;

		case SslError.SSL_EXPIRED:
			errorSpecific = "인증서 기간이 만료 되었습니다.";
			break;

		case SslError.SSL_IDMISMATCH:
			errorSpecific = "인증서의 hostname이 다릅니다.";
			break;

		case SslError.SSL_UNTRUSTED:
			errorSpecific = "SSL 인증서가 올바르지 않습니다.";
			break;

		case SslError.SSL_NOTYETVALID:
			errorSpecific = "인증서가 아직 유효하지 않습니다.";
			break;
		}

		errorSpecific += " 계속 로그인 진행 하시겠습니까?";

		builder.setTitle("SSL 인증서 확인");
		builder.setMessage(errorSpecific);
		builder.setPositiveButton("계속", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Both buttons cancel the request and dismiss the web dialog, so the page is never
				// loaded over the failed connection.
				handler.cancel();
				TalsaRenWebview.this.dismiss();
			}
		});

		builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				handler.cancel();
				TalsaRenWebview.this.dismiss();
			}
		});

		final AlertDialog dialog = builder.create();
		dialog.show();

	}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load every link itself, inside this dialog.
			return false;
		}
	}
}
