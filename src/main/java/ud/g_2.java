/*
 * Holds only static methods, each forwarding its arguments unchanged to a same-named static method
 * on h_2, j_2 or l_2 and returning that result.
 */
package ud;

import java.util.Iterator;
import java.util.List;

import ld.p_2;

public final class g_2 extends l_2 {

    public static d_2 b(p_2 source) {
        return h_2.b(source);
    }

    public static d_2 c(Iterator iterator) {
        return j_2.c(iterator);
    }

    public static Iterable e(d_2 sequence) {
        return l_2.e(sequence);
    }

    public static d_2 f(d_2 sequence, int count) {
        return l_2.f(sequence, count);
    }

    /**
     * All nine arguments go to l_2.i in the same order.
     */
    public static String i(d_2 sequence, CharSequence first, CharSequence second, CharSequence third, int count,
            CharSequence fourth, ld.l_2 function, int flags, Object extra) {
        return l_2.i(sequence, first, second, third, count, fourth, function, flags, extra);
    }

    public static d_2 j(d_2 sequence, ld.l_2 function) {
        return l_2.j(sequence, function);
    }

    public static List k(d_2 sequence) {
        return l_2.k(sequence);
    }
}
