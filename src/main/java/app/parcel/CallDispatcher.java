package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved state that wraps the state of its super class. EMPTY stands for no super state.
 */
public class CallDispatcher implements Parcelable {
    public static final CallDispatcher EMPTY = new CallDispatcher();
    public static final Parcelable.Creator<Object> CREATOR = new ParcelCreator(0);
    public final Parcelable superState;

    private CallDispatcher() {
        this.superState = null;
    }

    protected CallDispatcher(Parcel source, ClassLoader loader) {
        Parcelable superState = source.readParcelable(loader);
        this.superState = superState != null ? superState : EMPTY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.superState, flags);
    }
}
