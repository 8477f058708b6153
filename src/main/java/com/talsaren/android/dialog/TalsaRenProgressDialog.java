/*
 * Custom progress dialog with an animated spinner and an optional message, whose style and layout
 * come from resources found by name. createDialog builds an instance, stores it in a static field
 * and returns it. The spinner animation starts in onWindowFocusChanged once the window has focus,
 * and setMessage fills or hides the message view. The static field is shared by every instance and
 * is replaced on each createDialog call.
 */
package com.talsaren.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenRhelper;

/** 自定义ProgressDialog* 
 */
public class  TalsaRenProgressDialog extends Dialog  {
	
	/**
	 * Holds the last dialog built by createDialog. onWindowFocusChanged returns early while it is
	 * null, so an instance made through the plain constructors starts no animation until
	 * createDialog has run at least once.
	 */
	private static TalsaRenProgressDialog customProgressDialog = null;
	  
    public TalsaRenProgressDialog(Context context){  
        super(context);  
    }  
      
    public TalsaRenProgressDialog(Context context, int theme) {  
        super(context, theme);  
    }  
      
    private static String TAG = "TalsaRenProgressDialog";
    
    public static TalsaRenProgressDialog createDialog(Context context){ 
    	customProgressDialog = new TalsaRenProgressDialog(context,TalsaRenRhelper.getStyleableResIDByName(context, "Custom_Progress"));  
        customProgressDialog.setContentView(TalsaRenRhelper.getLayoutResIDByName(context, "com_talsaren_progress_custom"));  
        // Gravity is written straight into the window attributes. The same attributes object is
        // then read back, given full opacity and set again so the window applies both changes.
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;  
        WindowManager.LayoutParams lp = customProgressDialog.getWindow().getAttributes();      
        lp.alpha = 1f; 
        customProgressDialog.getWindow().setAttributes(lp); 
        TalsaRenLogUtil.i(TAG, customProgressDialog == null?"customProgressDialog= null":"customProgressDialog != null");
        return customProgressDialog;  
    }  
 
    public void onWindowFocusChanged(boolean hasFocus){  
          
        if (customProgressDialog == null){  
            return;  
        }  
          
        ImageView imageView = (ImageView) findViewById(TalsaRenRhelper.getIdResIDByName(getContext(), "spinnerImageView"));  
        // The spinner view's background must be an AnimationDrawable; the cast throws otherwise.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();  
        animationDrawable.start();  
    }  
 
  
    public TalsaRenProgressDialog setTitile(String strTitle){  
        return customProgressDialog;  
    }  
      
    public TalsaRenProgressDialog setMessage(String strMessage){  
        // A null or empty message hides the message view. Either branch relies on setContentView
        // having run already, which createDialog does.
        if(strMessage == null || strMessage.length()==0 ){
        	findViewById(TalsaRenRhelper.getIdResIDByName(getContext(), "message")).setVisibility(android.view.View.GONE);
        }else {
        	TextView tvMsg = (TextView)findViewById(TalsaRenRhelper.getIdResIDByName(getContext(), "message")); 
            
            if (tvMsg != null){  
                tvMsg.setText(strMessage);  
            }
        }
          
        // Returns this so calls can be chained after createDialog.
        return this;  
    }  
}
