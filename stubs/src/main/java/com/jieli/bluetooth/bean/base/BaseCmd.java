/* Stand-in for the JieLi RCSP SDK (not served here): base of the typed commands. */
package com.jieli.bluetooth.bean.base;

public class BaseCmd extends CommandBase {
}
