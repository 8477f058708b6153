package com.quavoto.applelogin;

/**
 * The outcome of the Apple web sign-in.
 */
public interface LTGame_AppleSignIn_Listener {

    void AppleSignIn_Success(String state, String code, String id_token);

    void AppleSignIn_Fail();

    void AppleSignIn_Cancel();
}
