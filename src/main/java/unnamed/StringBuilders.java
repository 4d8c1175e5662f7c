package unnamed;

public final class StringBuilders {
    /** A builder holding first then second, to append more to. */
    public static StringBuilder of(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
