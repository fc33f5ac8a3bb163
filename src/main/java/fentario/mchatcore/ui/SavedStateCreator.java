/*
 * Parcelable creator that rebuilds HorizontalPager.SavedState objects from a Parcel and allocates
 * typed arrays of them.
 */
package fentario.mchatcore.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {

    @Override

    public Object createFromParcel(Parcel in)

    {

        return new HorizontalPager.SavedState(in, (byte) 0);

    }

    @Override

    public Object[] newArray(int size)

    {

        return new HorizontalPager.SavedState[size];

    }

}
