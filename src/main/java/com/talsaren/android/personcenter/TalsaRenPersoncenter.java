/*
 * Builds a full-screen personal-center dialog from the locally stored account and wires every
 * control on it: account binding through Google, Facebook or Apple, account deletion with a typed
 * confirmation word, terms and privacy pages in a WebView, customer service, a forum link and
 * logout. lemonPersonCenter does all its work only when LANG is "ko-kr"; for any other value it
 * just fetches the database helper and returns. The dialogs and several views live in static
 * fields, so click handlers created on one call read whatever the latest call stored. The account
 * columns read at the end of lemonPersonCenter are kept in static fields and read later by the
 * deletion handler. Results reach the caller through IPersonCenterListener.oncomplete, tagged
 * "colse_view" or "logout".
 */
package com.talsaren.android.personcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnSystemUiVisibilityChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.dialog.TalsaRenProgressDialogUtil;
import com.talsaren.android.utils.TalsaRenDelete;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.quavoto.TalsaRenAppleLogin;
import com.quavoto.TalsaRenLemonLogout;
import com.quavoto.authorization.TalsaRenLemonBtn.TalsaRenLemonBtnGoogle;
import com.quavoto.authorization.TalsaRenLemonBundFacebook;
import com.quavoto.util.UtiUtils;
import com.sqlite.TalsaRenDBHelper;

import java.lang.reflect.Field;

import static com.talsaren.android.TalsaRen.LANG;
import static com.talsaren.android.utils.TalsaRenRhelper.getDrawableResIDByName;
import static com.talsaren.android.utils.TalsaRenRhelper.getIdResIDByName;

/**
 * Every member is static, so there is one shared set of dialogs and view references per process,
 * and opening the center again overwrites the previous references.
 */
public class TalsaRenPersoncenter {
	private static final String TAG = "TalsaRenPersoncenter";
	/**
	 * These view references belong to dialoglinear and are looked up again on each call after its
	 * content view is reset, so handlers always reach the views of the current layout.
	 */
	static WebView linear1_webview;
	static ScrollView linear1_scrol;
	static Button com_funapps_btnshut;
	static ImageView close;
	static TextView text_title;

	/**
	 * Main person-center dialog, reused for as long as its owner activity is the one passed in.
	 */
	public static Dialog rootView;
	/**
	 * Delete-account confirmation dialog, replaced with a new instance on every tap of the delete
	 * text so the cancel and close handlers dismiss the latest one.
	 */
	public static Dialog dialog;
	/**
	 * Dialog that shows the terms or privacy HTML, shared by the guide and roles buttons.
	 */
	public static Dialog dialoglinear;

	/**
	 * Account columns taken from the last row the current-account query returned; reset to null on
	 * each call before the query is read.
	 */
	private static String db_type;
	private static String db_name;
	private static String db_nick;
	private static String db_pwd;
	private static String editText_userid;
	/**
	 * Text field of the most recent deletion dialog, read by its delete button and by the notice
	 * dialog's close button.
	 */
	private static EditText et_content;
	/**
	 * Helper fetched again at the start of each call and used for both account queries.
	 */
	public static TalsaRenDBHelper db;

