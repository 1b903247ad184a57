/*
 * Sets the running environment as a constant, one of four values.
 */
package com.evletix.app.einsu.constant;

public class EnvironmentConfig {

    /**
     * 当前运行环境
     */
    public static final Environment value  = Environment.PRD;

    public enum Environment {
        UAT, THI, CHK, PRD
    }
}
