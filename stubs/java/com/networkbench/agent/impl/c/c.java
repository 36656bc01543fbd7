/* Stand-in for the APM agent's log type. */
package com.networkbench.agent.impl.c;

public class c {
}
