/*
 * Forwards a Uri chosen through UriPicker to MootWriteFragmentView.onUriReceived together with the
 * view given to create; unlike the image variant it carries no attachment state.
 */
package com.naver.plug.moot.ui.write;

import android.net.Uri;

import com.naver.plug.cafe.ui.write.UriPicker;

final class MootWriteUriListener implements UriPicker.OnUriListener {

    private final MootWriteFragmentView view;

    private MootWriteUriListener(MootWriteFragmentView view){
        this.view = view;
    }

    public static UriPicker.OnUriListener create(MootWriteFragmentView view){
        return new MootWriteUriListener(view);
    }

    @Override
    public void onUri(Uri uri) {
        MootWriteFragmentView.onUriReceived(view, uri);
    }
}
