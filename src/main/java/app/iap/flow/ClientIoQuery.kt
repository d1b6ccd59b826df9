/*
 * Returns what billing.queryPurchases gives, unfiltered, as the block's result.
 */
package app.iap.flow

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** IO work on the client: the purchases billing holds. */
class ClientIoQuery(private val client: IapClient, completion: Continuation<*>?) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = client.billing.queryPurchases()
}
