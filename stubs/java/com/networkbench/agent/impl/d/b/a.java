/* Stand-in for the APM agent's segment type. */
package com.networkbench.agent.impl.d.b;

public class a {
}
