/*
 * Calls every registered listener five seconds after b(), unless a() cancels first. The pending
 * ScheduledFuture is held in an AtomicReference, and flag b blocks repeat scheduling. Example: a()
 * sets b false; b() sees e true and b false, sets b true and schedules; another b() returns at
 * once; after 5000 ms the task clears the reference and notifies listeners. Because b starts true,
 * b() does nothing until a() has run once.
 */
package com.torteria.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

class g_2 {

    /**
     * Listeners are notified in the order they were added.
     */
    private final List<a_2> d = new ArrayList<>();

    private final ScheduledExecutorService c;

    /**
     * a(false) makes every later b() return without scheduling, until a(true) is called.
     */
    private volatile boolean e = true;
    final AtomicReference<ScheduledFuture<?>> a = new AtomicReference<>();
    boolean b = true;

    public interface a_2 {
        void a();
    }

    public g_2(ScheduledExecutorService c) {
        this.c = c;
    }

    public void a(boolean e) {
        this.e = e;
    }

    private void c() {
        for (a_2 listener : d) {
            listener.a();
        }
    }

    public void a(a_2 l) {
        d.add(l);
    }

    /**
     * Cancels a pending background check.
     */
    public void a() {
        b = false;
        ScheduledFuture<?> future = a.getAndSet(null);
        if (future != null) {
            // cancel(false) stops a task that has not started but does not interrupt one already
            // notifying.
            future.cancel(false);
        }
    }

    /**
     * Notifies the listeners after five seconds unless a() is called first.
     */
    public void b() {
        if (!this.e || b) {
            return;
        }

        b = true;
        try {
            // The future is stored only if the slot is empty.
            a.compareAndSet(null, c.schedule(new Runnable() {
                @Override
                public void run() {
                    // The reference is cleared before notifying, so a() called afterwards finds
                    // nothing to cancel.
                    g_2.this.a.set(null);
                    g_2.this.c();
                }
            }, 5000L, TimeUnit.MILLISECONDS));
        } catch (RejectedExecutionException e) {
            // After a rejection, b stays true, so b() keeps returning early until a() is called.
            f.a.a.a.c_2.h().a("Answers",
                    "Failed to schedule background detector", e);
        }
    }
}
