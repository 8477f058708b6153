/*
 * Starts an Apple sign-in by opening a login dialog that keeps the screen full-screen.
 * AppleSignInlogin creates the dialog with its tab bar hidden, hides the navigation bar, and
 * registers a listener that reapplies the full-screen flags. It then passes the request to the
 * dialog's appsignin, which reports the outcome through the given listener.
 */
package com.quavoto.applelogin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;

public class LTGame_AppleSignIn {

    private Context mContext;
	private LTGame_AppleSignIn_WebView mLTGame_AppleSignIn_WebView;

	public LTGame_AppleSignIn(Context context){
		mContext = context;
	}

	@SuppressLint("NewApi")
	public void AppleSignInlogin(String client_id, String redirect_uri, String state, LTGame_AppleSignIn_Listener ltgame_AppleSignIn_Listener){

		// false keeps the reload/back/forward/close tab bar hidden.
		mLTGame_AppleSignIn_WebView = new LTGame_AppleSignIn_WebView(mContext, false);
		mLTGame_AppleSignIn_WebView.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		mLTGame_AppleSignIn_WebView.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int i) {
				// Re-apply full-screen flags whenever the system bars become visible again
				int mdecorViewFlags = 0;
				// IMMERSIVE_STICKY exists from API 19 (KITKAT), so older devices fall back to
				// LOW_PROFILE.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					mdecorViewFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				} else {
					mdecorViewFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LOW_PROFILE;
				}

				mLTGame_AppleSignIn_WebView.getWindow().getDecorView().setSystemUiVisibility(mdecorViewFlags);
			}
		});
		// This call has to come last: it stores the listener and redirect URI and then shows the
		// dialog, which runs its onCreate and builds the WebView before the page loads.
		mLTGame_AppleSignIn_WebView.appsignin(client_id, redirect_uri, state, ltgame_AppleSignIn_Listener);
	}
}
