/*
 * Looks up this app's resources by name at runtime instead of through generated R constants, and
 * returns IDs, strings or drawables.
 */
package com.quavoto.applelogin;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class LTGame_AppleSignIn_GetResId {
	/**
	 * The lookup runs in the context's own package; getIdentifier returns 0 when no resource has
	 * that name and type.
	 */
	public static int GetId(Context context, String name, String defType) {
		String packageName = context.getPackageName();
		return context.getResources().getIdentifier(name, defType, packageName);
	}

	public static String GetString(Context context, String name){
		// If the name has no match, the ID is 0 and getString throws Resources.NotFoundException
		// rather than returning null.
		return context.getResources().getString(GetId(context, name, "string"));
	}
	public static Drawable GetDrawable(Context context, String name){
		return context.getResources().getDrawable(GetId(context, name, "drawable"));
	}
}
