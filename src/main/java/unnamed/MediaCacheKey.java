/*
 * Value object that combines a payload, a track format, extras and six numeric fields into a key.
 * Equality compares every field, and the hash is built from the same fields.
 */
package unnamed;

import java.util.Arrays;

public final class MediaCacheKey {
    public final Object value;
    public final int kind;
    public final TrackFormat format;
    public final Object extras;
    public final int priority;
    public final long timeUs;
    public final long durationUs;
    public final int rank;
    public final int groupId;

    public MediaCacheKey(Object value, int kind, TrackFormat format, Object extras, int priority, long timeUs, long durationUs, int rank, int groupId) {
        this.value = value;
        this.kind = kind;
        this.format = format;
        this.extras = extras;
        this.priority = priority;
        this.timeUs = timeUs;
        this.durationUs = durationUs;
        this.rank = rank;
        this.groupId = groupId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact class rather than a subclass. The numeric fields are compared first,
        // and the three object fields are checked last through CommonUtils.equal.
        if (obj != null && MediaCacheKey.class == obj.getClass()) {
            MediaCacheKey other = (MediaCacheKey) obj;
            return this.kind == other.kind && this.priority == other.priority && this.timeUs == other.timeUs && this.durationUs == other.durationUs && this.rank == other.rank && this.groupId == other.groupId && CommonUtils.equal(this.format, other.format) && CommonUtils.equal(this.value, other.value) && CommonUtils.equal(this.extras, other.extras);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Integer kindValue = this.kind;
        Integer priorityValue = this.priority;
        Long timeValue = this.timeUs;
        Long durationValue = this.durationUs;
        Integer rankValue = this.rank;
        Integer groupValue = this.groupId;
        // Hashes the same nine fields that equals compares, boxed into one array, so equal keys
        // always get equal hashes.
        return Arrays.hashCode(new Object[]{this.value, kindValue, this.format, this.extras, priorityValue, timeValue, durationValue, rankValue, groupValue});
    }

    static {
        // The static block only calls these helpers and keeps none of their results.
        ListUtils.of(0, 1, 2, 3, 4);
        KeyUtils.toKey(5);
        KeyUtils.toKey(6);
    }
}
