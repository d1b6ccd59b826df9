package app.iap.flow

import app.iap.await.ErrorListenerEntry
import app.iap.await.ListenerRemoval
import app.iap.await.UpdateListenerEntry
import app.iap.task.SuspendBlock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Suspend block chosen by [caseIndex]: cases 0 to 3 work on an [IapClient], case 4 runs a [SuspendBlock].
 */
internal class ListenerSuspendLambda(
    private val argument: Any,
    private val caseIndex: Int,
) : suspend () -> Any? {
    /**
     * Any caseIndex other than 0 to 3 runs argument as a SuspendBlock; an argument of the wrong
     * type for its case throws ClassCastException at the cast.
     */
    override suspend fun invoke(): Any? = when (caseIndex) {
        0 -> withContext(Dispatchers.IO, ClientIoQuery(argument as IapClient, null))
        1 -> {
            val receiver = argument as IapClient
            val removeListener = receiver::removePurchaseErrorListener
            // Waits for the next purchase error; the entry is dropped again on cancellation.
            suspendCancellableCoroutine<Any?> { cont ->
                val entry = ErrorListenerEntry(removeListener, cont)
                receiver.errorListeners.add(entry)
                // Registered after the add, so the entry is still removed if the coroutine is
                // already cancelled, because the handler then runs at once.
                cont.invokeOnCancellation(ListenerRemoval(removeListener, entry, 0))
            }
        }
        2 -> {
            val receiver = argument as IapClient
            val removeListener = receiver::removePurchaseUpdateListener
            // Waits for the next purchase update; the entry is dropped again on cancellation.
            suspendCancellableCoroutine<Any?> { cont ->
                val entry = UpdateListenerEntry(removeListener, cont)
                receiver.updateListeners.add(entry)
                cont.invokeOnCancellation(ListenerRemoval(removeListener, entry, 1))
            }
        }
        3 -> {
            withContext(Dispatchers.IO, ClientIoAction(argument as IapClient, null))
            // The action's result is discarded, so this case always yields Unit.
            Unit
        }
        else -> (argument as SuspendBlock).invoke()
    }
}
