package com.aldavel;

import android.app.Activity;

/**
 * The older player's base: a plain activity.
 */
public class base extends Activity {
}
