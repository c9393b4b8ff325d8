/*
 * Builds an o_2 from the context, a new u, a new f.a.a.a.a.b.s, and a g_2 file store. The store
 * uses the directory returned by b.a() and the names "session_analytics.tap" and
 * "session_analytics_to_send". Every call creates fresh objects.
 */
package com.torteria.internal;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

class AnswersFilesManagerProvider {
    final Context a;
    final f.a.a.a.a.f.a_2 b;

    public AnswersFilesManagerProvider(Context a, f.a.a.a.a.f.a_2 b) {
        this.a = a;
        this.b = b;
    }

    public o_2 a() throws IOException {
        // Callers must invoke a() off the main thread. On the main looper it throws
        // IllegalStateException before building anything.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("AnswersFilesManagerProvider cannot be called on the main thread");
        }
        final u transform = new u();
        final f.a.a.a.a.b.s strategy = new f.a.a.a.a.b.s();
        final File file = b.a();
        final f.a.a.a.a.d.g_2 analyticsFileStore = new f.a.a.a.a.d.g_2(this.a, file, "session_analytics.tap", "session_analytics_to_send");
        return new o_2(a, transform, strategy, analyticsFileStore);
    }
}
