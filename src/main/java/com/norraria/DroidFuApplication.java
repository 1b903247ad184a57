package com.norraria;

import android.app.Application;

/**
 * 应用的基类，应用的Application继承它
 */
public class DroidFuApplication extends Application {
}
