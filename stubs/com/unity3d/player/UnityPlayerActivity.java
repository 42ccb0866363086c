// Stand-in for Unity's player activity, which no registry serves. The plug-in finds it by name and
// a notification's tap opens it. Compiled for the tests and the example, not packaged.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {}
