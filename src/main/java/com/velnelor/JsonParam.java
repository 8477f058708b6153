package com.velnelor;

/**
 * The parameter of message 2001 to Unity (Gson serializes its fields).
 */
public class JsonParam {

    public int code;
    public String jsonStr;
}
