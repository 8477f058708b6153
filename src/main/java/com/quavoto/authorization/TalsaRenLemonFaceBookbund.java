/*
 * Binds a Facebook account to the signed-in account. The superclass's web sign-in calls
 * onFacebookSignIn with the Facebook id, name and access token, which sends the bind request built
 * from TalsaRen's globals. On success the account is stored in both local account tables and
 * message 21 is posted to TalsaRenHandler. Sign-in failures reach the person center listener
 * through the adapter from toLoginListener, and the bind's network exceptions reach the same
 * listener with codes -2 to -4.
 */
package com.quavoto.authorization;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.dialog.TalsaRenProgressDialogUtil;
import com.talsaren.android.personcenter.TalsaRenPersoncenter;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.sqlite.TalsaRenDBHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The Facebook bind dialog: the Facebook web sign-in of the login dialog, then the bind of that
 * Facebook account to the current account.
 */
public class TalsaRenLemonFaceBookbund extends TalsaRenLemonFaceBookHttpAuthorizationObject {

	private static final String TAG = "TalsaRenLemonFaceBookbund";

	private final Activity activity;
	private final TalsaRen.IPersonCenterListener bundListener;

	public TalsaRenLemonFaceBookbund(Activity activity, TalsaRen.IPersonCenterListener listener) {
		// toLoginListener is static because it runs inside the super call, before this object's
		// fields exist.
		super(activity, toLoginListener(listener));
		this.activity = activity;
		this.bundListener = listener;
	}

	/** The sign-in's own failures go to the person center listener. */
	private static TalsaRen.ILemonLoginCenterListener toLoginListener(
			final TalsaRen.IPersonCenterListener listener) {
		return new TalsaRen.ILemonLoginCenterListener() {
			@Override
			public void onComplete(String type, int errCode, String message, String loginData) {
				// loginData is dropped; only the type, code and message reach the person center
				// listener.
				listener.oncomplete(type, errCode, message);
			}
		};
	}

	/** Binds the signed-in Facebook account instead of logging in with it. */
	@Override
	protected void onFacebookSignIn(final String id, final String name, final String access_token) {
		final TalsaRenDBHelper db = TalsaRenDBHelper.getInsatnce(activity);
		// The progress dialog started here is stopped first thing in each of the four callbacks
		// below.
		TalsaRenProgressDialogUtil.getInstance().startProgressDialog(activity);
		Bundle params = new Bundle();
		params.putString("mob_id", TalsaRen.UUID);
		params.putString("third_mob_id", id);
		params.putString("access_token", access_token);
		params.putString("token", TalsaRen.LOGIN_AUTH_TOKEN);
		params.putString("expand_mark", "facebook");
		params.putString("product_id", TalsaRen.GAME_ID);
		params.putString("game_code", TalsaRen.GAMECODE);
		TalsaRen.asyncRequest(TalsaRen.bund, params, "POST", new TalsaRen.IRequestListener() {
			@Override
			public void onComplete(int code, String msg, String data) {
				TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
				TalsaRenLogUtil.i(TAG, code + "..." + msg + "..." + data);
				if (code == 0) {
					// On success the person center view, when shown, is closed before the reply is
					// parsed.
					if (TalsaRenPersoncenter.rootView != null) {
						TalsaRenPersoncenter.rootView.dismiss();
					}
					try {
						String userid = new JSONObject(data).getString("user_id");
						TalsaRen.LOGIN_AUTH_USERID = userid;
						// The device table keeps one row per user id: insert when none matches,
						// otherwise update that row. The current-account table keeps a single row:
						// insert when it is empty, otherwise overwrite every row.
						if (db.hasNoLemonAccount(userid)) {
							db.insert_lemonaccount_pwd("facebook", name, id, access_token, userid);
						} else {
							db.updateLemonData("facebook", name, id, access_token, userid);
						}
						if (db.select_lemonaccountTwice().getCount() == 0) {
							db.insert_lemonaccount_pwdTwice("facebook", name, id, access_token, userid);
						} else {
							db.updateLemonDataTwice("facebook", name, id, access_token, userid);
						}
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("type", "facebook");
						map.put("userid", userid);
						map.put("name", name);
						Message message = new Message();
						message.what = 21;
						message.obj = map;
						TalsaRen.TalsaRenHandler.sendMessage(message);
					} catch (Exception e) {
						TalsaRenExceptionUtil.handle(e);
					}
				} else if (code == 2031) {
					Message message = new Message();
					message.what = 20;
					message.obj = activity;
					TalsaRen.TalsaRenHandler.sendMessage(message);
				}
			}

			@Override
			public void onIOException(IOException e) {
				TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
				// IOException, FileNotFoundException and MalformedURLException each report type
				// "facebook" with the exception message, using codes -2, -3 and -4.
				bundListener.oncomplete("facebook", -2, e.getMessage());
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
				bundListener.oncomplete("facebook", -3, e.getMessage());
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
				bundListener.oncomplete("facebook", -4, e.getMessage());
			}
		});
	}
}
