/*
 * Each getter looks up a resource id by name under a fixed resource type in the application's
 * package. It returns 0 when nothing of that name and type exists.
 */
package com.talsaren.android.utils;

import android.content.Context;

/**
 * Finds the SDK's resources by name in the application's package.
 */
public class TalsaRenRhelper {

    public static int getLayoutResIDByName(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getIdResIDByName(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getStringResIDByName(Context context, String name) {
        return getResId(context, name, "string");
    }

    public static int getDrawableResIDByName(Context context, String name) {
        return getResId(context, name, "drawable");
    }

    public static int getDimenResIDByName(Context context, String name) {
        return getResId(context, name, "dimen");
    }

    public static int getAnimResIDByName(Context context, String name) {
        return getResId(context, name, "anim");
    }

    /** Every name passed here is a style used as a dialog theme. */
    public static int getStyleableResIDByName(Context context, String name) {
        // Looked up under the "style" type, not "styleable".
        return getResId(context, name, "style");
    }

    private static int getResId(Context context, String name, String type) {
        // getIdentifier returns 0 for an unknown name. Passing 0 to a resource call makes that
        // call fail, so callers should check for it.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
