/*
 * Stand-in for the APM agent's trace store: the trace units and segments given to it wait in a
 * batch until c() commits them. Committed items are kept, in order, where a caller can read them.
 */
package com.networkbench.agent.impl.d;

import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.List;

public class j {
	private static final List<Object> batch = new ArrayList<Object>();
	private static final List<Object> committed = new ArrayList<Object>();

	/** Marks the start (false) and end (true) of a flush; the stand-in needs no marker. */
	public static void a(boolean done) {
	}

	public static synchronized void a(NBSTraceUnit unit) {
		batch.add(unit);
	}

	public static synchronized void a(com.networkbench.agent.impl.d.b.a segment) {
		batch.add(segment);
	}

	public static synchronized void c() {
		committed.addAll(batch);
		batch.clear();
	}

	public static synchronized List<Object> getCommitted() {
		return new ArrayList<Object>(committed);
	}
}
