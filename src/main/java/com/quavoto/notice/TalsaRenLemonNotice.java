/*
 * Fetches a notice from the server and shows it in a popup whose title and HTML body come from the
 * response. talsaRenNotice() builds or reuses the Dialog, rebinds its views and sizes the window.
 * It then sends an asynchronous GET carrying device, client and game identifiers. On a response
 * with code 0 it hides the close button when can_close is 0, posts message 2 to the static handler
 * to show the dialog, and sets the title and HTML on the UI thread. The dialog and its views sit
 * in static fields that every call shares.
 */
package com.quavoto.notice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenRhelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

/**
 * Notice popup held entirely in static fields. One Dialog is reused across calls from an activity.
 */
public class TalsaRenLemonNotice {


    private static final String TAG = "TalsaRenLemonNotice";

    /**
     * Replaced only when there is none yet or the caller is a different Activity than the one that
     * owns it.
     */
    static Dialog dialogNotice;

    static TextView lemonnoticetitle;
    static WebView lemonnoticewebview;
    static Button lemonnoticeclose;
    static LinearLayout lemonnoticerela;
    static String noticeContent;

    @SuppressLint("SetJavaScriptEnabled")
    private static void lemonInitNoticeView(final Context context) {
        // The dialog is created once per activity. Later calls from it only reset its content
        // view, which is why the views are fetched again below.
        if (TalsaRenLemonNotice.dialogNotice == null || TalsaRenLemonNotice.dialogNotice.getOwnerActivity() != context) {
            TalsaRenLemonNotice.dialogNotice = new Dialog(context, context.getResources().getIdentifier("Translucent_NoTitle", "style", context.getPackageName()));
            TalsaRenLemonNotice.dialogNotice.setOwnerActivity((Activity) context);
        }
        // Back and outside touches cannot close the popup, so the close button's dismiss is the
        // only way out, and it can be hidden by can_close.
        TalsaRenLemonNotice.dialogNotice.setCancelable(false);
        // Setting the content view on each call inflates a fresh view tree, so every view field
        // below must be fetched again from it.
        TalsaRenLemonNotice.dialogNotice.setContentView(TalsaRenRhelper.getLayoutResIDByName(context, "com_talsaren_skin_notice"));
        lemonnoticetitle = (TextView) TalsaRenLemonNotice.dialogNotice.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonnoticetitle"));
        lemonnoticewebview = (WebView) TalsaRenLemonNotice.dialogNotice.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonnoticewebview"));
        // 打开JS支持
        lemonnoticewebview.getSettings().setJavaScriptEnabled(true);
        lemonnoticewebview.setBackgroundColor(Color.BLACK);
        lemonnoticewebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        lemonnoticewebview.setWebChromeClient(new WebChromeClient());

        lemonnoticeclose = (Button) TalsaRenLemonNotice.dialogNotice.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonnoticeclose"));
        lemonnoticerela = (LinearLayout) TalsaRenLemonNotice.dialogNotice.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonnoticerela"));
        // The listener is replaced on each call, and it dismisses the dialog rather than
        // cancelling it.
        lemonnoticeclose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (context != null) {
                    TalsaRenLemonNotice.dialogNotice.dismiss();
                }
            }
        });

    }

    /**
     * In landscape the dialog window is centred and sized to 80% of the display in each direction
     * at 0.8 alpha; the portrait branch computes sizes only for logging.
     */
    private static void lemonSetNoticeViewWidthHeight(final Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 实例化一个WindowManager.LayoutParams对象
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        // 设置window type
        wmParams.type = 0xFFFFFFFF;
        wmParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
        // 设置浮动窗口位置[0,0]
        wmParams.x = 0;
        wmParams.y = 0;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            TalsaRenLogUtil.i(TAG, "当前是横屏");
            Display disp = ((Activity) context).getWindowManager().getDefaultDisplay();
            Window dialogWindow = TalsaRenLemonNotice.dialogNotice.getWindow();
            dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            // Example: a 1920x1080 landscape display gives 864 high and 1536 wide after int
            // truncation.
            p.height = (int) (disp.getHeight() * 0.8);
            p.width = (int) (disp.getWidth() * 0.8);
            p.alpha = 0.8f;
            dialogWindow.setAttributes(p);
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            TalsaRenLogUtil.i(TAG, "当前是竖屏");
            int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
            int screenHeigth = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
            TalsaRenLogUtil.i(TAG, "screenWidth：" + screenWidth);
            TalsaRenLogUtil.i(TAG, "screenHeigth：" + screenHeigth);

            // Example: a width of 1080 gives 1080 * 8 / 10 = 864, then 864 * 4 / 3 = 1152, both
            // with integer division.
            int screenHeight = screenWidth * 8 / 10;
            TalsaRenLogUtil.i(TAG, "screenWidth：" + screenHeight);
            int screenlength = screenHeight * 4 / 3;
            TalsaRenLogUtil.i(TAG, "screenlength：" + screenlength);
        }
    }

    /**
     * Must be called with an Activity, because the helpers and the callback cast the context and
     * own the dialog through it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void talsaRenNotice(final Context context) {
        /**
         * 将xml填充成view，窗口显示在该view中
         */
        lemonInitNoticeView(context);
        lemonSetNoticeViewWidthHeight(context);

        // Query parameters for the notice request: device id, a fixed SDK version string, client
        // version, game id and platform.
        Bundle bundle = new Bundle();
        bundle.putString("udid2", TalsaRen.LMGooggleID);
        bundle.putString("sdk_version", "Android2.0.3");
        bundle.putString("client_version", TalsaRen.ClientVersion);
        bundle.putString("product_id", TalsaRen.GAME_ID);
        bundle.putString("platform", "android");

        // The exception callbacks are empty, so a network failure logs nothing and the popup is
        // never shown.
        TalsaRen.asyncRequestWithoutTicket(TalsaRen.REQUEST_NOTICE_MSG, bundle, "GET",
                new TalsaRen.IRequestWithoutTicketListener() {

                    @Override
                    public void onMalformedURLException(MalformedURLException e) {
                    }

                    @Override
                    public void onIOException(IOException e) {
                    }

                    @Override
                    public void onFileNotFoundException(
                            FileNotFoundException e) {
                    }

                    @Override
                    public void onComplete(String result) {
                        TalsaRenLogUtil.i(TAG, result);
                        try {
                            JSONObject json = new JSONObject(result);
                            //返回的代码
                            int code = json.getInt("code");
                            //返回的消息
                            String message = json.getString("message");
                            //返回的数据
                            String data = json.getString("data");
                            //请求成功
                            if (code == 0) {
                                JSONObject jsonData = new JSONObject(data);

                                //得到公告中的内容
                                final String title = jsonData.getString("title");
                                final String content = jsonData.getString("content");

                                // can_close is parsed from a string, so non-numeric text throws
                                // NumberFormatException, which the IllegalArgumentException catch
                                // handles.
                                int canClose = Integer.parseInt(jsonData.getString("can_close"));
                                // Any value other than 0 leaves the button visible; a fresh
                                // content view on each call means a button hidden by an earlier
                                // notice is shown again.
                                if(canClose==0){
                                    lemonnoticeclose.setVisibility(View.GONE);
                                }

                                TalsaRenLogUtil.i(TAG,"title："+title);
                                TalsaRenLogUtil.i(TAG,"content："+content);

                                // The dialog is shown through the handler as message 2, while the
                                // title and HTML are filled by a separate runnable on the UI
                                // thread.
                                Message msg = new Message();
                                msg.what = 2;
                                handler.sendMessage(msg);

                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        lemonnoticetitle.setText(title);
                                        // The charset goes in the MIME type as well as the
                                        // encoding argument, so non-ASCII notice text renders as
                                        // UTF-8.
                                        lemonnoticewebview.loadData(content,
                                                "text/html; charset=utf-8",
                                                "UTF-8");
                                    }
                                });
                            }

                        } catch (IllegalStateException e) {
                            // Each catch, down to the general Exception, goes to the same handler,
                            // so any parse failure stops the popup without crashing the callback.
                            TalsaRenExceptionUtil.handle(e);
                        } catch (IllegalArgumentException e) {
                            TalsaRenExceptionUtil.handle(e);
                        } catch (Exception e) {
                            TalsaRenExceptionUtil.handle(e);
                        }
                    }
                });

    }
    /**
     * Built with the no-argument constructor, it is bound to the looper of the thread that first
     * initialises this class.
     */
    static Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Case 1 expects msg.obj to be an HTML String, which it loads into the WebView.
                case 1:
                    lemonnoticewebview.loadData((String) msg.obj, "text/html; charset=utf-8", "UTF-8");
                    TalsaRenLogUtil.i(TAG, "handler content:" + msg.obj);
                    break;
                case 2:
                    // Uses the shared dialog, so it shows whichever dialog the latest
                    // talsaRenNotice call set up.
                    TalsaRenLemonNotice.dialogNotice.show();
                    break;
            }
        }
    };
}
