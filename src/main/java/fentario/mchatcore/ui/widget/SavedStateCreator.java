/*
 * Parcelable creator for CirclePageIndicator.SavedState that rebuilds one state through its Parcel
 * constructor and allocates arrays of the requested size.
 */
package fentario.mchatcore.ui.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator
  implements Parcelable.Creator<CirclePageIndicator.SavedState>
{
	@Override
	public final CirclePageIndicator.SavedState createFromParcel(Parcel in)
	{
		return new CirclePageIndicator.SavedState(in);
	}

	@Override
	public final CirclePageIndicator.SavedState[] newArray(int size)
	{
		return new CirclePageIndicator.SavedState[size];
	}
}
