/* Stand-in for the JieLi RCSP SDK (not served here): the device settings it advertises. */
package com.jieli.bluetooth.bean.response;

public class ADVInfoResponse {
    private final int workModel;

    public ADVInfoResponse(int workModel) {
        this.workModel = workModel;
    }

    public int getWorkModel() {
        return workModel;
    }
}
