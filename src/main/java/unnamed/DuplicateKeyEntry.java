/*
 * Holds one key and the two values that collided under it, and builds the exception reporting that
 * clash.
 */
package unnamed;

public final class DuplicateKeyEntry {
    public final Object key;
    public final Object firstValue;
    public final Object secondValue;

    public DuplicateKeyEntry(Object key, Object firstValue, Object secondValue) {
        this.key = key;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    /**
     * For key a with values 1 and 2 the message reads "Multiple entries with same key: a=1 and
     * a=2"; the exception is returned, not thrown.
     */
    public final IllegalArgumentException duplicateKeyException() {
        return new IllegalArgumentException("Multiple entries with same key: " + key + "=" + firstValue
                + " and " + key + "=" + secondValue);
    }
}
