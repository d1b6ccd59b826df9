/* Stand-in for the JieLi RCSP SDK (not served here): a command sent to the device, with its status and response once answered. */
package com.jieli.bluetooth.bean.base;

public class CommandBase {
    private int status = -1;
    private Object response;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getResponse() {
        return response;
    }

    public void setResponse(Object response) {
        this.response = response;
    }
}
