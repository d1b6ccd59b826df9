/* Stand-in for the Ocean Engine ad SDK's native flags (library "n", not shipped here): without the library the call fails, which the caller catches. */
package com.bytedance.ad.common.interal;

public final class Nano {
    public native int[] n();
}
