/*
 * Shows a consent dialog for the terms of use and privacy policy, only when TalsaRen.LANG is
 * "ko-kr", and decides from server-supplied revision times whether the user must see it again.
 * talsaRenUserAgreeNotice stores the context, builds and sizes the dialog on the UI thread, then
 * requests both policies asynchronously. The response stores each policy's content and
 * modify_time. When the stored times match it starts ad tracking at once; otherwise it saves the
 * new times and sends message 2 to the main-thread handler to show the dialog. In the dialog,
 * checkboxes in the list adapter switch which bottom button is visible, link texts open a second
 * dialog showing the policy HTML, and the agree buttons send message 3, which dismisses the dialog
 * and starts tracking. Views, dialogs and data pass between these steps through static fields, so
 * handler message 2 depends on dialogUserAgree having been built by the init step first.
 */
package com.quavoto.useragree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.quavoto.useragree.TalsaRenUserAgreesDialog.OnTipClickListener;
import com.quavoto.util.UtiUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TalsaRenUserAgrees {
	private static String TAG = TalsaRenUserAgrees.class.getSimpleName();
	/**
	 * Context from the latest talsaRenUserAgreeNotice call. Handler message 2 casts it to Activity
	 * to read the display size, and the response callback reads stored revision times through it,
	 * so a second call changes what an earlier pending response uses.
	 */
	private static Context mContext;
	/**
	 * Notice dialog rebuilt on every getView call; the close button always shows whichever
	 * instance was built last.
	 */
	private static TalsaRenUserAgreesDialog mUserAgreesDialog;
	/**
	 * Main consent dialog, reused while its owner activity is the same context.
	 */
	static Dialog dialogUserAgree;
	static Dialog dialogusUserAgree;
	static ListView listview;
	static Button com_funapps_buttonyes, com_funapps_buttonno,
			com_funapps_close_buttonno;
	static TextView com_funapps_texts, base_header_main_tv;

	/**
	 * Row position mapped to true for checked rows. Unchecking removes the key instead of storing
	 * false, so a null lookup means "unchecked". It is cleared on each init so earlier check state
	 * cannot affect button visibility.
	 */
	static Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
	static HashMap<String, String> mapok = new HashMap<String, String>();
	static HashMap<String, String> mapno = new HashMap<String, String>();
	static List<String> list = new ArrayList<String>();
	static View layout;
	static Toast toast;
	static TextView textContext, textTime;
	/**
	 * Document viewer dialog opened from a row's link text, reused while its owner activity stays
	 * the same.
	 */
	static Dialog dialoglinear;
	static ScrollView linear1_scrol;
	static WebView linear1_webview;
	static Button com_funapps_btnshut;
	static TextView linear1_text_title, text_title;
	static ImageView btn_close;
	/**
	 * Holds titleA1, contentA1, titleA2 and contentA2 from the latest response that contained both
	 * a1 and a2. It stays null until such a response arrives, and link clicks read the content
	 * from it.
	 */
	public static HashMap<String, String> map;
	static boolean flag1 = true;
	static boolean flag2 = true;

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private static void lemonInitUserAgreeNoticeView(final Context context) {
		isCheckMap.clear();

		if (TalsaRen.LANG.equals("ko-kr")) {
			// The dialog is reused across calls from the same activity, but its content view and
			// listeners are set again each time.
			if (dialogUserAgree == null || dialogUserAgree.getOwnerActivity() != context) {
				dialogUserAgree = new Dialog(context,
						TalsaRenRhelper.getStyleableResIDByName(context,
								"my_dialog"));
				dialogUserAgree.setOwnerActivity((Activity) context);
			}
			// Hides the navigation bar right away. The listener below re-applies full-screen flags
			// whenever the bars reappear, for example after a swipe from the edge.
			dialogUserAgree.getWindow().getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			dialogUserAgree
					.getWindow()
					.getDecorView()
					.setOnSystemUiVisibilityChangeListener(
							new View.OnSystemUiVisibilityChangeListener() {
								@Override
								public void onSystemUiVisibilityChange(int visibility) {
									// Re-apply the full-screen flags whenever the system UI visibility changes
									int uiOptions = 0;
									// IMMERSIVE_STICKY exists only from KitKat, so older versions
									// fall back to LOW_PROFILE together with the same hide and
									// layout flags.
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
										uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |  View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
									}else{
										uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LOW_PROFILE;
									}
									dialogUserAgree.getWindow().getDecorView()
											.setSystemUiVisibility(uiOptions);
								}
							});

			Window dialogWindow = dialogUserAgree.getWindow();

			// Fills the window with no padding for now; lemonSetNoticeViewWidthHeight then resizes
			// it to 80%, and handler message 2 sets the final size when it is shown.
			dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = LayoutParams.FILL_PARENT;
			lp.height = LayoutParams.FILL_PARENT;
			dialogWindow.setAttributes(lp);
			// Back and outside touches cannot close the dialog; in this code only handler message
			// 3 dismisses it.
			dialogUserAgree.setCancelable(false);
			dialogUserAgree.setContentView(TalsaRenRhelper
					.getLayoutResIDByName(context, "com_funapps_useragress"));
			listview = (ListView) dialogUserAgree.findViewById(TalsaRenRhelper
					.getIdResIDByName(context, "com_funapps_listview"));
			base_header_main_tv = (TextView) dialogUserAgree
					.findViewById(TalsaRenRhelper.getIdResIDByName(context,
							"base_header_main_tv"));
			com_funapps_texts = (TextView) dialogUserAgree
					.findViewById(TalsaRenRhelper.getIdResIDByName(context,
							"com_funapps_texts"));
			com_funapps_buttonyes = (Button) dialogUserAgree
					.findViewById(TalsaRenRhelper.getIdResIDByName(context,
							"com_funapps_buttonyes"));
			com_funapps_buttonno = (Button) dialogUserAgree
					.findViewById(TalsaRenRhelper.getIdResIDByName(context,
							"com_funapps_buttonno"));
			com_funapps_close_buttonno = (Button) dialogUserAgree
					.findViewById(TalsaRenRhelper.getIdResIDByName(context,
							"com_funapps_close_buttonno"));
			com_funapps_texts.setText(TalsaRenRhelper.getStringResIDByName(
					context, "ko_kr_com_funapps_texts"));
			com_funapps_buttonyes.setText(TalsaRenRhelper.getStringResIDByName(
					context, "ko_kr_com_funapps_buttonyes"));
			// Three rows: titles come from header texts 1, 2 and 4, and every row gets the same
			// hidetext link string. getView later blanks the link text of row 2.
			final String[] listitem = {
					context.getString(context.getResources().getIdentifier(
							"ko_kr_base_header_text1", "string",
							context.getPackageName())),
					context.getString(context.getResources().getIdentifier(
							"ko_kr_base_header_text2", "string",
							context.getPackageName())),
					context.getString(context.getResources().getIdentifier(
							"ko_kr_base_header_text4", "string",
							context.getPackageName())) };
			final String[] listtext = {
					context.getString(context.getResources().getIdentifier(
							"ko_kr_com_funapps_hidetext", "string",
							context.getPackageName())),
					context.getString(context.getResources().getIdentifier(
							"ko_kr_com_funapps_hidetext", "string",
							context.getPackageName())),
					context.getString(context.getResources().getIdentifier(
							"ko_kr_com_funapps_hidetext", "string",
							context.getPackageName())) };
			TalsaRenAdapter adapter = new TalsaRenAdapter(context, listitem, listtext);
			listview.setAdapter(adapter);

			// Both buttons post message 3 instead of acting directly, so dismissing and starting
			// tracking run on the main looper through one shared path.
			com_funapps_buttonyes.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg=new Message();
					msg.what=3;
					handler.sendMessage(msg);
				}
			});
			com_funapps_buttonno.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg=new Message();
					msg.what=3;
					handler.sendMessage(msg);
				}
			});
		}
	}

	/**
	 * List adapter for the three consent rows. Each row binds a title, a link text and a checkbox.
	 * getView also rebuilds the shared notice dialog and rebinds the dialog's close button, so
	 * those side effects repeat on every row bind and every scroll.
	 */
	static class TalsaRenAdapter extends BaseAdapter {
		private Context context;
		private String[] titles;
		private String[] linkTexts;
		public TalsaRenAdapter(Context context, String[] titles,
								String[] linkTexts) {
			this.context = context;
			this.titles = titles;
			this.linkTexts = linkTexts;
		}
		@Override
		public int getCount() {
			// Returns the title count: 3 for the arrays built in init, 0 for an empty array.
			if (titles.length == 0 || titles == null) {
				return 0;
			} else {
				return titles.length;
			}
		}
		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than row data; nothing here reads items back
			// through the adapter.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			// ViewHolder pattern: a row layout is inflated only when no recycled view is supplied,
			// and its three children are cached in the view's tag for reuse.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(TalsaRenRhelper.getLayoutResIDByName(context,
								"com_funappsuseragare_adapter"), null);// 通过布局填充器加载对应的界面布局
				holder.textview = (TextView) convertView
						.findViewById(TalsaRenRhelper.getIdResIDByName(context,
								"textView1"));
				holder.textView2 = (TextView) convertView
						.findViewById(TalsaRenRhelper.getIdResIDByName(context,
								"textView2"));
				holder.com_funapps_chexkboxno = (CheckBox) convertView
						.findViewById(TalsaRenRhelper.getIdResIDByName(context,
								"com_funapps_chexkboxno"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textview.setText(titles[position]);
			holder.textView2.setText(linkTexts[position]);
			// Row 2 has no document of its own, so its link text is blanked; its click still opens
			// the viewer, but no content is loaded because only rows 0 and 1 load HTML.
			if (position == 2) {
				holder.textView2.setText("");
			} 
			// Confirm and cancel callbacks are empty, so this dialog only displays the notice and
			// changes no consent state.
			mUserAgreesDialog = new TalsaRenUserAgreesDialog(
					context,
					false,
					context.getString(TalsaRenRhelper.getStringResIDByName(
							context, "ko_kr_downResoursesure")),
					context.getString(TalsaRenRhelper.getStringResIDByName(
							context, "notice")),
					new OnTipClickListener() {

						@Override
						public void onClickConfirm() {
							
						}

						@Override
						public void onClickCancel() {
							
						}
					});
			
			mUserAgreesDialog.steTitleText("알림");
			
			// The listener is replaced on each getView call; only the last one set stays active,
			// and it shows the last dialog built.
			com_funapps_close_buttonno
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							TalsaRenLogUtil.i(TAG, " 384  dialog.show");
							mUserAgreesDialog.show();
						}
					});

			// Checking a row records it; when rows 0 and 1 are both checked the close button is
			// hidden and buttonno is shown. Example: check 0 leaves {0} with no change and shows a
			// toast; check 1 gives {0,1} and swaps the buttons; uncheck 0 leaves {1} and swaps
			// them back. Row 2 does not affect the buttons. The listener is set after the row is
			// bound and the checkbox state is not restored from isCheckMap.
			holder.com_funapps_chexkboxno
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {

							if (TalsaRen.LANG.equals("ko-kr")) {
								if (isChecked) {

									isCheckMap.put(position, isChecked);
									if (isCheckMap.get(0) != null
											&& isCheckMap.get(1) != null) {
										if (isCheckMap.get(0)
												&& isCheckMap.get(1)) {

											com_funapps_close_buttonno
													.setVisibility(View.GONE);
											com_funapps_buttonno
													.setVisibility(View.VISIBLE);

										}

									}
									if (isCheckMap.get(2) != null) {
										if (isCheckMap.get(2)) {

										}

									}

									// A new toast layout is inflated on every check. Only rows 0
									// and 2 fill it and show it, with their own message and the
									// current time.
									layout = LayoutInflater.from(context)
											.inflate(
													TalsaRenRhelper
															.getLayoutResIDByName(
																	context,
																	"layout_checkbox_toast"),
													null);
									textContext = (TextView) layout
											.findViewById(TalsaRenRhelper
													.getIdResIDByName(context,
															"text_content"));
									textTime = (TextView) layout
											.findViewById(TalsaRenRhelper
													.getIdResIDByName(context,
															"text_time"));
									toast = new Toast(context);
									toast.setView(layout);
									toast.setDuration(Toast.LENGTH_LONG);
									toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
									// Formats time as year/month/day hour:minute in the device's
									// default locale and time zone.
									SimpleDateFormat format = new SimpleDateFormat(
											"yyyy/MM/dd HH:mm");
									if (position == 0) {
										textContext
												.setText(TalsaRenRhelper
														.getStringResIDByName(
																context,
																"toast1"));
										String date = format.format(new Date(
												System.currentTimeMillis()));
										textTime
												.setText(date);
										if (toast != null) {
											toast.show();
										}
									}
									if (position == 2) {
										textContext
												.setText(TalsaRenRhelper
														.getStringResIDByName(
																context,
																"toast2"));
										String date = format.format(new Date(
												System.currentTimeMillis()));
										textTime
												.setText(date);
										if (toast != null) {

											toast.show();
										}
									}
								} else {
									// Removes the key so the null checks below treat this row as
									// unchecked. Losing either row 0 or row 1 brings the close
									// button back and hides buttonno.
									isCheckMap.remove(position);
									if (isCheckMap.get(0) == null) {
										 com_funapps_close_buttonno.setVisibility(View.VISIBLE);
										 com_funapps_buttonno.setVisibility(View.GONE);
									}
									if (isCheckMap.get(1) == null) {
										 com_funapps_close_buttonno.setVisibility(View.VISIBLE);
										 com_funapps_buttonno.setVisibility(View.GONE);
									}
									if (isCheckMap.get(2) == null) {
									}

								}

							}

						}
					});

			holder.textView2.setOnClickListener(new OnClickListener() {

				@SuppressLint("SetJavaScriptEnabled")
				@Override
				public void onClick(View v) {

					// The document dialog is created once per activity and reused, but its content
					// view and views are rebound on every click.
					if (dialoglinear == null || dialoglinear.getOwnerActivity() != context) {
						dialoglinear = new Dialog(context,
								TalsaRenRhelper.getStyleableResIDByName(
										context,
										"UserAgreeTranslucent_NoTitle"));
						dialoglinear.setOwnerActivity((Activity) context);
					}

					dialoglinear.setCancelable(false);
					dialoglinear.setContentView(TalsaRenRhelper
							.getLayoutResIDByName(context,
									"com_funapps_useragree_images"));

					linear1_scrol = (ScrollView) dialoglinear
							.findViewById(TalsaRenRhelper.getIdResIDByName(
									context, "linear1_scollview"));
					linear1_webview = (WebView) dialoglinear
							.findViewById(TalsaRenRhelper.getIdResIDByName(
									context, "linear1_webview"));
					com_funapps_btnshut = (Button) dialoglinear
							.findViewById(TalsaRenRhelper.getIdResIDByName(
									context, "com_funapps_btnshut"));
					btn_close = (ImageView) dialoglinear
							.findViewById(TalsaRenRhelper.getIdResIDByName(
									context, "btn_close"));
					text_title = (TextView) dialoglinear
							.findViewById(TalsaRenRhelper.getIdResIDByName(
									context, "text_title"));
					com_funapps_btnshut
							.setText(TalsaRenRhelper.getStringResIDByName(
									context, "ko_kr_com_talsaren_login_submit"));
					if (TalsaRen.LANG.equals("ko-kr")) {
						// Must run after dialoglinear exists and before it is shown, because it
						// resizes that dialog's window for the current orientation.
						SetNotice(context);
						if (position == 0) {
							String content = map.get("contentA1");
							text_title.setText("이용약관");
							// Passing a null base URL loads the stored HTML string directly as
							// UTF-8 text/html, without fetching a page.
							linear1_webview.loadDataWithBaseURL(null, content,
									"text/html", "UTF-8", null);
						}

						if (position == 1) {
							String content = map.get("contentA2");
							text_title.setText("개인정보취급방침");
							linear1_webview.loadDataWithBaseURL(null, content,
									"text/html", "UTF-8", null);
						}
					}
					// Shown through the handler so the show call runs on the main looper, after
					// the content view and the page load have been set.
					Message msg=new Message();
					msg.what=4;
					handler.sendMessage(msg);
					com_funapps_btnshut
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialoglinear.dismiss();
								}
							});
					btn_close.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialoglinear.dismiss();
						}
					});

				}
			});

			return convertView;
		}

		/**
		 * Caches a row's title text, link text and checkbox so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView textview, textView2;
			CheckBox com_funapps_chexkboxno;
		}

	}

	/**
	 * Main-looper handler that serves as the single place where dialogs are shown or dismissed.
	 * Message 1 does nothing, 2 shows the consent dialog at full display size, 3 dismisses it and
	 * starts ad tracking, and 4 shows the document viewer. Senders may run on any thread because
	 * sendMessage queues the work to the main thread.
	 */
	static Handler handler=new Handler(Looper.getMainLooper()){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:

					break;
				case 2:
					if (TalsaRen.LANG.equals("ko-kr")) {

							dialogUserAgree.show();
							// mContext must be an Activity; it is the context last passed to
							// talsaRenUserAgreeNotice.
							Display display = ((Activity) mContext).getWindowManager()
									.getDefaultDisplay();
							Window dialogWindow = dialogUserAgree.getWindow();
							WindowManager.LayoutParams show_lp = dialogWindow
									.getAttributes();
							// Adds the navigation bar height to the display width so the dialog
							// also covers the strip the hidden bar would use. Example: a 1920
							// display width with a 126 bar gives 2046. This replaces the 80% size
							// set during init.
							show_lp.width = display.getWidth() + TalsaRenUtil.getNavigationBarHeight(mContext);
							show_lp.height = display.getHeight();
							dialogUserAgree.getWindow().setAttributes(show_lp);


					}
					break;
				case 3:

					if (TalsaRen.LANG.equals("ko-kr")) {

							dialogUserAgree.dismiss();

					}
					// Sets the event index to 2 before tracking. On the path where the dialog was
					// shown, tracking starts only here, once the user presses a button.
					TalsaRen.eventindex = 2;
					TalsaRenAdstrack.initGet_adsTrack(TalsaRen.LM_ctx, TalsaRen.GAME_ID,
							TalsaRen.UNION_ID, TalsaRen.ActionNameOpen, TalsaRen.icallbackListener);
					break;
				case 4:
					dialoglinear.show();
					break;
			}
		}
	};
	static DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

		/**
		 * Called when a hardware key is dispatched to a window.
		 *
		 * @param dialog
		 *            The dialog the key has been dispatched to.
		 * @param keyCode
		 *            The code for the physical key that was pressed
		 * @param event
		 *            The KeyEvent object containing full information about the
		 *            event.
		 * @return True if the listener has consumed the event, false otherwise.
		 */
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
							 KeyEvent event) {
			// Consumes only the first back press (repeat count 0); repeated back events while the
			// key is held, and every other key, return false and pass through.
			return keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0;
		}
	};

	/**
	 * Entry point. The context must be an Activity, since it is cast for runOnUiThread and later
	 * for display size. With a null context no dialog is built, but the request still runs.
	 * Nothing is requested when TalsaRen.UserAgree is empty.
	 */
	public static void talsaRenUserAgreeNotice(final Context context) {
		mContext = context;
		flag1 = false;
		flag2 = false;

			if (context != null) {
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						lemonInitUserAgreeNoticeView(context);
						lemonSetNoticeViewWidthHeight(context);
					}
				});
			}

			if (!TextUtils.isEmpty(TalsaRen.UserAgree)) {
				Bundle params = new Bundle();
				params.putString("gameId", TalsaRen.GAME_ID);
				params.putString("lang", TalsaRen.LANG);

				TalsaRen.asyncRequestWithoutTicket(TalsaRen.UserAgree, params,
						"GET",
						new TalsaRen.IRequestWithoutTicketListener() {
							public void onComplete(final String json) {
								TalsaRenLogUtil.i(TAG, json);

								// The response is handled only for ko-kr and only when both a1 and
								// a2 are non-null. Each is itself a JSON string holding title,
								// content and modify_time. A JSONException is only printed, so no
								// dialog appears and tracking does not start. The three network
								// error callbacks are empty and have the same effect.
								if (TalsaRen.LANG.equals("ko-kr")) {
									try {
										JSONObject object = new JSONObject(json);
										if (!object.isNull("a1")
												&& !object.isNull("a2")) {
											final String PolicyData1 = object
													.getString("a1");
											final String PolicyData2 = object
													.getString("a2");

											final JSONObject object2 = TalsaRenUtil
													.parseJson(PolicyData1);
											final String title = object2.getString("title");
											final String content = object2.getString("content");
											final int modify_time = object2
													.getInt("modify_time");
											UtiUtils.putString(context,
													"contentA1", content);
											TalsaRenLogUtil.i(TAG, "a1.title:" + title);
											TalsaRenLogUtil.i(TAG, "a1.content:" + content);
											TalsaRenLogUtil.i(TAG, "a1.modify_time:" + modify_time);
											final JSONObject object3 = TalsaRenUtil
													.parseJson(PolicyData2);
											final String title2 = object3
													.getString("title");
											final String content2 = object3
													.getString("content");
											final int modify_time2 = object3
													.getInt("modify_time");
											UtiUtils.putInt(context,
													"modify_timea2",
													modify_time2);
											UtiUtils.putString(context,
													"contentA2", content2);
											TalsaRenLogUtil.i(TAG, "a2.title:" + title2);
											TalsaRenLogUtil.i(TAG, "a2.content:" + content2);
											TalsaRenLogUtil.i(TAG, "a2.modify_time:" + modify_time2);
											map = new HashMap<String, String>();
											map.put("titleA1", title);
											map.put("contentA1", content);
											map.put("titleA2", title2);
											map.put("contentA2", content2);

											// A stored time of 0 is treated as unset. Example:
											// stored 100 and 200 with server values 100 and 200
											// means tracking starts and no dialog appears; a
											// server value of 201 stores the new pair and shows
											// the dialog; a first run with nothing stored also
											// stores the pair and shows it. The second time
											// compared is stored under modify_timeb2; the
											// modify_timea2 value written above is a separate key.
											if (UtiUtils
													.getInt(mContext, "modify_timea1") != 0
													&& UtiUtils
													.getInt(mContext,
															"modify_timeb2") != 0) {
												if (UtiUtils
														.getInt(mContext, "modify_timea1") == modify_time
														&& UtiUtils
														.getInt(mContext,
																"modify_timeb2") == modify_time2) {
													TalsaRenLogUtil.i(TAG,"modify_timea:11111");


													TalsaRenAdstrack.initGet_adsTrack(TalsaRen.LM_ctx, TalsaRen.GAME_ID,
															TalsaRen.UNION_ID, TalsaRen.ActionNameOpen, TalsaRen.icallbackListener);



												} else {
													TalsaRenLogUtil.i(TAG,"modify_timea:22222");
													// 删除保存的修改时间并重新保存新的修改时间
													SharedPreferences sp = context
															.getSharedPreferences(
																	"TrineaAndroidCommon",
																	Context.MODE_PRIVATE);
													Editor editor = sp.edit();
													editor.remove("modify_timea1");
													editor.commit();
													SharedPreferences sp1 = context
															.getSharedPreferences(
																	"TrineaAndroidCommon",
																	Context.MODE_PRIVATE);
													Editor editor1 = sp1.edit();
													editor1.remove("modify_timeb2");
													editor1.commit();
													UtiUtils.putInt(context,
															"modify_timea1",
															modify_time);
													UtiUtils.putInt(context,
															"modify_timeb2",
															modify_time2);

													// Showing goes through the handler because this
													// callback may not be running on the main thread.
													Message msg=new Message();
													msg.what=2;
													handler.sendMessage(msg);
												}

											} else {
												TalsaRenLogUtil.i(TAG,"modify_timea:3333");
												UtiUtils.putInt(context,
														"modify_timea1",
														modify_time);
												UtiUtils.putInt(context,
														"modify_timeb2",
														modify_time2);
												Message msg=new Message();
												msg.what=2;
												handler.sendMessage(msg);
											}

										}
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
								}
							}
							@Override
							public void onIOException(IOException e) {
							}
							@Override
							public void onMalformedURLException(MalformedURLException e) {
							}

							@Override
							public void onFileNotFoundException(FileNotFoundException e) {
							}

						});

			}
	}
	protected static void SetNotice(Context context) {
		// Sizes the document viewer for the current orientation. In landscape it is set to 80% of
		// the display in each dimension; in portrait only the gravity and opacity change, so the
		// size comes from the dialog's style and layout. The WindowManager and params built at the
		// start are not applied to any window. dialoglinear must already exist.
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = -1;
		params.gravity = Gravity.CENTER;
		params.x = 0;
		params.y = 0;

		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			TalsaRenLogUtil.i(TAG, "当前是横屏");
			Display display = ((Activity) context).getWindowManager()
					.getDefaultDisplay();
			Window dialogWindow = dialoglinear.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams show_lp = dialogWindow.getAttributes();
			// Example: a 1920 by 1080 landscape display gives a 1536 by 864 viewer, with the (int)
			// cast truncating any fraction.
			show_lp.height = (int) (display.getHeight() * 0.8);
			show_lp.width = (int) (display.getWidth() * 0.8);
			show_lp.alpha = 1.0f;
			dialogWindow.setAttributes(show_lp);

		} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			TalsaRenLogUtil.i(TAG, "当前是竖屏");
			((Activity) context).getWindowManager().getDefaultDisplay();
			Window dialogWindow = dialoglinear.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams show_lp = dialogWindow.getAttributes();

			show_lp.alpha = 1.0f;
			dialogWindow.setAttributes(show_lp);

		}
	}
	protected static void lemonSetNoticeViewWidthHeight(Context context) {
		// Sizes the consent dialog to 80% of the display in both orientations, for ko-kr only; it
		// must run after lemonInitUserAgreeNoticeView has created dialogUserAgree. Handler message
		// 2 overrides this size when the dialog is actually shown.
		if (TalsaRen.LANG.equals("ko-kr")) {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.type = -1;
			params.gravity = Gravity.CENTER;
			params.x = 0;
			params.y = 0;

			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				TalsaRenLogUtil.i(TAG, "当前是横屏");
				Display display = ((Activity) context).getWindowManager()
						.getDefaultDisplay();
				Window dialogWindow = dialogUserAgree.getWindow();
				dialogWindow.setGravity(Gravity.CENTER);
				WindowManager.LayoutParams show_lp = dialogWindow
						.getAttributes();
				show_lp.height = (int) (display.getHeight() * 0.8);
				show_lp.width = (int) (display.getWidth() * 0.8);
				show_lp.alpha = 1.0f;
				dialogWindow.setAttributes(show_lp);

			} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				TalsaRenLogUtil.i(TAG, "当前是竖屏");
				Display display = ((Activity) context).getWindowManager()
						.getDefaultDisplay();
				Window dialogWindow = dialogUserAgree.getWindow();
				dialogWindow.setGravity(Gravity.CENTER);
				WindowManager.LayoutParams show_lp = dialogWindow
						.getAttributes();
				// Example: a 1080 by 1920 portrait display gives 864 wide by 1536 high.
				show_lp.height = (int) (display.getHeight() * 0.8);
				show_lp.width = (int) (display.getWidth() * 0.8);
				show_lp.alpha = 1.0f;
				dialogWindow.setAttributes(show_lp);

			}
		}
	}

}
