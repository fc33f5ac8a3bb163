/*
 * A clickable text span that carries one URL and, when clicked, opens it through ShellApp only
 * while Linkifier reports enabled; the check runs on each click. Parceling writes just the URL
 * string, and the Internal methods forward to the public overrides.
 */
package fentario.mchatcore.util;

import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.style.ClickableSpan;
import android.view.View;

import fentario.mchatcore.ShellApp;

public class MoURLSpan extends ClickableSpan implements ParcelableSpan {
    public MoURLSpan(String url) {
        mURL = url;
    }

    @Override
    public void onClick(View widget) {
        if (Linkifier.isEnabled()) {
            ShellApp.getInstance().openUrl(mURL);
        }
    }

    @Override
    public int getSpanTypeId() {
        return 0;
    }

    public int getSpanTypeIdInternal() {
        return getSpanTypeId();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mURL);
    }

    public void writeToParcelInternal(Parcel dest, int flags) {
        writeToParcel(dest, flags);
    }

    private final String mURL;
}
