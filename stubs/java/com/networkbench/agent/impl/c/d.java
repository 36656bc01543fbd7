/* Stand-in for the APM agent's log factory. */
package com.networkbench.agent.impl.c;

public class d {
	private static final c log = new c();

	public static c a() {
		return log;
	}
}
