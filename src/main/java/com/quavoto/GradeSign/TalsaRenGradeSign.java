/*
 * Shows and hides one floating image at a fixed spot on screen by adding a small layout straight
 * to the window manager. Show and dismiss both post their work to a main-thread handler and run it
 * under one shared lock, so calls from any thread are applied on the UI thread in the order they
 * were posted, against the view fields of the single instance. Show builds or reuses a horizontal
 * LinearLayout holding one ImageView, sized and offset from dimension resources looked up by name.
 * It adds that layout to the window only when it is not attached yet. Dismiss detaches the layout
 * if attached and drops both views, so the next show builds them again.
 */
package com.quavoto.GradeSign;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talsaren.android.utils.TalsaRenRhelper;

public class TalsaRenGradeSign {
	private static String TAG = "TalsaRenGradeSign";
	LinearLayout view;
	private WindowManager windowManager;
	/**
	 * Created eagerly and returned by getInstance, so every caller shares the same view, window
	 * manager and params.
	 */
	private static TalsaRenGradeSign instance = new TalsaRenGradeSign();

	private TalsaRenGradeSign() {
	}

	public static TalsaRenGradeSign getInstance() {
		
		return instance;
	}

	/**
	 * One params object is reused by every show, and each show writes all the fields it uses
	 * again.
	 */
	private WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams();
	View mHandleView;
	/**
	 * Bound to the main looper, so view and window work runs on the UI thread whichever thread
	 * calls show or dismiss.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());
	private static Object synObj = new Object();

	

	/**
	 * 韩国等保语音图标 X= com_talsaren_gradesign_x Y=com_talsaren_gradesign_y
	 */
	@SuppressLint("ResourceAsColor")
	public void LMGradeSignShow(final Context context) {

		handler.post(new Runnable() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void run() {

				synchronized (synObj) {
					// Taken from the context of the latest show; dismiss removes the view through
					// this same manager, so removal goes through the one that added it.
					windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

					// 设置LayoutParams(全局变量）相关参数
					windowManagerParams.format = PixelFormat.RGBA_8888;
					// Touches outside the image pass to the windows behind it, and the image never
					// takes key focus, so the activity underneath keeps its input.
					windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

					windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角

					windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
					windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
					// 设置悬浮窗口长宽数据

					// 实例化一个View
					if (view == null) {
						view = new LinearLayout(context);
					}
					// This one params object is set on both the layout and the image, so both get
					// the same margins, width and height.
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					param.gravity = Gravity.CENTER_VERTICAL;
					// getDimension gives pixels as a float and the cast drops the fraction, so
					// 10.7 pixels becomes a 10 pixel margin.
					param.leftMargin = (int) context.getResources()
							.getDimension(
									TalsaRenRhelper.getDimenResIDByName(
											context, "com_talsaren_gradesign_x"));
					param.topMargin = (int) context.getResources().getDimension(
							TalsaRenRhelper.getDimenResIDByName(context,
									"com_talsaren_gradesign_y"));
					param.width = (int) context.getResources().getDimension(
							TalsaRenRhelper.getDimenResIDByName(context,
									"com_talsaren_gradesign_width"));
					param.height = (int) context.getResources().getDimension(
							TalsaRenRhelper.getDimenResIDByName(context,
									"com_talsaren_gradesign_height"));
					view.setLayoutParams(param);
					view.setOrientation(LinearLayout.HORIZONTAL);
					if (mHandleView == null) {
						mHandleView = new ImageView(context);
					}
					mHandleView.setLayoutParams(param);
					((ImageView) mHandleView).setImageResource(TalsaRenRhelper
							.getDrawableResIDByName(context,
									"com_ko_kr_gradesign"));
					// A second show keeps the image and the window that are already in place.
					if (mHandleView.getParent() == null) {
						view.addView(mHandleView);
					}
					// 将悬浮窗口添加到WindowManager
					if (context != null
							&& !((Activity) context).isFinishing() && view.getParent() == null) {
						// Runs only when the activity is not finishing and the layout has no
						// parent, so repeated shows never add the same layout twice.
						windowManager
								.addView(view, windowManagerParams);
					}
				}
			}
		});
	}

	public void LMGradeSignDismiss(final Context context) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (synObj) {
					// Calling dismiss when nothing has been shown does nothing; a view that was
					// built but never added to the window is only cleared.
					if (view != null) {
						Log.i(TAG, "removeWindowView");
						if (view.getParent() != null) {
							windowManager.removeView(view);
						}
						// Dropping both references makes the next show create a new layout and
						// image rather than reuse detached ones.
						mHandleView = null;
						view = null;
					}
				}
			}
		});
	}

}
