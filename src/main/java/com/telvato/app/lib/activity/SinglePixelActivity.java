/*
 * Empty activity that inherits all its behaviour from Activity.
 */
package com.telvato.app.lib.activity;

import android.app.Activity;

public class SinglePixelActivity extends Activity {

}
