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
    private static final ScheduledExecutorService b = Executors.newSingleThreadScheduledExecutor();

    private static final ConcurrentLinkedQueue<Object> c = new ConcurrentLinkedQueue<>();
    private static final long a = 1000L;
    private static Future<?> f;
    private static com.networkbench.agent.impl.c.c d_2 = com.networkbench.agent.impl.c.d.a();

    private static final Runnable e = new Runnable() {
        @Override
        public void run() {
            x.h();
        }
    };

    public static void a(Object item) {
        c.add(item);
    }

    public static void a() {
        b.execute(e);
    }

    public static void b() {
        Future<?> future = b.submit(e);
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
        if (f == null) {
            f = b.scheduleAtFixedRate(e, 0, a, TimeUnit.MILLISECONDS);
        }
    }

    public static void d() {
        if (f != null) {
            f.cancel(true);
            f = null;
        }
    }

    // Hands every queued item over to the matching harvest sink.
    private static void h() {
        if (c.size() != 0) {
            com.networkbench.agent.impl.d.j.a(false);
            while (!c.isEmpty()) {
                try {
                    Object obj = c.remove();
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

    public static int e() {
        return c.size();
    }

    public static void f() {
        c.clear();
    }
}
