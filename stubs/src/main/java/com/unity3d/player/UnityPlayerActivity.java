// Stand-in for Unity's UnityPlayerActivity (game engine; not rebuilt): a plain Activity that hosts the SDK.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
