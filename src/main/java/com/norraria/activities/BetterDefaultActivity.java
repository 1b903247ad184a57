package com.norraria.activities;

import android.app.Activity;

/**
 * Activity的基类，应用的Activity基类继承它
 */
public class BetterDefaultActivity extends Activity {
}
