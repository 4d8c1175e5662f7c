/*
 * Maps playback times to byte offsets for one audio or video stream, using parallel arrays of
 * frame indices and byte offsets sized for 512 entries. The constructor derives the stream's tags
 * and its duration in microseconds from the header; getSeekPoints turns a time into a frame
 * number, finds the matching entry and returns that point, or that point and the next, built by
 * getSeekPoint.
 */
package unnamed;

import java.math.RoundingMode;

public final class SeekTable {

    public final SampleOutput listener;
    public final int alternateTag;
    public int cursorSize;
    public int cursorIndex;
    public int cursorTime;
    public int cursorOffset;
    public long[] byteOffsets;
    public int[] frameIndices;
    public int entryCount;
    public long lastPositionUs;
    public final int codecTag;
    public final StreamHeader format;
    public final long durationUs;
    public int timescale;

    public SeekTable(int streamId, StreamHeader header, SampleOutput output) {
        int length = header.length;
        this.format = header;
        int trackType = header.getTrackType();
        // Only track types 1 and 2 pass; type 2 also gets an alternate tag, type 1 gets -1.
        Log3.checkArgument(trackType == 1 || trackType == 2);
        int typeCode = trackType == 2 ? 1667497984 : 1651965952;
        // Stream 12 gives tens 1 and digits (50 << 8) | 49 = 12849; both type codes have zero low
        // 16 bits, so OR-ing keeps the digits intact.
        int tens = streamId / 10;
        // Stream number as two ASCII digits in the low bytes of the chunk id
        int digits = (streamId % 10 + 48) << 8 | (tens + 48);
        this.codecTag = typeCode | digits;
        long scaleUs = header.scale * 1000000L;
        long rate = header.rate;
        int sdkInt = MediaUtils.SDK_INT;
        // Duration is length * scale * 1,000,000 / rate rounded down; length 300, scale 1, rate 30
        // gives 10,000,000 us.
        this.durationUs = MediaUtils.scaleLargeTimestamp(length, scaleUs, rate, RoundingMode.DOWN);
        this.listener = output;
        this.alternateTag = trackType == 2 ? digits | 0x62640000 : -1;
        this.lastPositionUs = -1L;
        this.byteOffsets = new long[512];
        this.frameIndices = new int[512];
        this.timescale = length;
    }

    public final SeekPosition getSeekPoint(int index) {
        long duration = this.durationUs;
        long count = this.timescale;
        long frame = this.frameIndices[index];
        // Per-frame duration times frame index: 10,000,000 / 300 = 33,333 us after integer
        // division, so frame 90 maps to 2,999,970 us.
        return new SeekPosition(duration / count * frame, this.byteOffsets[index]);
    }

    public final SeekPositionPair getSeekPoints(long timeUs) {
        // With no entries both bounds are time 0 at lastPositionUs, which starts at -1.
        if (this.entryCount == 0) {
            SeekPosition position = new SeekPosition(0L, this.lastPositionUs);
            return new SeekPositionPair(position, position);
        }
        // 5,000,000 us / 33,333 us per frame gives frame 150; an entry exactly at that frame
        // becomes both bounds.
        int frame = (int) (timeUs / (this.durationUs / (long) this.timescale));
        int index = MediaUtils.binarySearchFloor(this.frameIndices, frame, true, true);
        if (this.frameIndices[index] == frame) {
            SeekPosition position = this.getSeekPoint(index);
            return new SeekPositionPair(position, position);
        }
        SeekPosition position = this.getSeekPoint(index);
        int nextIndex = index + 1;
        return nextIndex < this.byteOffsets.length ? new SeekPositionPair(position, this.getSeekPoint(nextIndex)) : new SeekPositionPair(position, position);
    }
}
