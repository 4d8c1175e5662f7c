/*
 * Adds a sequence index to a media data chunk, passes chunk type 1 to DataChunk and rejects a null
 * track format.
 */
package unnamed;

public abstract class ChunkBase extends DataChunk {

    public final long chunkIndex;

    public ChunkBase(ChunkContext dataSource, DataSpecHolder dataSpec, TrackFormat trackFormat, int trackSelectionReason, Object trackSelectionData, long startTimeUs, long endTimeUs, long chunkIndex) {
        super(dataSource, dataSpec, 1, trackFormat, trackSelectionReason, trackSelectionData, startTimeUs, endTimeUs);

        if (trackFormat == null) {
            throw new NullPointerException();
        }

        this.chunkIndex = chunkIndex;
    }

    public boolean isLoadable() {
        throw null;
    }

    /**
     * -1 marks an unknown index and stays -1; otherwise the next index is one more, so 4 gives 5.
     */
    public long getNextChunkIndex() {
        return this.chunkIndex != -1 ? this.chunkIndex + 1 : -1;
    }
}
