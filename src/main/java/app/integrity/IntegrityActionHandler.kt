/*
 * Routes one Flutter method-channel call by method name to an IntegrityProvider and answers
 * through the channel's result callback. The offline check runs on the IO dispatcher and is
 * answered here, while both Play Integrity methods get the call and callback and answer
 * themselves.
 */
package app.integrity

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class IntegrityActionHandler(
    private val request: MethodCall,
    private val provider: IntegrityProvider,
    private val callback: MethodChannel.Result
) {
    suspend fun handle() {
        try {
            when (request.method) {
                "checkOfflineIntegrity" -> {
                    val result = withContext(Dispatchers.IO) {
                        provider.runOfflineCheck()
                    }
                    callback.success(result)
                }
                "preparePlayIntegrity" -> {
                    provider.preparePlayIntegrity(request, callback)
                }
                "requestPlayIntegrityToken" -> {
                    provider.requestPlayIntegrityToken(request, callback)
                }
                else -> {
                    callback.notImplemented()
                }
            }
        } catch (e: Exception) {
            // An exception thrown during dispatch is reported as NATIVE_ERROR, with a fallback
            // message when it carries none.
            callback.error("NATIVE_ERROR", e.message ?: "Unknown error occurred", null)
        }
    }
}
