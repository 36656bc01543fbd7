/*
 * Stand-in for the APM agent's trace store: a(false) opens a batch, the trace units and segments
 * given to it wait in the batch, c() commits them and a(true) closes it. Committed items are kept,
 * in order, where a caller can read them.
 */
package com.networkbench.agent.impl.d;

import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.List;

public class j {
	private static final List<Object> batch = new ArrayList<Object>();
	private static final List<Object> committed = new ArrayList<Object>();
	private static boolean closed = true;

	public static synchronized void a(boolean close) {
		closed = close;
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

	public static synchronized boolean isClosed() {
		return closed;
	}

	public static synchronized List<Object> getCommitted() {
		return new ArrayList<Object>(committed);
	}
}
