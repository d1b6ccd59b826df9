/* Stand-in for the JieLi RCSP SDK (not served here): the device's reply to a custom command. */
package com.jieli.bluetooth.bean.response;

public class CustomResponse {
    private final byte[] data;

    public CustomResponse(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
