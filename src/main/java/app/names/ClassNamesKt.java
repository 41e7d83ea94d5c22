package app.names;

public abstract class ClassNamesKt extends Segment {
    /**
     * Returns the part after the last dot; "a.b.C" gives "C", and text without a dot is returned
     * whole.
     */
    public static String afterLastDot(String str) {
        int lastIndexOf$default = str.lastIndexOf('.', str.length() - 1);
        // A trailing dot yields an empty string.
        if (lastIndexOf$default != -1) {
            return str.substring(lastIndexOf$default + 1, str.length());
        }
        return str;
    }
}
