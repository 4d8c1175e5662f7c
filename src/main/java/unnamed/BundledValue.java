/*
 * Holds a string key and an int id, with static field keys built as the base-36 strings "0" and
 * "1".
 */
package unnamed;

public final class BundledValue implements Bundleable {
    public static final String FIELD_0_KEY;
    public static final String FIELD_1_KEY;

    public final String key;
    public final int id;

    static {
        {
            int version = MediaUtils.VERSION;
            FIELD_0_KEY = Integer.toString(0, 36);
            FIELD_1_KEY = Integer.toString(1, 36);
        }
    }

    public BundledValue(String key, int id) {
        this.key = key;
        this.id = id;
    }
}
