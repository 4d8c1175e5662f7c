/*
 * Immutable media playlist model. The constructor stores the parsed attributes, copies the
 * segment, trailing part, variable and rendition report collections into immutable ones, and
 * derives endTimeUs, durationUs and hasGaps from the last segment or part and the start offset.
 */
package unnamed;

import java.util.List;
import java.util.Map;

/** Represents a media playlist. */
public final class HlsMediaPlaylist extends BasePlaylist {


  public final int playlistType;

  public final long startTimeUs;

  public final boolean preciseStart;

  public final boolean hasDiscontinuitySequence;

  public final int discontinuitySequence;

  public final long mediaSequence;

  public final int version;

  public final long targetDurationUs;

  public final long partTargetDurationUs;

  public final boolean hasEndTag;

  public final boolean hasProgramDateTime;

  public final DrmInitData drmInitData;

  public final ImmutableList segments;

  public final ImmutableList trailingParts;

  public final ImmutableMap variableValues;

  public final ImmutableList renditionReports;

  /**
   * Relative end of the last trailing part if any exist, else of the last segment, else 0.
   */
  public final long endTimeUs;

  public final long durationUs;

  public final boolean hasGaps;

  public final PlaylistInfo serverControl;

  public HlsMediaPlaylist(
      int playlistType,
      String baseUri,
      List tags,
      long startOffsetUs,
      boolean preciseStart,
      long startTimeUs,
      boolean hasDiscontinuitySequence,
      int discontinuitySequence,
      long mediaSequence,
      int version,
      long targetDurationUs,
      long partTargetDurationUs,
      boolean hasIndependentSegments,
      boolean hasEndTag,
      boolean hasProgramDateTime,
      DrmInitData drmInitData,
      List segments,
      List trailingParts,
      PlaylistInfo serverControl,
      Map variableDefinitions,
      List renditionReports) {
    super(baseUri, tags, hasIndependentSegments);

    this.playlistType = playlistType;
    this.startTimeUs = startTimeUs;
    this.preciseStart = preciseStart;
    this.hasDiscontinuitySequence = hasDiscontinuitySequence;
    this.discontinuitySequence = discontinuitySequence;
    this.mediaSequence = mediaSequence;
    this.version = version;
    this.targetDurationUs = targetDurationUs;
    this.partTargetDurationUs = partTargetDurationUs;
    this.hasEndTag = hasEndTag;
    this.hasProgramDateTime = hasProgramDateTime;
    this.drmInitData = drmInitData;
    this.segments = ImmutableList.copyOf(segments);
    this.trailingParts = ImmutableList.copyOf(trailingParts);
    this.variableValues = ImmutableMap.copyOf(variableDefinitions);
    this.renditionReports = ImmutableList.copyOf(renditionReports);
    if (!trailingParts.isEmpty()) {
      // Trailing parts take precedence over segments; e.g. a last part starting at 6,000,000 with
      // duration 1,000,000 gives endTimeUs 7,000,000.
      PlaylistSegment lastPart = (PlaylistPart) ListUtils.last(trailingParts);
      endTimeUs = lastPart.relativeStartUs + lastPart.durationUs;
    } else if (!segments.isEmpty()) {
      PlaylistSegment lastSegment = (PlaylistItem) ListUtils.last(segments);
      endTimeUs = lastSegment.relativeStartUs + lastSegment.durationUs;
    } else {
      // Empty segment and part lists give an end time of 0, so any non-unset offset yields
      // durationUs 0.
      endTimeUs = 0;
    }
    // -9223372036854775807 (Long.MIN_VALUE + 1) marks an unset offset and is passed through. A
    // non-negative offset is capped at the end time (3,000,000 with end 7,000,000 gives
    // 3,000,000); a negative one counts back from the end, floored at 0 (-2,000,000 gives
    // 5,000,000, -9,000,000 gives 0).
    durationUs = startOffsetUs != -9223372036854775807L
        ? (startOffsetUs >= 0
            ? Math.min(endTimeUs, startOffsetUs)
            : Math.max(0, endTimeUs + startOffsetUs))
        : -9223372036854775807L; // unset time
    // True for any non-negative offset including 0, and false for the unset sentinel because it is
    // negative.
    hasGaps = startOffsetUs >= 0;
    this.serverControl = serverControl;
  }

  /**
   * Ignores the stream keys and returns this same instance.
   */
  @Override
  public final Object copyWith(List streamKeys) {
    return this;
  }

}
