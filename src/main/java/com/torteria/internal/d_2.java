/*
 * Turns four of its callbacks into events for q: a to START, b to RESUME, c to PAUSE and d to
 * STOP, each with the activity. RESUME also cancels any pending five-second task in g_2, and PAUSE
 * schedules a new one. The other three callbacks do nothing.
 */
package com.torteria.internal;

import android.app.Activity;
import android.os.Bundle;

class d_2 extends f.a.a.a.a_2.b_2 {

    private final q a;
    private final g_2 b;

    public d_2(q a, g_2 b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void a(Activity activity) {
        a.a(activity, s.b_2.START);
    }

    @Override
    public void b(Activity activity) {
        a.a(activity, s.b_2.RESUME);
        // g_2.a() also clears g_2's flag, which is what lets the next PAUSE schedule again.
        b.a(); // will cancel detection check
    }

    @Override
    public void c(Activity activity) {
        a.a(activity, s.b_2.PAUSE);
        // It has no effect until a RESUME has run, because g_2's flag starts true.
        b.b(); // schedules the background check
    }

    @Override
    public void d(Activity activity) {
        a.a(activity, s.b_2.STOP);
    }

    @Override
    public void e(Activity activity) {
        // no-op
    }

    @Override
    public void a(Activity activity, Bundle bundle) {
        // no-op
    }

    @Override
    public void b(Activity activity, Bundle bundle) {
        // no-op
    }
}
