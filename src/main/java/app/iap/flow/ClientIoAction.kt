/*
 * Fetches billing's purchases and acknowledges each one not yet acknowledged, awaiting each
 * acknowledgement before starting the next. An exception from one stops the rest and propagates to
 * the caller.
 */
package app.iap.flow

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** IO work on the client: acknowledges each purchase not yet acknowledged. Yields Unit. */
class ClientIoAction(private val client: IapClient, completion: Continuation<*>?) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        for (purchase in client.billing.queryPurchases()) {
            if (!purchase.acknowledged) client.acknowledgePurchase(purchase.purchaseToken)
        }
        return Unit
    }
}
