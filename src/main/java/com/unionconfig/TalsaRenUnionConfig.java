package com.unionconfig;

/**
 * The union-config row (segment, channel) that holds the Facebook app id, secret and callback
 * URL in TABLE_NAME_UNIONCONFIG.
 */
public class TalsaRenUnionConfig {

    public static String segment = "login";
    public static String facebook_channel = "facebook";
}
