/*
 * Shows a top-anchored welcome banner holding an account name through one shared instance. show()
 * stores the context and account, then initDialog() builds a new Dialog whose style and layout
 * depend on the current orientation and binds the account text. It sizes the window to the full
 * display width and 13% of its height at 0.8 alpha. cancel() acts on the last Dialog built, so it
 * needs a prior show().
 */
package com.quavoto.notice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsaren.android.utils.TalsaRenRhelper;

public class TalsaRenDialog {

	/**
	 * The single shared instance that getInstance returns, so each show() overwrites the context,
	 * account and dialog from the previous call.
	 */
	public static TalsaRenDialog wel = new TalsaRenDialog();
	private Context context;
	private Dialog dialog;
	private String maccount;
	private ImageView imageView;
	public TextView accountText;

	public static TalsaRenDialog getInstance() {
		return wel;
	}

	/**
	 * Only landscape and portrait build a dialog; any other orientation value leaves the dialog
	 * field as it was, which is null before the first successful call.
	 */
	public void screenOrientation() {
		// 当前为横屏
		if (context.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE) {
			Log.i("welcome", "landscape");
			dialog = new Dialog(
					context,
					context.getResources().getIdentifier(
							"WelcomeDialog_land", "style",
							context.getPackageName()));
			dialog.setContentView(TalsaRenRhelper.getLayoutResIDByName(context, "com_talsaren_welcome_land"));

		} else if (context.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_PORTRAIT) {
			Log.i("welcome", "portrait");
			dialog = new Dialog(
					context,
					context.getResources().getIdentifier(
							"WelcomeDialog_port", "style",
							context.getPackageName()));
			dialog.setContentView(TalsaRenRhelper.getLayoutResIDByName(context, "com_talsaren_welcome_port"));

		}
	}

	/**
	 * The context must be an Activity, since initDialog casts it to read the display size.
	 */
	public void show(Context context, String account) {

        Log.e("lemongamedialog", "1112222333");

		this.context = context;
		this.maccount = account;
		initDialog();
		dialog.show();
	}

	public void cancel() {
		dialog.cancel();
	}

	public void initDialog() {
		screenOrientation();
		// Views are found by resource name, so both the land and port layouts must define
		// tv_account and imv or this returns null.
		accountText = (TextView) dialog.findViewById(TalsaRenRhelper.getIdResIDByName(context, "tv_account"));
		imageView = (ImageView) dialog.findViewById(TalsaRenRhelper.getIdResIDByName(context, "imv"));

		accountText.setText(maccount);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.LEFT|Gravity.TOP);
		//设置透明度
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.alpha=0.8f;
		//设置对话框的宽度和高度
		layoutParams.height=(int)(((Activity) context).getWindowManager().getDefaultDisplay().getHeight()*0.13d);
		layoutParams.width=((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		window.setAttributes(layoutParams);
		dialog.onWindowAttributesChanged(layoutParams);
		// Tapping outside the banner cancels it, so cancel() is not the only way it closes.
		dialog.setCanceledOnTouchOutside(true);
	}
}
