/*
 * Saved view state rebuilt from a Parcel; Android looks up the static CREATOR field to recreate
 * it.
 */
package state;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.CallDispatcher;
import app.parcel.ParcelCreator;

public final class ViewSavedState extends CallDispatcher {
    public static final Parcelable.Creator<Object> CREATOR = new ParcelCreator(1);

    public ViewSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
    }
}
