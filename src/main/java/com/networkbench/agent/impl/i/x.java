/*
 * Collects items in a lock-free queue and later hands them, one by one and by runtime type, to
 * harvest sinks on a single background thread. Any thread may enqueue with a(Object). a() asks for
 * an asynchronous drain, b() drains and waits for it to finish, and c() and d() start and stop a
 * drain repeated every second. All drains run on the one executor thread, so flush never overlaps
 * itself. Each non-empty drain calls j.a(false) first and then j.c() and j.a(true) once the queue
 * is empty.
 */
package com.networkbench.agent.impl.i;

import com.networkbench.agent.impl.harvest.Harvest;
import com.networkbench.agent.impl.harvest.HarvestAdapter;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.tracing.ActivityTrace;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class x extends HarvestAdapter {
    /**
     * Every kind of drain, whether immediate, blocking or periodic, is queued on this one thread,
     * so drains run strictly one after another.
     */
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    private static final ConcurrentLinkedQueue<Object> queue = new ConcurrentLinkedQueue<>();
    private static final long flushIntervalMillis = 1000L;
    /**
     * Handle of the periodic drain. It is null while none is scheduled, and c and d test it so
     * that at most one periodic drain is set up through them.
     */
    private static Future<?> scheduledFlush;
    private static com.networkbench.agent.impl.c.c log = com.networkbench.agent.impl.c.d.a();

    private static final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            flush();
        }
    };

    /**
     * Returns at once; the item waits for the next drain. ConcurrentLinkedQueue rejects null with
     * a NullPointerException.
     */
    public static void a(Object item) {
        queue.add(item);
    }

    public static void a() {
        executor.execute(flushTask);
    }

    /**
     * Blocks until the submitted drain finishes. On interruption it restores the thread's
     * interrupt flag. An exception thrown by the drain is printed and not rethrown.
     */
    public static void b() {
        Future<?> future = executor.submit(flushTask);
        try {
            future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    public static void c() {
        if (scheduledFlush == null) {
            // An initial delay of 0 runs the first drain at once, then every 1000 ms counted from
            // the start of each run.
            scheduledFlush = executor.scheduleAtFixedRate(flushTask, 0, flushIntervalMillis, TimeUnit.MILLISECONDS);
        }
    }

    public static void d() {
        if (scheduledFlush != null) {
            // cancel(true) may interrupt a drain in progress. Clearing the field lets a later c()
            // schedule again.
            scheduledFlush.cancel(true);
            scheduledFlush = null;
        }
    }

    // Hands every queued item over to the matching harvest sink.
    private static void flush() {
        // Skips the j.a calls before and after the loop when there is nothing to hand over.
        if (queue.size() != 0) {
            com.networkbench.agent.impl.d.j.a(false);
            while (!queue.isEmpty()) {
                // The try sits inside the loop, so an item whose removal or sink throws is printed
                // and the loop goes on with the next item.
                try {
                    Object obj = queue.remove();
                    // Items of none of the four handled types are removed and dropped.
                    if (obj instanceof ActivityTrace) {
                        Harvest.addActivityTrace((ActivityTrace) obj);
                    } else if (obj instanceof com.networkbench.agent.impl.e.a) {
                        Harvest.addMetric((com.networkbench.agent.impl.e.a) obj);
                    } else if (obj instanceof NBSTraceUnit) {
                        com.networkbench.agent.impl.d.j.a((NBSTraceUnit) obj);
                    } else if (obj instanceof com.networkbench.agent.impl.d.b.a) {
                        com.networkbench.agent.impl.d.j.a((com.networkbench.agent.impl.d.b.a) obj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            com.networkbench.agent.impl.d.j.c();
            com.networkbench.agent.impl.d.j.a(true);
        }
    }

    /**
     * ConcurrentLinkedQueue.size walks the whole queue, so the cost grows with the number of
     * pending items.
     */
    public static int e() {
        return queue.size();
    }

    /**
     * Pending items are discarded without reaching any sink.
     */
    public static void f() {
        queue.clear();
    }
}
