/*
 * Offers static helpers over c_2 sequences. Each forwards its arguments, in the same order, to the
 * matching static method of the superclass i and returns that result unchanged. The nine-argument
 * overload also passes its trailing flags and marker values straight through.
 */
package kotlin.y;

import java.util.List;

public final class d_2 extends i {
    public static <T> Iterable<T> a(c_2<? extends T> source) {
        return i.a(source);
    }

    public static String a(c_2 source, CharSequence first, CharSequence second, CharSequence third, int count,
            CharSequence fourth, kotlin.u.c.b_2 function, int flags, Object marker) {
        return i.a(source, first, second, third, count, fourth, function, flags, marker);
    }

    public static <T> c_2<T> a(c_2<? extends T> source, int count) {
        return i.a(source, count);
    }

    public static <T, R> c_2<R> a(c_2<? extends T> source, kotlin.u.c.b_2<? super T, ? extends R> function) {
        return i.a(source, function);
    }

    public static <T> List<T> b(c_2<? extends T> source) {
        return i.b(source);
    }
}
