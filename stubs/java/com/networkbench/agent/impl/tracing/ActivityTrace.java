/* Stand-in for the APM agent's activity trace type. */
package com.networkbench.agent.impl.tracing;

public class ActivityTrace {
}
