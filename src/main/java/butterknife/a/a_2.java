package butterknife.a;

import android.view.View;

/**
 * Ignores further clicks until the reset posted with the first click has run.
 */
public abstract class a_2 implements View.OnClickListener {

    static boolean c = true;
    private static final Runnable a = new Runnable() {

        @Override
        public void run() {
            a_2.c = true;
        }
    };

    @Override
    public final void onClick(View v) {
        if (c) {
            c = false;
            v.post(a);
            a(v);
        }
    }

    public abstract void a(View v);
}
