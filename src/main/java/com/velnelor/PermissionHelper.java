package com.velnelor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import com.talsaren.android.utils.TalsaRenLogUtil;

/**
 * Runtime permissions for the game. The request's result is caught by a headless fragment, so the
 * activity does not have to hand it on.
 */
public class PermissionHelper {

    private static final String TAG = "PermissionHelper";
    private static final String FRAGMENT_TAG = "com.velnelor.PermissionHelper";
    private static final int REQUEST_CODE = 3002;

    public static boolean isPermissionGranted(Activity activity, String[] permissions) {
        for (String p : permissions) {
            if (activity.checkPermission(p, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Runs granted when all are granted (at once if they already are), denied otherwise. */
    public static void runOnPermissionGranted(Activity activity, Runnable granted, Runnable denied,
                                              String... permissions) {
        if (isPermissionGranted(activity, permissions)) {
            granted.run();
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before Android 6 permissions are granted at install only.
            denied.run();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.granted = granted;
        fragment.denied = denied;
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    /** Asks for the permissions once added, and removes itself when the result comes. */
    public static class RequestFragment extends Fragment {

        String[] permissions;
        Runnable granted;
        Runnable denied;

        @SuppressLint("NewApi")
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // Recreated by the system without its request: nothing to wait for.
                remove();
                return;
            }
            TalsaRenLogUtil.i(TAG, "request " + String.join(",", permissions));
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // An interrupted request comes back empty: nothing was granted.
            boolean all = grantResults.length > 0;
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) {
                    all = false;
                }
            }
            TalsaRenLogUtil.i(TAG, "granted: " + all);
            remove();
            if (all) {
                granted.run();
            } else {
                denied.run();
            }
        }

        private void remove() {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
