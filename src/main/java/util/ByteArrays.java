package util;

/** The shared empty byte array. */
public final class ByteArrays {
    public static final byte[] SHARED = new byte[0];
}
