/*
 * Holds Facebook Graph API and OAuth dialog endpoint URLs as static strings; the two ending in "?"
 * expect query parameters appended after them.
 */
package com.quavoto.authorization.httpconst;

public class TalsaRenHttpConstant {

	public static String fb_ACCESS_TOKEN = "https://graph.facebook.com/v3.2/oauth/access_token?";
	
	public static String fb_Token = "https://www.facebook.com/v3.2/dialog/oauth?";
	
	public static String fb_user = "https://graph.facebook.com/v3.2/me";
	
	public static String fb_share = "https://graph.facebook.com/v3.2/me/feed/";
}
