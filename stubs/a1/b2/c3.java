package a1.b2;

/**
 * Stand-in for the string-hiding runtime that the app was built with. It decodes nothing: the
 * hidden strings stay hidden, and every id answers an empty string.
 */
public class c3 {
    public static String d4(int id) {
        return "";
    }
}
