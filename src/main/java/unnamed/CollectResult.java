/*
 * Holds a result object and a bitmap that a caller may need to recycle, with equality and hashing
 * over both fields. The two-argument constructor keeps both values as given; the other always
 * leaves result null and keeps or drops the bitmap according to a flag bit.
 */
package unnamed;

import android.graphics.Bitmap;

public final class CollectResult {
    public final Object result;
    public final Bitmap bitmapToRecycle;

    /**
     * Bit 2 of n drops the bitmap: n=2 or n=3 store null, n=0 or n=1 keep it; no other bit has any
     * effect.
     */
    public CollectResult(Bitmap bitmap, int n) {
        this(null, (n & 2) != 0 ? null : bitmap);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CollectResult)) {
            return false;
        }
        CollectResult collectResult = (CollectResult) o;
        if (!ObjectChecks.areEqual(this.result, collectResult.result)) {
            return false;
        }
        if (!ObjectChecks.areEqual(this.bitmapToRecycle, collectResult.bitmapToRecycle)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Object object = this.result;
        // A null field counts as 0; for example a null result with a bitmap hashing to 7 gives 0 *
        // 31 + 7 = 7.
        int n = (object == null ? 0 : object.hashCode()) * 31;
        Bitmap bitmap = this.bitmapToRecycle;
        return n + (bitmap != null ? bitmap.hashCode() : 0);
    }

    @Override
    public final java.lang.String toString() {
        return "CollectResult(result=" + this.result + ", bitmapToRecycle=" + this.bitmapToRecycle + ")";
    }

    public CollectResult(Object object, Bitmap bitmap) {
        this.result = object;
        this.bitmapToRecycle = bitmap;
    }
}
