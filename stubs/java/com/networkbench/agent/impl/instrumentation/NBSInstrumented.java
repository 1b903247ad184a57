/*
 * Stand-in for the NBS (networkbench) APM agent's @NBSInstrumented: a marker the agent's class
 * rewriting puts on classes it has instrumented. It has no members.
 */
package com.networkbench.agent.impl.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface NBSInstrumented {
}
