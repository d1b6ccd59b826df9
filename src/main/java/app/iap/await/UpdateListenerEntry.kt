package app.iap.await

import com.android.billingclient.api.Purchase
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/** One-shot update listener: removes itself, then resumes the awaiting coroutine with the purchase. */
class UpdateListenerEntry(
    private val remove: ((Purchase) -> Unit) -> Unit,
    private val cont: CancellableContinuation<Any?>,
) : (Purchase) -> Unit {
    override fun invoke(purchase: Purchase) {
        remove(this)
        if (cont.isActive) cont.resume(purchase)
    }
}
