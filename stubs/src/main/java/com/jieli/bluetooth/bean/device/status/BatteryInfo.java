/* Stand-in for the JieLi RCSP SDK (not served here): a bean the app only passes along. */
package com.jieli.bluetooth.bean.device.status;

public class BatteryInfo {
}
