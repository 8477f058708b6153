// Stand-in for the Unity engine's UnityPlayerActivity (unity-classes.jar): the game's host activity.
// The engine is not rebuilt; a plain Activity carries MainActivity's lifecycle calls.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
