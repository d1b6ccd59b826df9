/* Stand-in for the JieLi RCSP SDK (not served here): an error the SDK reports. */
package com.jieli.bluetooth.bean.base;

public class BaseError {
    private final int subCode;
    private final String message;

    public BaseError(int code, int subCode, String message) {
        this.subCode = subCode;
        this.message = message;
    }

    public int getSubCode() {
        return subCode;
    }

    public String getMessage() {
        return message;
    }
}
