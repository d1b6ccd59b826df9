/*
 * Exercises ListenerSuspendLambda, whose integer picks what invoke does against an IapClient: 1
 * awaits the next error, 2 the next purchase update, 0 queries purchases, 3 acknowledges, and 4
 * runs a given SuspendBlock. The waiting kinds add an entry to the client's errorListeners or
 * updateListeners, and the tests check that resuming or cancelling removes it. Only payForTest
 * decides whether requestPurchase reports an error or a paid purchase.
 */
package app.iap.flow

import app.iap.task.SuspendBlock
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.CoroutineStart.UNDISPATCHED
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ListenerSuspendLambdaTest {
    private val client = IapClient()

    @Test
    fun awaitedErrorResumesWithItAndRemovesTheEntry() = runBlocking {
        // UNDISPATCHED runs invoke inline up to its first suspension, so the listener entry exists
        // before the next line checks it.
        val wait = async(start = UNDISPATCHED) { ListenerSuspendLambda(client, 1).invoke() }
        assertEquals(1, client.errorListeners.size)
        // Nothing has been paid for, so this request reports BillingUnavailable, which resumes the
        // error waiter.
        client.requestPurchase("pro")
        assertEquals(ErrorCode.BillingUnavailable, wait.await())
        assertTrue(client.errorListeners.isEmpty())
    }

    @Test
    fun awaitedUpdateResumesWithThePaidPurchaseAndRemovesTheEntry() = runBlocking {
        client.billing.payForTest("pro")
        val wait = async(start = UNDISPATCHED) { ListenerSuspendLambda(client, 2).invoke() }
        client.requestPurchase("pro")
        assertEquals("pro", (wait.await() as Purchase).productId)
        assertTrue(client.updateListeners.isEmpty())
    }

    @Test
    fun cancelledAwaitsRemoveTheirEntries() = runBlocking {
        val waits = listOf(1, 2).map { async(start = UNDISPATCHED) { ListenerSuspendLambda(client, it).invoke() } }
        // One waiter of each kind, code 1 in errorListeners and code 2 in updateListeners.
        assertEquals(2, client.errorListeners.size + client.updateListeners.size)
        waits.forEach { it.cancelAndJoin() }
        assertTrue(client.errorListeners.isEmpty() && client.updateListeners.isEmpty())
    }

    @Test
    fun ioQueryGivesNoPurchasesWhileUnpaidAndIoActionAcknowledgesAndGivesUnit() = runBlocking {
        // Before any payment the query gives an empty list, not null.
        assertEquals(emptyList<Purchase>(), ListenerSuspendLambda(client, 0).invoke())
        client.billing.payForTest("pro")
        client.requestPurchase("pro")
        assertEquals(Unit, ListenerSuspendLambda(client, 3).invoke())
        assertTrue(client.billing.queryPurchases().single().acknowledged)
    }

    @Test
    fun suspendBlockRuns() = runBlocking {
        val block: SuspendBlock = { yield(); "blk" }
        assertEquals("blk", ListenerSuspendLambda(block, 4).invoke())
    }
}
