/*
 * Stand-in for the APM agent's harvest: nothing is sent to a collector; the traces and metrics
 * handed to it are kept, in order, where a caller can read them.
 */
package com.networkbench.agent.impl.harvest;

import com.networkbench.agent.impl.tracing.ActivityTrace;

import java.util.ArrayList;
import java.util.List;

public class Harvest {
	private static final List<Object> harvested = new ArrayList<Object>();

	public static synchronized void addActivityTrace(ActivityTrace trace) {
		harvested.add(trace);
	}

	public static synchronized void addMetric(com.networkbench.agent.impl.e.a metric) {
		harvested.add(metric);
	}

	public static synchronized List<Object> getHarvested() {
		return new ArrayList<Object>(harvested);
	}
}
