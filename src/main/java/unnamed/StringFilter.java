/*
 * Checks strings against a set copied from a list at construction and always accepts "default".
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;

public final class StringFilter {

    public final HashSet values;

    public StringFilter(ArrayList allowed) {

        values = new HashSet(allowed);
    }

    /**
     * A null value throws NullPointerException; "default" passes even when the set lacks it, and
     * the lookup holds the set's monitor.
     */
    public final boolean isAllowed(String value) {

        if (value == null) {
            throw new NullPointerException();
        }

        synchronized (values) {

            return value.equals("default") || values.contains(value);
        }
    }
}
