/* Stand-in for the APM agent's metric type. */
package com.networkbench.agent.impl.e;

public class a {
}
