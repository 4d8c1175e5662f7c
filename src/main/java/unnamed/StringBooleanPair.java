/*
 * Holds an immutable string and boolean pair that is compared and hashed by both fields and
 * written to a Parcel as safe-parcel fields 1 and 2.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class StringBooleanPair extends AbstractSafeParcelable
{
    public static final Parcelable.Creator<StringBooleanPair> CREATOR = new SafeParcelableCreator((byte) 2);

    public final String value;

    public final boolean flag;

    public StringBooleanPair(String s, boolean flag)
    {
        value = s;
        this.flag = flag;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (this != obj)
        {
            if (!(obj instanceof StringBooleanPair))
            {
                return false;
            }
            obj = (StringBooleanPair)obj;
            // Calls equals on this pair's value, so a null value throws NullPointerException when
            // compared with a distinct pair.
            if (!value.equals(((StringBooleanPair) (obj)).value) || flag != ((StringBooleanPair) (obj)).flag)
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode()
    {
        // Hashes both fields, matching what equals compares.
        Boolean boolean1 = Boolean.valueOf(flag);
        return Objects.hashCode(new Object[] {
            value, boolean1
        });
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i)
    {
        // The flags parameter is reused to hold the header start position, which
        // finishObjectHeader needs to record the object's length.
        i = SafeParcelWriter.beginObjectHeader(parcel);
        // With false, a null value is left out of the parcel rather than written.
        SafeParcelWriter.writeString(parcel, 1, value, false);
        SafeParcelWriter.writeBoolean(parcel, 2, flag);
        SafeParcelWriter.finishObjectHeader(parcel, i);
    }

}
