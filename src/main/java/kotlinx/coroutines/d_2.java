/*
 * Two static entry points hand a receiver, context, mode and block to e_2.a and return its b1; the
 * second also forwards flags and marker.
 */
package kotlinx.coroutines;

public final class d_2 {
    public static final b1 a(c0 receiver, kotlin.s.f_2 context, f0 mode,
            kotlin.u.c.c_2<? super c0, ? super kotlin.s.c_2<? super kotlin.o>, ? extends Object> block) {
        return e_2.a(receiver, context, mode, block);
    }

    public static b1 a(c0 receiver, kotlin.s.f_2 context, f0 mode, kotlin.u.c.c_2 block, int flags, Object marker) {
        return e_2.a(receiver, context, mode, block, flags, marker);
    }
}
