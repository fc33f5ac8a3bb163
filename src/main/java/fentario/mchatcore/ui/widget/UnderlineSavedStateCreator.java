/*
 * Parcelable creator that rebuilds UnderlinePageIndicator.SavedState from a Parcel through its
 * two-argument constructor and makes typed arrays for the framework.
 */
package fentario.mchatcore.ui.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class UnderlineSavedStateCreator implements Parcelable.Creator {
    @Override
    public UnderlinePageIndicator.SavedState createFromParcel(Parcel parcel) {
        return new UnderlinePageIndicator.SavedState(parcel, (byte) 0);
    }

    @Override
    public UnderlinePageIndicator.SavedState[] newArray(int size) {
        return new UnderlinePageIndicator.SavedState[size];
    }

}
