/*
 * Shows a full-screen permission notice dialog and reports the outcome through a listener. If the
 * stored flag is true, the listener gets 0 at once. Otherwise a non-cancelable dialog in immersive
 * mode is shown, and the microphone and storage icons are hidden when those permissions are not in
 * the requested array. Tapping the main image dismisses the dialog and reports 0, and any
 * exception while building it reports -1. The dialog and its image views live in public static
 * fields, so lemonSetNoticeViewWidthHeight can only size a dialog that talsaRenPermissions has
 * already created.
 */
package com.talsaren.android.personcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenPermissionSharedPreferences;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenRhelper;

import java.util.Arrays;

@SuppressLint("InlinedApi")
public class TalsaRenPermissions {

	/**
	 * Shared dialog. It is reused only while its owner is the activity passed in; for any other
	 * activity it is replaced.
	 */
	public static Dialog rootView = null;
	private static final String TAG = "TalsaRenPermissions";

	/**
	 * These three are reassigned on every inflation and point at views of the latest dialog.
	 */
	public static ImageView microphone;
	public static ImageView folder;
	public static ImageView imageview;
    // 权限
    @SuppressLint("NewApi")
	public static void talsaRenPermissions(Context context, String[] permissions, final TalsaRen.IPermissions listener) {
    	Log.i("2222",TalsaRen.LANG+"11111");
    	// The stored boolean gates the whole notice: true skips straight to the listener with
    	// result 0.
    	if (!TalsaRenPermissionSharedPreferences.TalsaRenPermissionGetBool(context)) {
        	// The context must be an Activity. This cast runs before the try block, so a failure
        	// here is not reported through the listener.
        	Activity tempSelf = (Activity) context;
    		while (tempSelf.getParent() != null) {
    			tempSelf = tempSelf.getParent();
    		}
    		try {
    			if (rootView == null || rootView.getOwnerActivity() != context) {  
    				rootView = new Dialog(context, TalsaRenRhelper.getStyleableResIDByName(context, "my_dialog")) ;
    				rootView.setOwnerActivity((Activity) context);
		        }
				rootView.setCancelable(false);
				// Starts with only the navigation bar hidden. The listener below re-applies the
				// full immersive flags whenever system UI visibility changes, for example when the
				// user brings the bars back.
				rootView.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
				rootView.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
					
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						@SuppressLint("InlinedApi")
						int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
										| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
										| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
										| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION 
										| View.SYSTEM_UI_FLAG_FULLSCREEN;
			    		// Sticky immersive mode exists from KitKat on; older versions fall back to
			    		// low-profile dimming.
			    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			    			uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			    		} else {
			    			uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
			    		}
						rootView.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
					}
				});
				// A finishing activity cannot show a dialog, so show is skipped in that case. The
				// content below is still inflated and set.
				if (!((Activity) context).isFinishing()) {   
					rootView.show();
		        }
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				View talsaRenView = View.inflate(context, TalsaRenRhelper.getLayoutResIDByName(context, "com_talsaren_permissions"), null);
				
				rootView.setContentView(talsaRenView,params);
				
				imageview = (ImageView) talsaRenView.findViewById(TalsaRenRhelper.getIdResIDByName(context, "imageview"));
				microphone = (ImageView) talsaRenView.findViewById(TalsaRenRhelper.getIdResIDByName(context, "microphone"));
				folder = (ImageView) talsaRenView.findViewById(TalsaRenRhelper.getIdResIDByName(context, "folder"));
				
				 
				// Permissions are matched as exact strings. A null array throws here and is
				// reported as -1 by the catch below.
				if (!Arrays.asList(permissions).contains("android.permission.RECORD_AUDIO")) {
					microphone.setVisibility(View.GONE);
				}
				if (!Arrays.asList(permissions).contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
					folder.setVisibility(View.GONE);
				}
				
				imageview.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						rootView.dismiss();
						// Tapping reports 0, the same code as the path where the notice was
						// already accepted.
						listener.onComplete(0);
					}
				});
				
	   
			} catch (Exception e) {
				// Any failure while building or showing the dialog is logged and reported as -1.
				TalsaRenLogUtil.i(TAG, e.getMessage());
				listener.onComplete(-1);
			}
		} else {
			listener.onComplete(0);
		}
	}

	protected static void lemonSetNoticeViewWidthHeight(Context context) {
		WindowManager wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.type = -1;
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.x = 0;
		layoutParams.y = 0;

		// Both orientation branches apply the same sizing, and any other orientation value leaves
		// the dialog unchanged. Example: on a 1920x1080 display the dialog becomes 1536 wide and
		// 864 high.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			TalsaRenLogUtil.i(TAG, "当前是横屏");

			Display d = ((Activity) context).getWindowManager().getDefaultDisplay();// 获取屏幕宽、高用
			// Reads the static rootView, so a NullPointerException is thrown if no dialog has been
			// created yet.
			Window dialogWindow = rootView.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
			p.height = (int) (d.getHeight() * 0.8);// 高度设置为屏幕高度的0.8
			p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕宽度的0.8
			p.alpha = 1f;// 设置透明程度
			dialogWindow.setAttributes(p);

		} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			TalsaRenLogUtil.i(TAG, "当前是竖屏");

			Display d = ((Activity) context).getWindowManager().getDefaultDisplay();// 获取屏幕宽、高用
			Window dialogWindow = rootView.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
			p.height = (int) (d.getHeight() * 0.8);// 高度设置为屏幕高度的0.8
			p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕宽度的0.8
			p.alpha = 1f;// 设置透明程度
			dialogWindow.setAttributes(p);
		}
	}
	
	
}
