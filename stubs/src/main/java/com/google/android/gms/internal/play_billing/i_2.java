// Stands in for Play Billing's internal response-code enum; c maps each public code to its name.
package com.google.android.gms.internal.play_billing;

import java.util.HashMap;
import java.util.Map;

public enum i_2 {
    RESPONSE_CODE_UNSPECIFIED(-999),
    SERVICE_TIMEOUT(-3),
    FEATURE_NOT_SUPPORTED(-2),
    SERVICE_DISCONNECTED(-1),
    OK(0),
    USER_CANCELED(1),
    SERVICE_UNAVAILABLE(2),
    BILLING_UNAVAILABLE(3),
    ITEM_UNAVAILABLE(4),
    DEVELOPER_ERROR(5),
    ERROR(6),
    ITEM_ALREADY_OWNED(7),
    ITEM_NOT_OWNED(8),
    NETWORK_ERROR(12);

    public static final B_2 c;

    static {
        Map<Object, Object> byCode = new HashMap<>();
        for (i_2 value : values()) {
            if (value != RESPONSE_CODE_UNSPECIFIED) {
                byCode.put(value.code, value);
            }
        }
        c = new B_2(byCode);
    }

    private final int code;

    i_2(int code) {
        this.code = code;
    }
}
