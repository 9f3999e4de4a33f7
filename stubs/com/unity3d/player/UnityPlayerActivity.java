// Stand-in for Unity's player activity: Unity's player is not rebuilt here.
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty in this stub, while Unity's activity creates and runs the player.
 */
public class UnityPlayerActivity extends Activity {
}
