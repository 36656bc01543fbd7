/* Stand-in for the APM agent's trace unit type. */
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
