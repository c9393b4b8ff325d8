/*
 * Holds three component objects, fixed at construction, and returns them from c() as one read-only
 * collection in the order a, b, c. a() and b() return fixed identifier strings, one of them
 * "com.crashlytics.sdk.android:crashlytics". e() produces null through d().
 */
package com.a.a;

import com.a.a.b.c_2;

import f.a.a.a.i_2;
import f.a.a.a.j_2;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class a_2 extends i_2 implements j_2 {

    public final com.a.a.a.a_2 a;
    public final c_2 b;
    public final com.a.a.c.i_2 c;

    public final Collection<? extends i_2> d;

    public a_2() {
        this(new com.a.a.a.a_2(), new c_2(), new com.a.a.c.i_2());
    }

    /**
     * Package-private, so code in this package can pass in its own three components. The public
     * constructor creates new defaults.
     */
    a_2(com.a.a.a.a_2 a, c_2 b, com.a.a.c.i_2 c) {
        this.a = a;
        this.b = b;
        this.c = c;
        // Built once, so every call to c() returns the same collection, and callers cannot add or
        // remove members.
        d = Collections.unmodifiableCollection(Arrays.asList(new i_2[]{a, b, c}));

    }

    @Override
    public Collection<? extends i_2> c() {
        return d;
    }

    @Override
    public String a() {
        return "2.6.6.167";
    }

    @Override
    public String b() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    /**
     * Returns d(), which is always null.
     */
    @Override
    protected Object e() {
        return d();
    }

    protected Void d() {
        return null;
    }
}
