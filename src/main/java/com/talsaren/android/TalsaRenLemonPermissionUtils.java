/*
 * Checks a set of permissions, asks the system for the missing ones and reports through the
 * listener stored in TalsaRen.PermissionUtilsListenter. TalsaRenLemonpermissionutils stores the
 * listener and the list and requests any missing permissions. The activity then passes the system
 * result to onRequestPermissionss, and ConfirmPermission can recheck later. Each path ends in
 * report, which also updates misRequirePermission.
 */
package com.talsaren.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;

import com.talsaren.android.utils.TalsaRenLogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Requests the runtime permissions the game asks for and reports to its listener (0 when all
 * are granted, 1 with the denied names, comma-separated, otherwise).
 */
public class TalsaRenLemonPermissionUtils {

    private static final String TAG = "TalsaRenLemonPermissionUtils";
    /**
     * The activity's result must carry this code, or onRequestPermissionss ignores it.
     */
    private static final int REQUEST_CODE = 3001;

    /** Set while a permission is denied, so that ConfirmPermission checks again on return. */
    public static boolean misRequirePermission;
    /** The permissions last asked for. */
    public static String[] requestedPermissions;

    /**
     * SuppressLint hides the lint API-level warning for Activity.requestPermissions, which exists
     * from API 23.
     */
    @SuppressLint("NewApi")
    public static void TalsaRenLemonpermissionutils(Activity activity, String[] permissions,
                                                    TalsaRen.IPermissionUtilsListener listener) {
        TalsaRen.PermissionUtilsListenter = listener;
        requestedPermissions = permissions;
        List<String> denied = notGranted(activity, permissions);
        // When everything is already granted no dialog appears and the listener gets 0 at once.
        if (denied.isEmpty()) {
            report(denied);
        } else {
            TalsaRenLogUtil.i(TAG, "request " + denied);
            activity.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public static void onRequestPermissionss(int requestCode, String[] permissions, int[] grantResults,
                                             Activity activity) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<String> denied = new ArrayList<String>();
        if (grantResults.length == 0) {
            // An interrupted request comes back empty: nothing was granted.
            denied.addAll(Arrays.asList(requestedPermissions));
        } else {
            // Names pair with results by index. For example, permissions {CAMERA, RECORD_AUDIO}
            // with results {PERMISSION_GRANTED, PERMISSION_DENIED} report 1 with only the
            // RECORD_AUDIO name.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
        }
        report(denied);
    }

    public static void ConfirmPermission(String[] permissions, Context context) {
        // A null array returns without calling the listener; an empty array reports 0.
        if (permissions == null) {
            return;
        }
        report(notGranted(context, permissions));
    }

    private static List<String> notGranted(Context context, String[] permissions) {
        List<String> denied = new ArrayList<String>();
        for (String p : permissions) {
            if (context.checkPermission(p, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        return denied;
    }

    private static void report(List<String> denied) {
        misRequirePermission = !denied.isEmpty();
        TalsaRenLogUtil.i(TAG, "denied: " + denied);
        // Without a stored listener only the flag and the log change.
        if (TalsaRen.PermissionUtilsListenter != null) {
            if (denied.isEmpty()) {
                TalsaRen.PermissionUtilsListenter.onComplete(0, "");
            } else {
                TalsaRen.PermissionUtilsListenter.onComplete(1, TextUtils.join(",", denied));
            }
        }
    }
}
