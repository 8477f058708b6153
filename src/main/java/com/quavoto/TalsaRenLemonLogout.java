/*
 * Logs the user out by deleting two local account tables and then checking another account cursor
 * for a remaining name or password. If none is found, it clears two saved time values, blanks the
 * static login token and user id, reports code 0 to the listener and signs out of the leaderboards
 * service. Otherwise it reports code 1. Exceptions inside the try go to the shared exception
 * handler, and the cursor is closed in finally.
 */
package com.quavoto;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.iap.googleinapp.googleverify.TalsaRenGoogleLeaderboards;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.sqlite.TalsaRenDBHelper;

public class TalsaRenLemonLogout {
	private static String logout_type,logout_name,logout_pwd;
	private static Cursor db_account;
	private static final String TAG = "TalsaRenLemonLogout";
	public static TalsaRenDBHelper db;

	public static void logout(final Context context,
			final TalsaRen.ILogoutListener listener) {
		
		db = TalsaRenDBHelper.getInsatnce(context);
		// These deletes run before the try, so an exception here reaches the caller rather than
		// the exception handler.
		db.delete_lemonaccount();
		db.delete_lemonaccountTwice();
		try {
			db_account = db.select_lemonaccount_Cursor();
			// The inner loop moves the cursor to its end on the first outer pass, so later passes
			// read nothing and the fields end up holding the last row's values.
			for (int i = 0; i < db_account.getCount()&&db_account!=null; i++) {
				while (db_account.moveToNext()) {
					int typeColumn = db_account.getColumnIndex("type");
					int nameColumn = db_account.getColumnIndex("account");
					int pwdColumn = db_account.getColumnIndex("pwd");
					logout_type = db_account.getString(typeColumn);
					logout_name = db_account.getString(nameColumn);
					logout_pwd = db_account.getString(pwdColumn);
					Log.d(TAG, logout_type);
					Log.d(TAG, logout_name);
				}
			}
			// The fields are static, so this test also sees values left by any earlier logout, not
			// only rows read in this call.
			if (logout_name == null && logout_pwd == null) {
				// 清除时间
				SharedPreferences.Editor sp_edit = context
						.getSharedPreferences("TrineaAndroidCommon",
								Context.MODE_PRIVATE).edit();
				// Both keys are removed from the same preferences file, and commit writes
				// synchronously before the token is cleared.
				sp_edit.remove("modify_timea1");
				sp_edit.commit();

				SharedPreferences.Editor sp_edit2 = context
						.getSharedPreferences("TrineaAndroidCommon",
								Context.MODE_PRIVATE).edit();
				sp_edit2.remove("modify_timeb2");
				sp_edit2.commit();

				TalsaRen.LOGIN_AUTH_TOKEN="";
				TalsaRen.LOGIN_AUTH_USERID="";
				// The listener hears of success before the leaderboards sign-out runs.
				listener.onComplete(0, "注销成功");
				TalsaRenGoogleLeaderboards.signOut(context);
			} else {
				listener.onComplete(1, "注销失败");
			}
		} catch (Exception e) {
			
			TalsaRenExceptionUtil.handle(e);
		}finally{
			if(db_account!=null){
				db_account.close();
			}
		}
	}
}
