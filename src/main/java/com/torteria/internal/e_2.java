/*
 * Keeps one boolean, "analytics_launched", in a store made from the context under the name
 * "settings". a() writes true by passing the edited value from b() into a(). b() reads it back,
 * and gives false if it was never written.
 */
package com.torteria.internal;

import android.annotation.SuppressLint;
import android.content.Context;

class e_2 {
    private final f.a.a.a.a.f.c_2 a;

    public static e_2 a(Context context) {
        final f.a.a.a.a.f.c_2 preferences = new f.a.a.a.a.f.d_2(context, "settings");
        return new e_2(preferences);
    }

    e_2(f.a.a.a.a.f.c_2 a) {
        this.a = a;
    }

    @SuppressLint("CommitPrefEdits")
    public void a() {
        a.a(a.b().putBoolean("analytics_launched", true));
    }

    @SuppressLint("CommitPrefEdits")
    public boolean b() {
        return a.a().getBoolean("analytics_launched", false);
    }

}
