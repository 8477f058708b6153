/*
 * Receives a Volley response and casts it to MootResponses.MootBoardPostResponse before handing it
 * to MootWriteFragmentView.onBoardPostResponse; a response of any other type makes the cast throw
 * ClassCastException.
 */
package com.naver.plug.moot.ui.write;

import com.android.volley.Response;
import com.naver.plug.moot.api.response.MootResponses;

final class MootWriteResponseListener implements Response.Listener {

    private final MootWriteFragmentView view;

    private MootWriteResponseListener(MootWriteFragmentView view){
        this.view = view;
    }

    public static Response.Listener create(MootWriteFragmentView view){
        return new MootWriteResponseListener(view);
    }

    @Override
    public void onResponse(Object response) {
        MootWriteFragmentView.onBoardPostResponse(view, (MootResponses.MootBoardPostResponse)response);
    }
}
