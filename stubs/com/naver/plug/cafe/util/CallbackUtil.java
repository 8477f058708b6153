// Stand-in for the Naver Cafe SDK's CallbackUtil (com.naver.glink:cafe-sdk): only its listener type.
package com.naver.plug.cafe.util;

public class CallbackUtil {

    public interface BooleanListener {
        void onResult(boolean flag);
    }
}
