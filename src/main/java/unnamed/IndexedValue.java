/*
 * Immutable pairing of a value with its int index, typed as a BaseValue.
 */
package unnamed;

public final class IndexedValue extends BaseValue {
    public final Object value;
    public final int index;
    public IndexedValue(Object value, int index) {
        this.value = value;
        this.index = index;
    }
}
