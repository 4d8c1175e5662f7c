/*
 * Immutable KeyMarker carrying one string key fixed at construction.
 */
package unnamed;

public final class KeyedValue implements KeyMarker {
    public final String key;

    public KeyedValue(String key) {
        this.key = key;
    }
}
