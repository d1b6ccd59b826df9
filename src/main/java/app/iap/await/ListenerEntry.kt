/*
 * Bridges one-shot purchase listeners to coroutines: an entry is registered as a listener and, on
 * its first value, unregisters itself and resumes the coroutine waiting on cont.
 */
package app.iap.await

import app.iap.flow.ErrorCode
import com.android.billingclient.api.Purchase
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

typealias ErrorListenerEntry = ListenerEntry<ErrorCode>
typealias UpdateListenerEntry = ListenerEntry<Purchase>

/** One-shot listener: removes itself, then resumes the awaiting coroutine with what it receives. */
class ListenerEntry<T>(
    private val remove: ((T) -> Unit) -> Unit,
    private val cont: CancellableContinuation<Any?>,
) : (T) -> Unit {
    override fun invoke(value: T) {
        // Removal comes before resuming, so the coroutine never runs while this entry is still
        // registered.
        remove(this)
        // isActive skips resuming after cancellation or an earlier resume; a second resume would
        // throw.
        if (cont.isActive) cont.resume(value)
    }
}
