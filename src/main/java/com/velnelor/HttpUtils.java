package com.velnelor;

import android.os.Bundle;

import com.talsaren.android.TalsaRenUtil;

import java.io.IOException;
import java.util.Map;

/**
 * Plain HTTP for the install-funnel reports.
 */
public class HttpUtils {

    /** POSTs the map as a form (null values as empty) and returns the reply body. */
    public static String sendPost(String url, SimpleMap<String, String> params) throws IOException {
        Bundle form = new Bundle();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.putString(e.getKey(), e.getValue());
        }
        return TalsaRenUtil.openUrl(url, "POST", form, "");
    }
}
