/*
 * Sends a batch of files through p only when m_2 allows it at the current System.nanoTime(). a(p)
 * wires the m_2 from an e_2 built from two parts: an l_2 (wrapping c_2 with 1000L and 8, plus 0.1)
 * and a b_2 with 5.
 */
package com.torteria.internal;

import java.io.File;
import java.util.List;

class f_2 implements f.a.a.a.a.d.f_2 {

    private final p a;
    private final m_2 b;

    public static f_2 a(p fileSender) {
        final l_2 backoff = new l_2(new f.a.a.a.a.c.a.c_2(
                1000L, 8), 0.1);
        final f.a.a.a.a.c.a.b_2 maxAttemptsStrategy = new f.a.a.a.a.c.a.b_2(
                5);
        final f.a.a.a.a.c.a.e_2 retryStrategy = new f.a.a.a.a.c.a.e_2(
                backoff, maxAttemptsStrategy);
        final m_2 throttle = new m_2(retryStrategy);
        return new f_2(fileSender, throttle);

    }

    f_2(p a, m_2 b) {
        this.a = a;
        this.b = b;
    }

    /**
     * Returns true only when the send was allowed and p reported success. That success resets m_2
     * through b.a(). A failed send records nowNanos with b.b, and a send that was not allowed
     * returns false without calling p.
     */
    @Override
    public boolean a(List<File> files) {
        // One timestamp is read, so the permission check and any failure record use the same
        // instant.
        final long nowNanos = System.nanoTime();
        if (b.a(nowNanos)) {
            if (a.a(files)) {
                b.a();
                return true;
            } else {
                b.b(nowNanos);
            }
        }
        return false;
    }
}
