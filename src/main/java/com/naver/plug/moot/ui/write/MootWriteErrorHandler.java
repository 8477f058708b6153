/*
 * Passes each request PlugError to MootWriteFragmentView.onPostError along with the fragment view
 * captured at creation, so each listener instance is bound to exactly one view.
 */
package com.naver.plug.moot.ui.write;

import com.naver.plug.core.api.PlugError;
import com.naver.plug.moot.api.request.RequestErrorListener;

final class MootWriteErrorHandler implements RequestErrorListener {

    private final MootWriteFragmentView view;

    private MootWriteErrorHandler(MootWriteFragmentView view){
        this.view = view;
    }

    public static RequestErrorListener create(MootWriteFragmentView view){
        return new MootWriteErrorHandler(view);
    }

    @Override
    public void onError(PlugError error) {
        MootWriteFragmentView.onPostError(view, error);
    }
}
