package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import state.ViewSavedState;

/**
 * kind picks the branch in every method: 0 gives CallDispatcher.EMPTY and CallDispatcher arrays,
 * any other value gives ViewSavedState.
 */
public final class ParcelCreator implements Parcelable.ClassLoaderCreator<Object> {
    public final int kind;

    public ParcelCreator(int i) {
        this.kind = i;
    }

    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        switch (this.kind) {
            case 0:
                // Kind 0 carries no state of its own, so a non-null superState throws instead of
                // being silently dropped.
                if (parcel.readParcelable(classLoader) == null) {
                    return CallDispatcher.EMPTY;
                }
                throw new IllegalStateException("superState must be null");
            default:
                return new ViewSavedState(parcel, classLoader);
        }
    }

    @Override
    public final Object[] newArray(int i) {
        switch (this.kind) {
            case 0:
                return new CallDispatcher[i];
            default:
                return new ViewSavedState[i];
        }
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 0:
                // Same rule as the class-loader overload, but reads with a null loader.
                if (parcel.readParcelable((ClassLoader) null) == null) {
                    return CallDispatcher.EMPTY;
                }
                throw new IllegalStateException("superState must be null");
            default:
                return new ViewSavedState(parcel, (ClassLoader) null);
        }
    }
}
