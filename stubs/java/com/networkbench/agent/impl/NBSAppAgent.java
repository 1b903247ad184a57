/*
 * Stand-in for the NBS (networkbench) APM agent's NBSAppAgent: the builder that starts the agent with
 * a licence key. A key is checked by the agent's collector, which is not to be had here, so no key is
 * ever accepted: startInApplication refuses it, logs that, and tracing stays off.
 */
package com.networkbench.agent.impl;

import android.content.Context;
import android.util.Log;

public final class NBSAppAgent {

    private static final String TAG = "NBSAppAgent";

    private final String licenseKey;
    private boolean locationServiceEnabled;

    private NBSAppAgent(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    /**
     * Begins an agent start with the given licence key.
     */
    public static NBSAppAgent setLicenseKey(String licenseKey) {
        return new NBSAppAgent(licenseKey);
    }

    public NBSAppAgent withLocationServiceEnabled(boolean enabled) {
        this.locationServiceEnabled = enabled;
        return this;
    }

    /**
     * Would start tracing for the application. There is no collector here to accept the key, so the
     * key is refused and nothing is traced.
     */
    public void startInApplication(Context context) {
        Log.w(TAG, "licence key " + (licenseKey == null || licenseKey.length() == 0 ? "missing" : "not accepted")
                + "; tracing stays off (location service " + (locationServiceEnabled ? "requested" : "off") + ")");
    }
}
