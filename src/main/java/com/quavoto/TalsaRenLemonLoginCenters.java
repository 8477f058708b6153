/*
 * Picks which login screen to open from the accounts stored in the local database, and builds the
 * dialog that asks whether to continue with a saved Facebook or Sina account. The login entry
 * point counts rows in two account cursors. An empty account table opens the first-time center,
 * and any rows open the returning-user center. Both cursors are closed in a finally block even if
 * a query or screen call throws. Context, listener, database helper and a guest handler are kept
 * in static fields, so each call overwrites what the previous one stored, except the handler,
 * which is built only once.
 */
package com.quavoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.PopupWindow;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.quavoto.authorization.TalsaRenLemonBtn.TalsaRenLemonBtnFacebook;
import com.quavoto.util.TalsaRenLemonLanguageManage;
import com.sqlite.TalsaRenDBHelper;

public class TalsaRenLemonLoginCenters extends Activity {
	/**
	 * Overwritten by each call to the login center, so it always holds the context of the most
	 * recent call.
	 */
	public static Context contexts;
	private final static String TAG = "TalsaRenLemonLoginCenter";
	public static TalsaRenDBHelper db;
	public static Dialog rootView;
	public static PopupWindow popup;
	static PopupWindow popup_regist;
	public static Cursor c, c_before;
	static String before_type, before_account, before_pwd;
	static Handler guest_handler;
	public static TalsaRen.ILemonLoginCenterListener ilemonLoginCenterListener;

	@SuppressLint("NewApi")
	public static void lemonLoginCenter(final Context context,
			final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
		contexts = context;
		if (guest_handler == null) {
			// Built only on the first call, using that thread's looper; later calls keep it, so a
			// message with what 1 opens the returning-user center with the first call's context
			// and listener.
			guest_handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						TalsaRenLemonLoginCenterTwice.lemonLoginCenter(context,
								lemonloginCenterListener);
					}
				}
			};
		}
		// Kept in a static field so other code can reach the listener after this method returns.
		ilemonLoginCenterListener=lemonloginCenterListener;
		try {
			db = TalsaRenDBHelper.getInsatnce(context);
			c = db.select_lemonaccount();
			c_before = db.select_account_Cursor();
			TalsaRenLogUtil.i(TAG, "c.getCount():" + c.getCount());
			TalsaRenLogUtil.i(TAG, "c_before.getCount():" + c_before.getCount());
			// If the account table has no rows, the first-time login center opens, whatever the
			// older account table holds. Otherwise the returning-user center opens.
			if (c.getCount() == 0) {
				Log.i(TAG, "111");
				TalsaRenLemonLoginCenterFirst.lemonLoginCenterFirst(context, lemonloginCenterListener);
			} else if (c.getCount() != 0 && c_before.getCount() == 0) {
				Log.i(TAG, "222");
				TalsaRenLemonLoginCenterTwice.lemonLoginCenter(context, lemonloginCenterListener);
			} else if (c.getCount() != 0 && c_before.getCount() != 0) {
				Log.i(TAG, "333");
				TalsaRenLemonLoginCenterTwice.lemonLoginCenter(context, lemonloginCenterListener);
			}
		
		} catch (Exception e) {
			
			// Failures from the queries or from opening a screen go to the shared handler, and the
			// finally block still closes both cursors.
			TalsaRenExceptionUtil.handle(e);
		}finally{
			  // Both are nulled after closing so the static fields never hold a closed cursor.
			  if(c!= null){
				  c.close();
				  c=null;
			  }
			  if(c_before!= null){
				  c_before.close();
				  c_before=null;
			  }
		}
	}

	// 重新回到游戏
	static AlertDialog accountShowAlert(final Context context, final String type,
			final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {

		// Returns null for a finishing activity, so callers must check for null; a context that is
		// not an activity skips this check.
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return null;
			}
		}
		//初始化为对话框为android:theme="@android:style/Theme.Translucent.NoTitleBar"
		int alertTheme=context.getResources().getIdentifier("Translucent_NoTitle","style",context.getPackageName());
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context,alertTheme));
		builder.setTitle(TalsaRenLemonLanguageManage.TalsaRenLanguageManageVersionUpdateAccountNotice(context));
		// Any type other than these two gets a title and no message.
		if (type.equals("facebook")) {
			builder.setMessage(TalsaRenLemonLanguageManage.TalsaRenLanguageManageVersionUpdateFBAccountNotice(context));
		} else if (type.equals("sina")) {
			builder.setMessage(TalsaRenLemonLanguageManage.TalsaRenLanguageManageVersionUpdateSinaAccountNotice(context));
		}
		// With cancel turned off, back or an outside tap cannot close the dialog, so the user must
		// press one of the two buttons.
		builder.setCancelable(false);

		builder.setPositiveButton(TalsaRenLemonLanguageManage.TalsaRenLanguageManageVersionUpdateAccountOK(context), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						// 继续登录
						dialog.dismiss();
						// Only the Facebook type continues to a login; for Sina the positive
						// button only closes the dialog.
						if (type.equals("facebook")) {
							TalsaRenLemonBtnFacebook.TalsaRenLemonbtnfacebook(context, lemonloginCenterListener);
						}
					}
				});
		// The negative button opens the first-time center so the user can sign in with another
		// account.
		builder.setNegativeButton(TalsaRenLemonLanguageManage.TalsaRenLanguageManageVersionUpdateAccountCancel(context), new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 切换帐号
						TalsaRenLemonLoginCenterFirst.lemonLoginCenterFirst(context,lemonloginCenterListener);
					}
				});
		// Returned without being shown; the caller decides when to show it.
		return builder.create();
	}
}
