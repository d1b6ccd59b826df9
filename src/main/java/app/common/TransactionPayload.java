package app.common;

import android.os.Parcelable;

/** A request that writes itself into the transaction parcel. */
public interface TransactionPayload extends Parcelable {
}
