/*
 * Keeps one device code string in a static field shared across the application.
 */
package com.dalbelia.bankcard.camera;

/**
 * 设备号
 *
 */
public class Devcode {
    /**
     * Public and not final, so any code can reassign it at runtime.
     */
    public static String devCode = "YOUR_DEV_CODE";
}
