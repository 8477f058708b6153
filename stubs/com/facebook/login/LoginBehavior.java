// Stand-in for Facebook SDK LoginBehavior (facebook-login).
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK
}
