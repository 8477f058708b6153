/*
 * Shows at most one loading dialog at a time: a spinning image with an optional message, built
 * from layout, id, animation and style resources looked up by name at run time. The static field
 * holds the current dialog. show_Loading dismisses any earlier one before building and showing a
 * new one, and stop_Loading dismisses and clears it. Both public methods are synchronized on the
 * class, so the check-and-replace on the shared field does not interleave between threads.
 */
package com.talsaren.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsaren.android.utils.TalsaRenRhelper;

/********************************************************
 * 圆圈式进度条
 ********************************************************/
public class LTLemonLoading {
	private static final String LOG_TAB = "loading";
	
	/**
	 * Dialog currently on screen, or null; it is read and written only inside the two synchronized
	 * methods.
	 */
	private static Dialog mDialog = null;

	/**
	 * 得到自定义的progressDialog
	 */
	private static Dialog createLoadingDialog(Context context, String msg,
			boolean isShow) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(TalsaRenRhelper.getLayoutResIDByName(context, "ltlemon_loading_layout"), null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(TalsaRenRhelper.getIdResIDByName(context, "ltlemon_loading"));// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(TalsaRenRhelper.getIdResIDByName(context, "ltlemon_loadingimg"));
		TextView tipTextView = (TextView) v.findViewById(TalsaRenRhelper.getIdResIDByName(context, "ltlemon_loadingmsg"));// 提示文字
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, TalsaRenRhelper.getAnimResIDByName(context, "ltlemon_loading_anim"));
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		// A null message hides the text view entirely, while an empty string keeps it visible with
		// no text.
		if (msg == null) {
			tipTextView.setVisibility(View.GONE);
		} else {
			tipTextView.setText(msg);// 设置加载信息
		}

		Dialog loadingDialog = new Dialog(context, TalsaRenRhelper.getStyleableResIDByName(context, "ltbase_loading_style"));// 创建自定义样式dialog

		// isShow only decides whether the back key can cancel; touches outside the dialog never
		// cancel it.
		loadingDialog.setCancelable(isShow);// 是否可以用“返回键”取消
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局

		return loadingDialog;

	}
	public synchronized static void show_Loading(Context context, String msg,
			boolean isShow) {
		// The previous dialog is dismissed first, so two show calls in a row never leave an
		// unreferenced dialog on screen.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}

		mDialog = createLoadingDialog(context, msg, isShow);
		mDialog.show();
	}

	public synchronized static void stop_Loading() {
		if (mDialog != null) {
			// If dismiss throws, the exception is swallowed and the null assignment is skipped, so
			// mDialog stays set and a later call tries again.
			try {
				mDialog.dismiss();
				mDialog = null;
			} catch (Exception e) {
			}
		}
	}

}
