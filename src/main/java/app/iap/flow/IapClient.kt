/*
 * Wraps a BillingClient whose purchase callback fans results out. An OK response hands each
 * purchase to every update listener; any other response hands one ErrorCode to every error
 * listener. Listeners are added straight into the public collections and taken out through the
 * remove methods. acknowledgePurchase suspends until PurchaseAckHandler resumes the continuation.
 */
package app.iap.flow

import E0.BillingResult
import app.billing.PurchaseAckHandler
import app.bridge.PurchaseToken
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.suspendCancellableCoroutine

/** Purchase client over Play Billing: purchase errors and updates go to the listeners. */
class IapClient {
    /**
     * Copy-on-write lets a listener remove itself during delivery, as ListenerEntry does, without
     * a ConcurrentModificationException, because each iteration walks a snapshot.
     */
    val errorListeners: MutableCollection<(ErrorCode) -> Unit> = CopyOnWriteArrayList()
    val updateListeners: MutableCollection<(Purchase) -> Unit> = CopyOnWriteArrayList()
    val billing = BillingClient { result, purchases -> onPurchasesUpdated(result, purchases) }

    fun removePurchaseErrorListener(listener: (ErrorCode) -> Unit) {
        errorListeners.remove(listener)
    }

    fun removePurchaseUpdateListener(listener: (Purchase) -> Unit) {
        updateListeners.remove(listener)
    }

    fun requestPurchase(productId: String) {
        billing.launchBillingFlow(productId)
    }

    /**
     * The resumed value is cast to Boolean, so PurchaseAckHandler has to resume with a Boolean or
     * the cast throws ClassCastException.
     */
    suspend fun acknowledgePurchase(token: String): Boolean = suspendCancellableCoroutine<Any?> { cont ->
        billing.acknowledgePurchase(PurchaseToken().also { it.token = token }, PurchaseAckHandler(cont))
    } as Boolean

    private fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        if (result.responseCode == BillingClient.OK) {
            // OK with a null purchase list delivers nothing.
            purchases?.forEach { purchase -> updateListeners.forEach { it(purchase) } }
        } else {
            // Example: a BILLING_UNAVAILABLE code gives BillingUnavailable, and every other non-OK
            // code gives PurchaseError.
            val code = if (result.responseCode == BillingClient.BILLING_UNAVAILABLE) ErrorCode.BillingUnavailable else ErrorCode.PurchaseError
            errorListeners.forEach { it(code) }
        }
    }
}
