package com.torlavio.sdk;

import android.app.Activity;

/**
 * The game's main activity, opened by name once the splash is done. The game engine is not part
 * of this project.
 */
public class MarMainActivity extends Activity {
}