	/**
	 * The context must be an Activity: it is cast for setOwnerActivity, runOnUiThread and the
	 * window manager, so any other Context throws ClassCastException here.
	 */
	@SuppressLint("NewApi")
	public static void lemonPersonCenter(final Context context,final TalsaRen.IPersonCenterListener personCenterListener) {
		// The helper is fetched before the locale check, so it is set even when nothing is shown.
		db=TalsaRenDBHelper.getInsatnce(context);
		if (LANG.equals("ko-kr")) {
			Log.i("2222",TalsaRen.LANG+"11111");
			// The root dialog is created once per activity and reused on later calls, so its
			// listeners and content are set again every time.
			if (rootView == null || rootView.getOwnerActivity() != context) {
				rootView = new Dialog(context,
						TalsaRenRhelper.getStyleableResIDByName(context,
								"UserAgreeTranslucent_NoTitle"));
				// Recording the owner lets the next call compare getOwnerActivity with its context
				// and build a new dialog when the activity has changed.
				rootView.setOwnerActivity((Activity) context);
			}
			// Navigation is hidden at once; the listener below puts the full immersive flags back
			// whenever the system bars reappear, for example after the user swipes them in.
			rootView.getWindow().getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			rootView.getWindow()
					.getDecorView()
					.setOnSystemUiVisibilityChangeListener(
							new OnSystemUiVisibilityChangeListener() {

								@Override
								public void onSystemUiVisibilityChange(int visibility) {
									int uiOptions;
									// IMMERSIVE_STICKY exists only from API 19. Older devices get
									// LOW_PROFILE in its place.
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
										uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
												| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
												| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
												| View.SYSTEM_UI_FLAG_FULLSCREEN
												| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
									} else {
										uiOptions = View.SYSTEM_UI_FLAG_VISIBLE
												| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
												| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
												| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
												| View.SYSTEM_UI_FLAG_FULLSCREEN
												| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;
									}
									// Re-applying the flags from inside the change callback is
									// what keeps the bars hidden after each reveal.
									rootView.getWindow().getDecorView()
											.setSystemUiVisibility(uiOptions);
								}
							});
			// The dialog is shown before lemonSetNoticeViewWidthHeight installs its layout, so
			// every rootView.findViewById below must come after that call or it finds nothing.
			rootView.show();
			lemonSetNoticeViewWidthHeight(context);

			// Tapping this area opens the binding dialog; the account-type branches near the end
			// disable it for facebook, googleplus and apple accounts.
			final FrameLayout layout = (FrameLayout) rootView
					.findViewById(getIdResIDByName(context,
							"relative_accountbind"));

			ImageView imageView = (ImageView) rootView
					.findViewById(getIdResIDByName(context, "login_icon"));
			ImageView funapps_tw_close = (ImageView) rootView
					.findViewById(getIdResIDByName(context,
							"com_funapps_tw_close"));

			// Built with the same reuse rule as rootView, but its content view is set again on
			// every call, which is why its view fields are looked up anew.
			if (dialoglinear == null || dialoglinear.getOwnerActivity() != context) {
				dialoglinear = new Dialog(context,
						TalsaRenRhelper.getStyleableResIDByName(context,
								"UserAgreeTranslucent_NoTitle"));
				dialoglinear.setOwnerActivity((Activity) context);
			}
			// Not cancelable, so only the submit button and the close icon dismiss it.
			dialoglinear.setCancelable(false);
			dialoglinear.setContentView(TalsaRenRhelper.getLayoutResIDByName(
					context, "com_funapps_useragree_images"));
			linear1_scrol = (ScrollView) dialoglinear
					.findViewById(getIdResIDByName(context,
							"linear1_scollview"));
			linear1_webview = (WebView) dialoglinear
					.findViewById(getIdResIDByName(context, "linear1_webview"));
			com_funapps_btnshut = (Button) dialoglinear
					.findViewById(getIdResIDByName(context,
							"com_funapps_btnshut"));
			close = (ImageView) dialoglinear.findViewById(getIdResIDByName(
					context, "btn_close"));
			text_title = (TextView) dialoglinear.findViewById(getIdResIDByName(
					context, "text_title"));
			com_funapps_btnshut
					.setText(TalsaRenRhelper.getStringResIDByName(context,
							"ko_kr_com_talsaren_login_submit"));
			// JavaScript must be enabled for the javascript: URL in onPageFinished, which adds
			// 10px of top padding to the page body after every load on top of the view's own
			// padding.
			linear1_webview.setPadding(0, 10, 0, 0);
			linear1_webview.getSettings().setJavaScriptEnabled(true);
			linear1_webview.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					// The static field is checked at callback time because a later call may have
					// replaced the view.
					if (null != linear1_webview) {
						linear1_webview
								.loadUrl("javascript:document.body.style.paddingTop=\"10px\"; void 0");
					}
				}

			});

			com_funapps_btnshut.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					dialoglinear.dismiss();
				}

			});
			close.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					dialoglinear.dismiss();

				}

			});

			funapps_tw_close.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// The caller is told first, with code 0 and an empty message, and the dialog
					// is dismissed afterwards.
					personCenterListener.oncomplete("colse_view",0,"");
					rootView.dismiss();
				}
			});
			layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View view) {
					// The binding dialog is a local, built anew on each tap, while rootView is
					// only dismissed so it can be shown again from the close icon.
					rootView.dismiss();
					final Dialog accountbind = new Dialog(context,
							TalsaRenRhelper.getStyleableResIDByName(context, "my_dialog"));
					accountbind
							.setContentView(TalsaRenRhelper
									.getLayoutResIDByName(context,
											"layout_account_bind"));
					accountbind.getWindow().getDecorView()
							.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
					accountbind
							.getWindow()
							.getDecorView()
							.setOnSystemUiVisibilityChangeListener(
									new OnSystemUiVisibilityChangeListener() {

										@Override
										public void onSystemUiVisibilityChange(int visibility) {
											int uiOptions;
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
												uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
														| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
														| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
														| View.SYSTEM_UI_FLAG_FULLSCREEN
														| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
											} else {
												uiOptions = View.SYSTEM_UI_FLAG_VISIBLE
														| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
														| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
														| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
														| View.SYSTEM_UI_FLAG_FULLSCREEN
														| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;
											}
											accountbind.getWindow()
													.getDecorView()
													.setSystemUiVisibility(uiOptions);
										}
									});
					accountbind.show();
					final Display display = ((Activity) context)
							.getWindowManager().getDefaultDisplay();
					LayoutParams lp = accountbind.getWindow()
							.getAttributes();
					// width includes the navigation bar so the dialog covers the full screen
					lp.width = display.getWidth()+TalsaRenUtil.getNavigationBarHeight(context);
					lp.height = display.getHeight();
					accountbind.getWindow().setAttributes(lp);
					// This local shadows the outer close icon and refers to the binding dialog's
					// own close control.
					ImageView funapps_tw_close = (ImageView) accountbind
							.findViewById(getIdResIDByName(context,
									"com_funapps_close"));

					RadioButton com_funapps_logingp = (RadioButton) accountbind
							.findViewById(getIdResIDByName(context,
									"com_funapps_logingp"));
					RadioButton com_funapps_loginfb = (RadioButton) accountbind
							.findViewById(getIdResIDByName(context,
									"com_funapps_loginfb"));
					RadioButton com_funapps_loginapple = (RadioButton) accountbind
							.findViewById(getIdResIDByName(context,
								"com_funapps_loginapple"));
					// Each provider button dismisses the binding dialog before starting its flow;
					// Google and Apple receive a mode string as written, while Facebook receives
					// the listener to report through.
					com_funapps_logingp
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									accountbind.dismiss();
									TalsaRenLemonBtnGoogle.googlelogin(context, "bands");
								}
							});

					com_funapps_loginfb
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									accountbind.dismiss();
									TalsaRenLemonBundFacebook.TalsaRenLemonbtnfacebook(
											context, personCenterListener);
								}
							});

					com_funapps_loginapple
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									accountbind.dismiss();
									TalsaRenAppleLogin.applelogin(context, "binds");
								}
							});
					funapps_tw_close
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									// rootView still holds its content and listeners, so showing
									// it again restores the person center before the binding
									// dialog goes away.
									rootView
											.show();
									accountbind.dismiss();
								}
							});
				}
			});

			TextView textname = (TextView) rootView
					.findViewById(getIdResIDByName(context, "login_username"));
			TextView textid = (TextView) rootView
					.findViewById(getIdResIDByName(context, "login_uid"));
			TextView textver = (TextView) rootView
					.findViewById(getIdResIDByName(context, "login_ver"));
			Button btnlogout = (Button) rootView
					.findViewById(getIdResIDByName(context, "logout_buton"));

			Button btnbbs = (Button) rootView.findViewById(getIdResIDByName(
					context, "lemon_bbsbuton"));

			Button btncustomer = (Button) rootView
					.findViewById(getIdResIDByName(context,
							"lemon_customer_urlbuton"));
			Button btnguide = (Button) rootView.findViewById(getIdResIDByName(
					context, "lemon_guide_urlbuton"));
			Button btnroles = (Button) rootView.findViewById(getIdResIDByName(
					context, "lemon_roles"));
			final TextView person_text = (TextView) rootView
					.findViewById(getIdResIDByName(context, "person_text"));
			final TextView deleteAccountText = (TextView) rootView
					.findViewById(getIdResIDByName(context, "lemon_closename"));
			deleteAccountText.getPaint().setFlags(
					Paint.UNDERLINE_TEXT_FLAG);
			// The delete text opens a confirmation dialog in which the user must type a fixed
			// Korean word before deletion can start.
			deleteAccountText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (LANG.equals("ko-kr")) {
						int mDialogStyle = TalsaRenRhelper.getStyleableResIDByName(context, "DialogStyle");
						dialog = new Dialog(context, mDialogStyle);
						dialog.setContentView(TalsaRenRhelper.getLayoutResIDByName(context, "layout_button_cancel_dialog"));
						dialog.setCanceledOnTouchOutside(false);
						Button cancel = (Button) dialog.findViewById(getIdResIDByName(context, "btn_cancel"));
						Button logout = (Button) dialog.findViewById(getIdResIDByName(context, "btn_logout"));
						ImageView x = (ImageView) dialog.findViewById(getIdResIDByName(context, "btn_close"));
						et_content = (EditText) dialog.findViewById(getIdResIDByName(context, "et_content"));
						TextView text_red = (TextView) dialog.findViewById(getIdResIDByName(context, "text_red"));
						TextView text_grey = (TextView)dialog.findViewById(getIdResIDByName(context, "text_grey"));

						// Span ends are exclusive, so start 18 and end 23 color and underline the
						// five characters at indices 18 to 22.
						SpannableStringBuilder builder = new SpannableStringBuilder("모든 게임 관련 계정 이용 정보가즉시 삭제되어 게임 이용 및");
						ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#EF8989"));
						builder.setSpan(redSpan, 18, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.setSpan(new UnderlineSpan(), 18, 23, 0);
						text_red.setText(builder);

						SpannableStringBuilder builder2 = new SpannableStringBuilder("복구가 불가능합니다 (게임의 랭킹, 친구, 캐릭터 이름 노출)");
						ForegroundColorSpan greySpan = new ForegroundColorSpan(Color.parseColor("#969BA8"));
						// The grey span covers indices 11 to 33, that is 23 characters.
						builder2.setSpan(greySpan, 11, 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						text_grey.setText(builder2);

						dialog.show();
						// Both the cancel button and the close icon only dismiss the confirmation
						// dialog, leaving the person center open.
						cancel.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (dialog != null)
									dialog.dismiss();
							}
						});

						x.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
                                if (dialog != null)
                                    dialog.dismiss();
							}
						});
						logout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// A notice dialog is built on each press; its two lines depend on
								// what was typed.
								final Dialog notice_dialog = new Dialog(context,
										TalsaRenRhelper.getStyleableResIDByName(context, "DialogStyle"));
								notice_dialog.setContentView(TalsaRenRhelper.getLayoutResIDByName(
										context, "layout_button_notice_dialog"));
								notice_dialog.setCanceledOnTouchOutside(false);

								TextView text1 = (TextView) notice_dialog.findViewById(getIdResIDByName(context, "text1"));
								TextView text2 = (TextView) notice_dialog.findViewById(getIdResIDByName(context, "text2"));
								Button close = (Button) notice_dialog.findViewById(getIdResIDByName(context, "btn_close"));
								ImageView x = (ImageView) notice_dialog.findViewById(getIdResIDByName(context, "btn_x"));
								Log.d(TAG,"content:"+ et_content.getText().toString());
								// Empty text and any text that does not exactly match the word
								// share the same message pair; only an exact match gets the other
								// pair. equals neither trims nor ignores case, so the word
								// followed by one space counts as a mismatch.
								if (TextUtils.isEmpty(et_content.getText().toString())) {
									text1.setText(TalsaRenRhelper.getStringResIDByName(context, "text1_content"));
									text2.setText(TalsaRenRhelper.getStringResIDByName(context, "text2_content"));
									notice_dialog.show();
								} else {
									if (et_content.getText().toString().equals("회원탈퇴")) {
										text1.setText(TalsaRenRhelper.getStringResIDByName(context, "text3_content"));
										text2.setText(TalsaRenRhelper.getStringResIDByName(context, "text4_content"));
										notice_dialog.show();
									} else {
										text1.setText(TalsaRenRhelper.getStringResIDByName(context, "text1_content"));
										text2.setText(TalsaRenRhelper.getStringResIDByName(context, "text2_content"));
										notice_dialog.show();
									}
								}
								// The notice's close button is where deletion actually starts, and
								// only when the field still holds the exact word; in every other
								// case it just dismisses the notice.
								close.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (et_content.getText().toString().equals("회원탈퇴")) {
											if (TextUtils.isEmpty(et_content.getText().toString())) {
												notice_dialog.dismiss();
											} else {
												TalsaRenProgressDialogUtil.getInstance().startProgressDialog(context);
												// db_nick, editText_userid and db_name are static
												// fields filled from the database further down in
												// this method. They hold the values from the last
												// row read, or null if no rows were found.
												TalsaRenDelete.deleteAccount(context,db_nick,editText_userid,db_name,"Pkgiangho_KoKr_Android", personCenterListener);
												notice_dialog.dismiss();
											}
										} else
											notice_dialog.dismiss();
									}
								});
								x.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										notice_dialog.dismiss();
									}

                                });
							}
                    		
                    	});
                    }
				}
			});
			

			// Forum, customer service, guide and privacy buttons are wired only for the ko-kr
			// locale.
			if (LANG.equals("ko-kr")) {
				btnbbs.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						TalsaRen.startNaverCafeHome(context);
					}
				});
				btncustomer.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						// The URL is read at click time, so a value set after the center opened is
						// still used; an empty or null value shows a toast in its place.
						final String customer_url = TalsaRenAdstrack.customer_url;
						if (TextUtils.isEmpty(customer_url)) {
							((Activity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									TalsaRenMyToast.showMessage(context,
											"official url is null");
								}
							});
						} else {
							new TalsaRenWebview((Activity) context,
									personCenterListener, customer_url).show();
						}
					}
				});
				btnguide.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						// The guide and roles buttons share dialoglinear and differ only in the
						// stored HTML key and the title. The HTML is loaded with a null base URL,
						// and SetNotice resizes the window after every show.
						String data = UtiUtils.getString(context, "contentA1");
						linear1_webview.loadDataWithBaseURL(null, data,
								"text/html", "UTF-8", null);
						text_title.setText("이용약관");
						dialoglinear.show();
						SetNotice(context);

					}
				});
				btnroles.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						String data = UtiUtils.getString(context, "contentA2");
						linear1_webview.loadDataWithBaseURL(null, data,
								"text/html", "UTF-8", null);
						text_title.setText("개인정보취급방침");
						dialoglinear.show();
						SetNotice(context);

					}
				});
			}

			// On NameNotFoundException the version label keeps its layout text.
			try {
				// 获取packagemanager的实例
				String packageName = context.getPackageName();
				PackageManager packageManager = context.getPackageManager();
				PackageInfo packInfo = packageManager.getPackageInfo(
						packageName, 0);
				String version = packInfo.versionName;
				textver.setText(version);
			} catch (NameNotFoundException e1) {
				e1.printStackTrace();
			}
			// The first cursor is only counted and closed; the second query decides whether
			// account rows are read.
			Cursor accountCursor = db.select_lemonaccount();
			Cursor currentAccountCursor = db.select_lemonaccountTwice_Cursor();
			if (accountCursor != null) {
				accountCursor.getCount();
				accountCursor.close();
			}
			// With no rows from the second query, no account fields are set. The labels keep their
			// layout defaults and the static db_ fields stay null.
			db_type = db_nick = db_name = db_pwd = editText_userid = null;
			// The count comes from a cursor that is closed right away; a count of zero skips the
			// whole block below.
			int currentAccountCount = 0;
			if (currentAccountCursor != null) {
				currentAccountCount = currentAccountCursor.getCount();
				currentAccountCursor.close();
			}

			if (currentAccountCount != 0) {
				try {
					// A fresh cursor is queried here rather than reusing currentAccountCursor.
					Cursor cursor = db.select_lemonaccountTwice_Cursor();

					// The inner while reads every row during the first pass of the for loop. Later
					// passes find the cursor already at its end, so with 3 rows the fields end up
					// holding the third row.
					for (int i = 0; i < cursor.getCount(); i++) {
						if (cursor != null) {
							while (cursor.moveToNext()) {
								int typeColumnIndex = cursor
										.getColumnIndex("type");
								int nickColumnIndex = cursor
										.getColumnIndex("nick");
								int accountColumnIndex = cursor
										.getColumnIndex("account");
								int pwdColumnIndex = cursor
										.getColumnIndex("pwd");
								int userColumnIndex = cursor
										.getColumnIndex("user_id");
								// getColumnIndex returns -1 for a missing column; anything thrown
								// in this block goes to the catch below and leaves the fields as
								// far as they were filled.
								db_type = cursor.getString(typeColumnIndex);
								db_nick = cursor.getString(nickColumnIndex);
								db_name = cursor.getString(accountColumnIndex);
								db_pwd = cursor.getString(pwdColumnIndex);
								editText_userid = cursor
										.getString(userColumnIndex);

								Log.d(TAG, "edittext:" + db_type);
								Log.d(TAG, "edittext:" + db_nick);
								Log.d(TAG, "edittext:" + db_name);
								Log.d(TAG, "edittext:" + editText_userid);
								// The name label depends on type: guest gets a fixed prompt, apple
								// gets a masked address, and any other type shows the nick as
								// stored.
								if (LANG.equals("ko-kr")) {
									if (db_type.equals("guest")) {
                                        textname.setText("계정 연동하기");
									} else if (db_type.equals("apple")) {
                                        // The part before the first "." is kept, so nick "ab.cd@x"
                                        // shows as "ab*******@apple". A nick without "." makes
                                        // indexOf return -1, and substring(0, -1) throws into the
                                        // catch below.
                                        textname.setText(db_nick.substring(0,db_nick.indexOf("."))+"*******@apple");
                                    }else {
										textname.setText(db_nick);
									}
								}

								// Each known type sets its own icon or background, its type label
								// and the user id; facebook, googleplus and apple also disable the
								// binding area, while lemon and guest leave it enabled.
								if (LANG.equals("ko-kr")) {
								if (db_type.equals("lemon")) {
									imageView.setBackgroundResource(getDrawableResIDByName(context, "ico_infor_guest"));
                                    textid.setText(editText_userid);
								}
								if (db_type.equals("guest")) {
									// Resource id 0 removes the name label's background.
									textname.setBackgroundResource(0);
									layout
											.setBackgroundResource(getDrawableResIDByName(
													context, "bg_person_guest"));
									person_text.setText("guest");
                                    textid.setText(editText_userid);
								}

								if (db_type.equals("facebook")) {
									layout.setEnabled(false);
									imageView.setBackgroundResource(getDrawableResIDByName(context, "icon_facebook"));

									person_text.setText("facebook");
                                    textid.setText(editText_userid);
								}
								if (db_type.equals("googleplus")) {
									layout.setEnabled(false);
									imageView.setBackgroundResource(getDrawableResIDByName(context, "icon_google"));

									person_text.setText("google");
                                    textid.setText(editText_userid);
								}

								if (db_type.equals("apple")) {
									layout.setEnabled(false);
									imageView.setBackgroundResource(getDrawableResIDByName(context, "ico_apple"));

									person_text.setText("apple");
                                    textid.setText(editText_userid);
                                }
							}

								}
							}

						}
					cursor.close();
				} catch (Exception e) {
					// Errors from the query or from reading the rows are passed to the shared
					// handler, and the labels keep whatever was set before the failure.
					TalsaRenExceptionUtil.handle(e);
				}
			}

			// Logout reports every result code with the "logout" tag; only code 0 also closes the
			// person center.
			btnlogout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					TalsaRenLemonLogout.logout(context, new TalsaRen.ILogoutListener() {

						@SuppressLint("NewApi")
						@Override
						public void onComplete(int code, String message) {
							if (code == 0) {
								personCenterListener.oncomplete("logout",code,message);
								rootView.dismiss();
							} else
								personCenterListener.oncomplete("logout", code,message);

						}

					});

				}
			});
		}
	}
	/**
	 * Shows an AlertDialog with a text field that asks for the same confirmation word. The
	 * positive button uses the "downResoursecancel" string and the negative button the
	 * "downResoursesure" string; the handlers change the private mShowing field of the dialog's
	 * superclass by reflection so that an empty input keeps the dialog on screen. An exact match
	 * starts the progress dialog, while any other non-empty text shows a toast.
	 */
	public static void diolog(final Context context, Dialog rootview2,
							   final TalsaRen.IPersonCenterListener personCenterListener) {
			    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
			    	final EditText edittext = new EditText(context);	
			    	edittext.setHint(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_closenamehint"));
					builder.setTitle(context.getString(context.getResources().getIdentifier("ko_kr_downResoursetitle", "string", context.getPackageName())));
					builder.setMessage(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_close"));
					builder.setView(edittext);
					builder.setPositiveButton(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_downResoursecancel"),new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Setting mShowing back to true lets the automatic dismiss that
							// follows a button click close the dialog, even after an earlier
							// empty-input press cleared it.
							try {
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, true);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					builder.setNegativeButton(context.getString(context.getResources().getIdentifier("ko_kr_downResoursesure", "string", context.getPackageName())),new DialogInterface.OnClickListener() {

						@Override
							public void onClick(DialogInterface dialogInterface, int which) {
							// The result is compared exactly, without trimming, so surrounding
							// spaces count as a mismatch.
							String result = edittext.getText().toString();  //得到用户所输入的结果
							if(!TextUtils.isEmpty(result)){
								if(result.equals("회원탈퇴")){
									TalsaRenProgressDialogUtil.getInstance().startProgressDialog(context);
								}else{
									Toast.makeText(context, "글자를 정확히 입력해주세요!", Toast.LENGTH_SHORT).show();
								}
								
							}else{
								Toast.makeText(context, "글자를 정확히 입력해주세요!", Toast.LENGTH_SHORT).show();
								// The button click dismisses the dialog after this handler
								// returns, and that dismiss does nothing while mShowing is false,
								// so the dialog stays up for another try.
								try {
									Field field = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
									field.setAccessible(true);
									// 将mShowing变量设为false，表示对话框已关闭
									field.set(dialogInterface, false);
								} catch (Exception e) {
									e.printStackTrace();
								}
									
								}
							}
					});
						// Not cancelable, so back presses and outside touches are ignored and only
						// the two buttons act.
						builder.setCancelable(false);
						builder.create().show();
							
					}
		
	
	/**
	 * Installs the person-center layout in rootView and stretches the window to MATCH_PARENT in
	 * both directions. Both orientation branches do the same work, an orientation that is neither
	 * leaves the window untouched, and rootView must already exist when this is called.
	 */
	protected static void lemonSetNoticeViewWidthHeight(Context context) {
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			Window window = rootView.getWindow();
			window.getDecorView().setPadding(0, 0, 0, 0);
			window.setGravity(Gravity.CENTER);
			window.setContentView(TalsaRenRhelper.getLayoutResIDByName(context,
							"com_funapps_tw_personcenter"));
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.MATCH_PARENT;
			window.setAttributes(params);

		} else if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){

			Window window = rootView.getWindow();

			// 设置dialog显示的位置
			window.getDecorView().setPadding(0, 0, 0, 0);
			window.setGravity(Gravity.CENTER);

			// 设置属性
			window.setContentView(TalsaRenRhelper.getLayoutResIDByName(context,
					"com_funapps_tw_personcenter"));
			WindowManager.LayoutParams params = window.getAttributes();
			params.width =LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.MATCH_PARENT;
			window.setAttributes(params);
		}
	}
	
	

	/**
	 * Centers dialoglinear and sizes it to 80 percent of the display in each direction, using the
	 * same math in both orientations.
	 */
	protected static void SetNotice(Context context) {
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Display d = ((Activity) context).getWindowManager()
					.getDefaultDisplay();
			Window window = dialoglinear.getWindow();
			window.setGravity(Gravity.CENTER);
			LayoutParams p = window.getAttributes();
			// The int cast truncates: a 1920 by 1080 landscape display gives a window 1536 wide
			// and 864 tall, and a height of 1001 gives 800.
			p.height = (int) (d.getHeight() * 0.8);
			p.width = (int) (d.getWidth() * 0.8);
			p.alpha = 1.0f;
			window.setAttributes(p);

		} else if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			Display d = ((Activity) context).getWindowManager()
					.getDefaultDisplay();
			Window window = dialoglinear.getWindow();
			window.setGravity(Gravity.CENTER);
			LayoutParams p = window.getAttributes();
			p.height = (int) (d.getHeight() * 0.8);
			p.width = (int) (d.getWidth() * 0.8);
			p.alpha = 1.0f;
			window.setAttributes(p);
		}
	}

}
