// Stand-in for the Naver Cafe SDK's RequestErrorListener (com.naver.glink:cafe-sdk).
package com.naver.plug.moot.api.request;

import com.naver.plug.core.api.PlugError;

public interface RequestErrorListener {
    void onError(PlugError error);
}
