/*
 * Static forwarding methods: each passes its arguments unchanged to a method of i_2 or h_2 and
 * returns that result. a, c and g go to i_2.a, i_2.c and i_2.e; e and f go to h_2.a and h_2.b.
 */
package xd;

public final class g_2 {
    public static final <T> o0_2<T> a(h0_2 scope, cd.g_2 context, j0_2 start,
            ld.p_2<? super h0_2, ? super cd.d_2<? super T>, ? extends Object> block) {
        return i_2.a(scope, context, start, block);
    }

    /**
     * Raw-typed counterpart of a that adds an int and an Object argument and hands them to i_2.b
     * as given.
     */
    public static o0_2 b(h0_2 scope, cd.g_2 context, j0_2 start, ld.p_2 block, int mask, Object marker) {
        return i_2.b(scope, context, start, block, mask, marker);
    }

    public static final p1_2 c(h0_2 scope, cd.g_2 context, j0_2 start,
            ld.p_2<? super h0_2, ? super cd.d_2<? super yc.s_2>, ? extends Object> block) {
        return i_2.c(scope, context, start, block);
    }

    public static p1_2 d(h0_2 scope, cd.g_2 context, j0_2 start, ld.p_2 block, int mask, Object marker) {
        return i_2.d(scope, context, start, block, mask, marker);
    }

    public static final <T> T e(cd.g_2 context, ld.p_2<? super h0_2, ? super cd.d_2<? super T>, ? extends Object> block) {
        return h_2.a(context, block);
    }

    public static Object f(cd.g_2 context, ld.p_2 block, int mask, Object marker) {
        return h_2.b(context, block, mask, marker);
    }

    /**
     * Unlike e, takes an extra cd.d_2 argument and returns Object instead of T.
     */
    public static final <T> Object g(cd.g_2 context, ld.p_2<? super h0_2, ? super cd.d_2<? super T>, ? extends Object> block,
            cd.d_2<? super T> continuation) {
        return i_2.e(context, block, continuation);
    }
}
