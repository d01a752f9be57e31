package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's UnityPlayerActivity (the Unity engine is not available here).
 * AppActivity extends it and needs nothing beyond what Activity has.
 */
public class UnityPlayerActivity extends Activity {
}
