package com.networkbench.agent.impl.i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.networkbench.agent.impl.d.j;
import com.networkbench.agent.impl.harvest.Harvest;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.tracing.ActivityTrace;

import org.junit.After;
import org.junit.Test;

public class xTest {

	@After
	public void tearDown() {
		x.d();
		x.f();
	}

	@Test
	public void flushHandsEachItemToItsSink() {
		ActivityTrace trace = new ActivityTrace();
		com.networkbench.agent.impl.e.a metric = new com.networkbench.agent.impl.e.a();
		NBSTraceUnit unit = new NBSTraceUnit();
		com.networkbench.agent.impl.d.b.a segment = new com.networkbench.agent.impl.d.b.a();
		x.a(trace);
		x.a(metric);
		x.a(unit);
		x.a(segment);
		x.a("unknown");
		assertEquals(5, x.e());

		x.b();
		assertEquals(0, x.e());
		assertTrue(Harvest.getHarvested().contains(trace));
		assertTrue(Harvest.getHarvested().contains(metric));
		assertTrue(j.getCommitted().contains(unit));
		assertTrue(j.getCommitted().contains(segment));
	}

	@Test
	public void backgroundAndScheduledFlushesEmptyTheQueue() throws Exception {
		ActivityTrace first = new ActivityTrace();
		x.a(first);
		x.a();
		waitForEmptyQueue();
		assertTrue(Harvest.getHarvested().contains(first));

		x.c();
		ActivityTrace second = new ActivityTrace();
		x.a(second);
		waitForEmptyQueue();
		assertTrue(Harvest.getHarvested().contains(second));
		x.d();

		x.a(new ActivityTrace());
		x.f();
		assertEquals(0, x.e());
	}

	private static void waitForEmptyQueue() throws InterruptedException {
		for (int i = 0; i < 50 && x.e() > 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(0, x.e());
	}
}
