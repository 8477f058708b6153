/*
 * Gates event submission on the static isInit flag: while it is false, SubmitMTAEvent returns at
 * once. Otherwise it parses param as a JSON object, falling back to an empty object when param is
 * null or malformed, and reads its status field when present.
 */
package com.velnelor;

import org.json.JSONException;
import org.json.JSONObject;

public class MTAProxy {

    /**
     * Stays false unless code elsewhere sets it, and while false every submission is dropped
     * before parsing.
     */
    public static boolean isInit = false;

    public static void SubmitMTAEvent(int messageId, String param){

        if (!isInit){
            return;
        }

        JSONObject json = null;

        if (param != null){

            try {

                json = new JSONObject(param);

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        if (json == null){

            // Guarantees a non-null object for the has check after either a null param or a parse
            // failure.
            json = new JSONObject();
        }

        if (json.has("status")){

            try {

                String status = json.getString("status");

            } catch (JSONException e) { }
        }
    }

}
