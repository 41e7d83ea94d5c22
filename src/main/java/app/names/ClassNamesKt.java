/*
 * Strips the prefix through the last dot, so "a.b.C" yields "C".
 */
package app.names;

public abstract class ClassNamesKt extends Segment {
    public static String afterLastDot(String str) {
        int lastDot = str.lastIndexOf('.');
        if (lastDot != -1) {
            return str.substring(lastDot + 1);
        }
        // With no dot, the input is returned unchanged.
        return str;
    }
}
