// Stand-in for the Naver Cafe SDK's MootWriteFragmentView (com.naver.glink:cafe-sdk), the article-write
// screen: only the static handlers the MootWrite* listeners call, each logging what it receives.
package com.naver.plug.moot.ui.write;

import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.naver.plug.cafe.ui.write.model.ImageAttachment;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.model.lounge.Board;

import java.util.List;

public class MootWriteFragmentView {

    private static final String TAG = "MootWriteFragmentView";

    static void onBoardSelected(MootWriteFragmentView view, Board board) {
        Log.i(TAG, "onBoardSelected view=" + view + " board=" + board);
    }

    static void onFlag(MootWriteFragmentView view, boolean flag) {
        Log.i(TAG, "onFlag view=" + view + " flag=" + flag);
    }

    static void onPrimaryClick(MootWriteFragmentView view, View target) {
        Log.i(TAG, "onPrimaryClick view=" + view + " target=" + target);
    }

    static void onSecondaryClick(MootWriteFragmentView view, View target) {
        Log.i(TAG, "onSecondaryClick view=" + view + " target=" + target);
    }

    static void onPostError(MootWriteFragmentView view, PlugError error) {
        Log.i(TAG, "onPostError view=" + view + " error=" + error);
    }

    static void handleError(PlugError error) {
        Log.i(TAG, "handleError error=" + error);
    }

    static void onImageUri(MootWriteFragmentView view, ImageAttachment attachment, List attachments, Uri uri) {
        Log.i(TAG, "onImageUri view=" + view + " attachment=" + attachment + " attachments=" + attachments + " uri=" + uri);
    }

    static void onBoardPostResponse(MootWriteFragmentView view, MootResponses.MootBoardPostResponse response) {
        Log.i(TAG, "onBoardPostResponse view=" + view + " response=" + response);
    }

    static void runPending(MootWriteFragmentView view) {
        Log.i(TAG, "runPending view=" + view);
    }

    static void onUriReceived(MootWriteFragmentView view, Uri uri) {
        Log.i(TAG, "onUriReceived view=" + view + " uri=" + uri);
    }
}
