// Stand-in for the Unity engine's UnityPlayer (unity-classes.jar): only UnitySendMessage,
// printed on standard output and kept, so a run shows what Unity receives.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    /** Every message sent to Unity, in order (SDK threads send too, hence synchronized). */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
        messages.add(message);
    }
}
