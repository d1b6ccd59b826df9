package app.iap.await

import app.iap.flow.ErrorCode
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/** One-shot error listener: removes itself, then resumes the awaiting coroutine with the error. */
class ErrorListenerEntry(
    private val remove: ((ErrorCode) -> Unit) -> Unit,
    private val cont: CancellableContinuation<Any?>,
) : (ErrorCode) -> Unit {
    override fun invoke(error: ErrorCode) {
        remove(this)
        if (cont.isActive) cont.resume(error)
    }
}
