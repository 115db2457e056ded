/*
 * Static forwarding methods: each of the six passes its arguments unchanged to the method of the
 * same name in u1_2; b and d add an int and an Object parameter to a and c.
 */
package xd;

import java.util.concurrent.CancellationException;

public final class t1_2 {
    public static final x_2 a(p1_2 parent) {
        return u1_2.a(parent);
    }

    public static x_2 b(p1_2 parent, int mask, Object marker) {
        return u1_2.b(parent, mask, marker);
    }

    public static final void c(cd.g_2 context, CancellationException cause) {
        u1_2.c(context, cause);
    }

    public static void d(cd.g_2 context, CancellationException cause, int mask, Object marker) {
        u1_2.d(context, cause, mask, marker);
    }

    public static final void e(cd.g_2 context) {
        u1_2.e(context);
    }

    public static final void f(p1_2 job) {
        u1_2.f(job);
    }
}
