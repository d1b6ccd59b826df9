package app.parcel;

public final class ParcelHelper {
    public static int CODE;
}
