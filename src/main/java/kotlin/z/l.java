/*
 * Gathers text helpers on CharSequence and String into one class. Every method forwards its
 * arguments, unchanged and in order, to a static method of u, s, t, m or q and returns that
 * result, so the behaviour lives entirely in those classes and this one keeps no state. Overloads
 * ending in an int flags and an Object marker hand those two values on untouched.
 */
package kotlin.z;

import java.io.IOException;
import java.util.List;

public final class l extends w {
    public static int a(CharSequence text, char ch, int value, boolean flag, int flags, Object marker) {
        return u.a(text, ch, value, flag, flags, marker);
    }

    public static int a(CharSequence text, String other, int value, boolean flag, int flags, Object marker) {
        return u.a(text, other, value, flag, flags, marker);
    }

    /**
     * Returns the boxed Integer exactly as s.a gives it; the Long twin b(String) goes to s.b in
     * the same way.
     */
    public static Integer a(String text) {
        return s.a(text);
    }

    public static String a(String text, char first, char second, boolean flag, int flags, Object marker) {
        return t.a(text, first, second, flag, flags, marker);
    }

    public static String a(String text, CharSequence other) {
        return u.a(text, other);
    }

    public static String a(String text, String other, int flags, Object marker) {
        return m.a(text, other, flags, marker);
    }

    public static String a(String text, String first, String second, boolean flag, int flags, Object marker) {
        return t.a(text, first, second, flag, flags, marker);
    }

    public static List a(CharSequence text, char[] chars, boolean flag, int value, int flags, Object marker) {
        return u.a(text, chars, flag, value, flags, marker);
    }

    /**
     * The declared IOException is left for the caller to handle; this method catches nothing.
     */
    public static <T> void a(Appendable appendable, T element, kotlin.u.c.b_2<? super T, ? extends CharSequence> function)
            throws IOException {
        q.a(appendable, element, function);
    }

    public static boolean a(CharSequence text) {
        return t.a(text);
    }

    public static boolean a(CharSequence text, char ch, boolean flag, int flags, Object marker) {
        return u.a(text, ch, flag, flags, marker);
    }

    public static boolean a(CharSequence text, CharSequence other, boolean flag, int flags, Object marker) {
        return u.a(text, other, flag, flags, marker);
    }

    /**
     * This four-argument form reaches t.a without the flags and marker pair, while the
     * six-argument overload below forwards them as well; both keep the int and boolean in the same
     * positions.
     */
    public static boolean a(String text, String other, int value, boolean flag) {
        return t.a(text, other, value, flag);
    }

    public static boolean a(String text, String other, int value, boolean flag, int flags, Object marker) {
        return t.a(text, other, value, flag, flags, marker);
    }

    public static boolean a(String text, String other, boolean flag, int flags, Object marker) {
        return t.a(text, other, flag, flags, marker);
    }

    public static int b(CharSequence text, char ch, int value, boolean flag, int flags, Object marker) {
        return u.b(text, ch, value, flag, flags, marker);
    }

    public static int b(CharSequence text, String other, int value, boolean flag, int flags, Object marker) {
        return u.b(text, other, value, flag, flags, marker);
    }

    public static Long b(String text) {
        return s.b(text);
    }

    public static String b(String text, String first, String second, boolean flag, int flags, Object marker) {
        return t.b(text, first, second, flag, flags, marker);
    }

    /**
     * Like the four-argument a above, this shorter b goes to t.b with no flags or marker, whereas
     * the next overload adds both.
     */
    public static boolean b(String text, String other, boolean flag) {
        return t.b(text, other, flag);
    }

    public static boolean b(String text, String other, boolean flag, int flags, Object marker) {
        return t.b(text, other, flag, flags, marker);
    }

    public static boolean c(String text, String other, boolean flag) {
        return t.c(text, other, flag);
    }

    public static CharSequence f(CharSequence text) {
        return u.f(text);
    }
}
