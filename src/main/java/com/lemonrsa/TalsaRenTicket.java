package com.lemonrsa;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ticket of ticket-mode requests: {"uid":"..","params":{each key: its string value}}.
 * Replies are signed md5(cert + ticket_sdata + code + msg).
 */
public class TalsaRenTicket {

    /** The shared secret of the reply signature. */
    public static String cert = "talsaren-ticket-cert";

    private String uid = "";
    private Bundle params;

    public TalsaRenTicket() {
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }

    public String toJson() {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        if (params != null) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                values.put(key, value == null ? "" : value.toString());
            }
        }
        Map<String, Object> ticket = new LinkedHashMap<String, Object>();
        ticket.put("uid", uid == null ? "" : uid);
        ticket.put("params", new JSONObject(values));
        return new JSONObject(ticket).toString();
    }

    /** The reply's ticket.ticket_sdata string value, "" when absent. */
    public static String extractTicketSdata(String rawReply) {
        try {
            JSONObject ticket = new JSONObject(rawReply).optJSONObject("ticket");
            return ticket == null ? "" : ticket.optString("ticket_sdata", "");
        } catch (JSONException e) {
            return "";
        }
    }
}
