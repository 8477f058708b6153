package com.velnelor;

import android.content.Context;

/**
 * Resource ids by name.
 */
public class ResourceUtil {

    /** The string resource's id, 0 when absent. */
    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
