/*
 * Shows a modal tip dialog with a message, a cancel button and a close image, finding its style,
 * layout and views by resource name through TalsaRenRhelper. The constructor only stores texts,
 * the hide flag and the listener. onCreate, which Dialog runs on the first show, builds the views
 * from those fields. The cancel button, the close image and the back key each dismiss first and
 * then report to the optional listener.
 */
package com.quavoto.useragree;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsaren.android.utils.TalsaRenRhelper;

/**
 * 提示对话框
 *
 */
public class TalsaRenUserAgreesDialog extends Dialog {

    private ImageView confirm;
    /**
     * Stays null unless steTitleText runs before the first show; null keeps the title text the
     * layout already has.
     */
    private String mTipTitle = null;
    private String mTipText;
    private boolean mHideCancel;
    private String mConfirmText;
    private Button cancel;
    private Context mContext;
    private OnTipClickListener mOnTipClickListener;

    public TalsaRenUserAgreesDialog(Context context, boolean isHideCancel, String confirmText,String tipText, OnTipClickListener onTipClickListener) {
        super(context, TalsaRenRhelper.getStyleableResIDByName(context,"DialogStyle"));
        this.mContext = context;
        this.mHideCancel = isHideCancel;
        this.mConfirmText = confirmText;
        this.mTipText = tipText;
        this.mOnTipClickListener = onTipClickListener;
        // Touching outside does nothing, so the user leaves through the cancel button, the close
        // image or the back key, and each of these calls the listener.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(TalsaRenRhelper.getLayoutResIDByName(mContext,"layout_button_dialog"));

        TextView titleTextView = (TextView) findViewById(TalsaRenRhelper.getIdResIDByName(mContext,"text_title"));
        if (mTipTitle != null) {
            titleTextView.setText(mTipTitle);
        }


        cancel= (Button) findViewById(TalsaRenRhelper.getIdResIDByName(mContext,"btn_cancel"));
        // 若存在mConfirmText则覆盖默认的 取消按钮内容
        if (mConfirmText != null) {
            cancel.setText(mConfirmText);
        }
        if (mHideCancel) {
            cancel.setVisibility(View.GONE);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs; with a null listener the click
                // only closes it.
                dismiss();
                if (mOnTipClickListener != null) {
                    mOnTipClickListener.onClickCancel();
                }

            }
        });

        // The image with ID btn_close acts as the confirm control: its click reports
        // onClickConfirm, not onClickCancel.
        confirm = (ImageView) findViewById(TalsaRenRhelper.getIdResIDByName(mContext,"btn_close"));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnTipClickListener != null) {
                    mOnTipClickListener.onClickConfirm();
                }
            }
        });
        TextView tipTextView = (TextView) findViewById(TalsaRenRhelper.getIdResIDByName(mContext,"text_notice"));
        tipTextView.setText(mTipText);
    }

    /**
     * 设置标题文字信息
     * @param s
     */
    public void steTitleText(String s) {
        // Read only in onCreate, so a call after the first show leaves the visible title
        // unchanged.
        mTipTitle = s;
    }

    public void setTitleIconVisibility(boolean b){
    }

    /**
     * 对话框显示
     */
    @Override
    public void show() {
        super.show();
    }

    /**
     * 处理键盘
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys are matched by code alone, whatever the event's action; back behaves like the
        // cancel button and the event is consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismiss();
            if (mOnTipClickListener != null) {
                mOnTipClickListener.onClickCancel();
            }
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
            // Search and menu are consumed here so they never reach the default handling; every
            // other key goes to super.
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public interface OnTipClickListener {
        /**
         * 确认按钮点击时触发
         */
        void onClickConfirm();

        /**
         * 取消按钮点击时触发
         */
        void onClickCancel();
    }


}
