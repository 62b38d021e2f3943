package com.obrilia.videoprojectorprank;

import android.app.Activity;

/**
 * The screen that FirstActivity's start button opens once the permissions are granted.
 */
public class SecondActivity extends Activity {
}
