/*
 * One shared instance, built eagerly in a static field, sends every request error to the static
 * MootWriteFragmentView.handleError without reference to any view.
 */
package com.naver.plug.moot.ui.write;

import com.naver.plug.core.api.PlugError;
import com.naver.plug.moot.api.request.RequestErrorListener;

final class MootWriteErrorNoOpListener implements RequestErrorListener {

    private static final MootWriteErrorNoOpListener INSTANCE = new MootWriteErrorNoOpListener();

    private MootWriteErrorNoOpListener(){
    }

    public static RequestErrorListener getInstance(){
        return INSTANCE;
    }

    @Override
    public void onError(PlugError error) {
        MootWriteFragmentView.handleError(error);
    }
}
