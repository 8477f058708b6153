/*
 * Parses the reply once in the constructor; the getters just return the parsed fields. A missing
 * "msg" gives "", a missing or null "data" gives "", and object or array data is kept as its JSON
 * text.
 */
package com.talsaren.android;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The plain-mode reply envelope {"code":int,"msg":"...","data":{...}}. A body that isn't such
 * JSON gives code -1.
 */
public class TalsaRenResponse {

    private int code = -1;
    private String message = "";
    private String data = "";

    public TalsaRenResponse(String body) {
        try {
            JSONObject json = new JSONObject(body);
            code = json.getInt("code");
            message = json.optString("msg", "");
            if (!json.isNull("data")) {
                String text = json.get("data").toString();
                // An empty array counts as no data; for example, {"code":0,"data":[]} gives data
                // "".
                data = "[]".equals(text) ? "" : text;
            }
        } catch (JSONException e) {
            code = -1;
            message = "Invalid response: " + e.getMessage();
            data = "";
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
