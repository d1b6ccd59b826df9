package app.integrity

import call.IntegrityRequest
import channel.IntegrityCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class IntegrityActionHandler(
    private val request: IntegrityRequest,
    private val provider: IntegrityProvider,
    private val callback: IntegrityCallback
) {
    suspend fun handle() {
        try {
            when (request.action) {
                "checkOfflineIntegrity" -> {
                    // The offline check runs on the IO dispatcher; onSuccess runs afterwards, back
                    // on the caller's context.
                    val result = withContext(Dispatchers.IO) {
                        provider.runOfflineCheck()
                    }
                    callback.onSuccess(result)
                }
                "preparePlayIntegrity" -> {
                    provider.preparePlayIntegrity(request, callback)
                }
                "requestPlayIntegrityToken" -> {
                    provider.requestPlayIntegrityToken(request, callback)
                }
                else -> {
                    // Unrecognised actions complete with no result and no error.
                    callback.onComplete()
                }
            }
        } catch (e: Exception) {
            // Exceptions from any branch become a NATIVE_ERROR with a fallback message.
            callback.onError("NATIVE_ERROR", e.message ?: "Unknown error occurred", null)
        }
    }
}
