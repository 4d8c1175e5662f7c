/*
 * Parcelable metadata entry holding five longs: the photo's start position, size and presentation
 * timestamp, and the video's start position and size. The Parcel constructor and writeToParcel
 * read and write the fields in the same order, and must keep doing so or unparceled values land in
 * the wrong fields. It supplies no media metadata and no wrapped format or bytes, and two entries
 * are equal only when every field matches.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class MotionPhotoMetadata
implements MetadataEntry {
    /**
     * Static field through which Android recreates instances from a Parcel.
     */
    public static final Parcelable.Creator<MotionPhotoMetadata> CREATOR = new ParcelCreator((byte)27);
    public final long photoPresentationTimestampUs;
    public final long photoSize;
    public final long photoStartPosition;
    public final long videoSize;
    public final long videoStartPosition;

    public MotionPhotoMetadata(Parcel parcel) {
        this.photoStartPosition = parcel.readLong();
        this.photoSize = parcel.readLong();
        this.photoPresentationTimestampUs = parcel.readLong();
        this.videoStartPosition = parcel.readLong();
        this.videoSize = parcel.readLong();
    }

    /**
     * Adds nothing to the builder, so this entry leaves media metadata unchanged.
     */
    @Override
    public final void populateMediaMetadata(MediaMetadataBuilder builder) {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object != null) {
            // Requires exactly this class, not merely a compatible type.
            Class type = object.getClass();
            if (MotionPhotoMetadata.class == type) {
                MotionPhotoMetadata other = (MotionPhotoMetadata) object;
                if (this.photoStartPosition == other.photoStartPosition && this.photoSize == other.photoSize && this.photoPresentationTimestampUs == other.photoPresentationTimestampUs && this.videoStartPosition == other.videoStartPosition && this.videoSize == other.videoSize) {
                    return true;
                }
            }
        }
        return false;
    }

    public final int hashCode() {
        // Starts from 527 (17 * 31) plus the first field's hash, then multiplies by 31 and adds
        // each next field, in the same order equals compares them.
        return (((((Log3.hashLong(this.photoStartPosition) + 527) * 31 + Log3.hashLong(this.photoSize)) * 31 + Log3.hashLong(this.photoPresentationTimestampUs)) * 31 + Log3.hashLong(this.videoStartPosition)) * 31) + Log3.hashLong(this.videoSize);
    }

    @Override
    public final TrackFormat getWrappedMetadataFormat() {
        return null;
    }

    @Override
    public final byte[] getWrappedMetadataBytes() {
        return null;
    }

    public final String toString() {
        return "Motion photo metadata: photoStartPosition=" + this.photoStartPosition + ", photoSize=" + this.photoSize + ", photoPresentationTimestampUs=" + this.photoPresentationTimestampUs + ", videoStartPosition=" + this.videoStartPosition + ", videoSize=" + this.videoSize;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.photoStartPosition);
        parcel.writeLong(this.photoSize);
        parcel.writeLong(this.photoPresentationTimestampUs);
        parcel.writeLong(this.videoStartPosition);
        parcel.writeLong(this.videoSize);
    }

    /**
     * Values are stored as given with no range checks, so negative positions or sizes are
     * accepted.
     */
    public MotionPhotoMetadata(long photoStartPosition, long photoSize, long photoPresentationTimestampUs, long videoStartPosition, long videoSize) {
        this.photoStartPosition = photoStartPosition;
        this.photoSize = photoSize;
        this.photoPresentationTimestampUs = photoPresentationTimestampUs;
        this.videoStartPosition = videoStartPosition;
        this.videoSize = videoSize;
    }
}
