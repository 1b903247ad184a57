/*
 * Stand-in for the NBS (networkbench) APM agent's NBSApplicationStateMonitor, which records Activity
 * starts and stops for the agent. The agent never starts here (its licence key is not accepted), so
 * there is nothing to record: the hooks do nothing.
 */
package com.networkbench.agent.impl.background;

public class NBSApplicationStateMonitor {

    private static final NBSApplicationStateMonitor INSTANCE = new NBSApplicationStateMonitor();

    private NBSApplicationStateMonitor() {
    }

    public static NBSApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public void activityStarted(String activityName) {
    }

    public void activityStopped(String activityName) {
    }
}
