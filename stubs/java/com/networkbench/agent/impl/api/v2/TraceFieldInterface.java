/*
 * Stand-in for the NBS (networkbench) APM agent's TraceFieldInterface: a marker the agent's class
 * rewriting adds to traced Activities. It has no abstract methods.
 */
package com.networkbench.agent.impl.api.v2;

public interface TraceFieldInterface {
}
