/*
 * Exposes the first size slots of a backing array as a read-only list, and lets callers reach that
 * array and its bounds directly for bulk copying.
 */
package unnamed;

import java.util.Objects;

public final class ArrayImmutableList extends ReadOnlyListBase {
    public static final ArrayImmutableList EMPTY = new ArrayImmutableList(0, new Object[0]);
    public final transient Object[] elements;
    public final transient int size;

    /**
     * The array is kept by reference, not copied; only its first i slots belong to the list, so i
     * must not exceed objArr.length or copyIntoArray throws.
     */
    public ArrayImmutableList(int i, Object[] objArr) {
        this.elements = objArr;
        this.size = i;
    }

    @Override
    public final int copyIntoArray(Object[] objArr) {
        Object[] objArr2 = this.elements;
        int i = this.size;
        System.arraycopy(objArr2, 0, objArr, 0, i);
        return i;
    }

    @Override
    public final Object get(int i) {
        IndexChecks.checkIndex(i, this.size);
        Object obj = this.elements[i];
        // A null slot inside the range throws NullPointerException here instead of being returned.
        Objects.requireNonNull(obj);
        return obj;
    }

    @Override
    public final Object[] internalArray() {
        return this.elements;
    }

    @Override
    public final int internalArrayEnd() {
        return this.size;
    }

    @Override
    public final int internalArrayStart() {
        return 0;
    }

    @Override
    public final boolean isPartialView() {
        return false;
    }

    @Override
    public final int size() {
        return this.size;
    }
}
