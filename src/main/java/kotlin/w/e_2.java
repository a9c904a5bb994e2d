/*
 * Exposes eight static helpers over int and long values and the b_2 and d_2 types. Each passes its
 * arguments unchanged to the same-named static method of h, which this class extends, and returns
 * that result; the class holds no state of its own.
 */
package kotlin.w;

public final class e_2 extends h {
    public static int a(int first, int second) {
        return h.a(first, second);
    }

    public static int a(int value, int first, int second) {
        return h.a(value, first, second);
    }

    public static long a(long first, long second) {
        return h.a(first, second);
    }

    public static b_2 a(b_2 target, int value) {
        return h.a(target, value);
    }

    public static int b(int first, int second) {
        return h.b(first, second);
    }

    public static long b(long first, long second) {
        return h.b(first, second);
    }

    public static b_2 c(int first, int second) {
        return h.c(first, second);
    }

    public static d_2 d(int first, int second) {
        return h.d(first, second);
    }
}
