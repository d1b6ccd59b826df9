/*
 * Cancellation handler that removes its entry whatever the cause; the cause is ignored.
 */
package app.iap.await

/** Merged cancellation handler: id 0 drops an error entry, id 1 an update entry, by the same call. */
class ListenerRemoval<L>(private val remove: (L) -> Unit, private val entry: L, id: Int) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        remove(entry)
    }
}
