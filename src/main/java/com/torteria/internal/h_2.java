/*
 * Each of its six methods does nothing, and c() always returns false.
 */
package com.torteria.internal;

class h_2 implements r {
    @Override
    public void a() { }

    @Override
    public void b() { }

    @Override
    public void a(f.a.a.a.a.g.b_2 data, String text) { }

    @Override
    public boolean c() {
        return false;
    }

    @Override
    public void a(s.a_2 event) {}

    @Override
    public void d() {}
}
