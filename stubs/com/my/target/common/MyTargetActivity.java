// Stand-in for the myTarget ad SDK's full-screen ad screen (com.my.target.common.MyTargetActivity). No
// myTarget ad loads here, so this screen never opens; the app only checks whether an activity is one.
package com.my.target.common;

import android.app.Activity;

public class MyTargetActivity extends Activity {}
