/* Stand-in for the JieLi RCSP SDK (not served here): base class of the RCSP event listeners. */
package com.jieli.bluetooth.interfaces.rcsp.callback;

public abstract class OnRcspEventListener implements IRcspEventListener {
}
