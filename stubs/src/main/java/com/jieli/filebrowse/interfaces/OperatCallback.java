/* Stand-in for the JieLi RCSP SDK (not served here): the outcome of a storage operation. */
package com.jieli.filebrowse.interfaces;

public interface OperatCallback {
    void onSuccess();

    void onError(int errCode);
}
