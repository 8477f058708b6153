// Stand-in for the Naver Cafe SDK's UriPicker (com.naver.glink:cafe-sdk): only its listener type.
package com.naver.plug.cafe.ui.write;

import android.net.Uri;

public class UriPicker {

    public interface OnUriListener {
        void onUri(Uri uri);
    }
}
