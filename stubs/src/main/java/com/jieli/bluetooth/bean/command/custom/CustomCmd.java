/* Stand-in for the JieLi RCSP SDK (not served here): a custom command: a payload the device's firmware reads. */
package com.jieli.bluetooth.bean.command.custom;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.parameter.CustomParam;

public class CustomCmd extends CommandBase {
    private final CustomParam param;

    public CustomCmd(CustomParam param) {
        this.param = param;
    }

    public CustomParam getParam() {
        return param;
    }
}
