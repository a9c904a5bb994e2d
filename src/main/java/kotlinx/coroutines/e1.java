/*
 * Both methods pass a b1 to f1.a, the second adding flags and marker.
 */
package kotlinx.coroutines;

public final class e1 {
    public static final p a(b1 source) {
        return f1.a(source);
    }

    public static p a(b1 source, int flags, Object marker) {
        return f1.a(source, flags, marker);
    }
}
