/*
 * Runs IntegrityActionHandler on one MethodCall with a normal or failing IntegrityProvider and
 * records what it reports through MethodChannel.Result. Recorder turns each callback into one
 * string, so every expected list shows both which callback fired and that it fired once.
 */
package app.integrity

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class IntegrityActionHandlerTest {
    private class Recorder : MethodChannel.Result {
        val calls = mutableListOf<String>()
        override fun success(result: Any?) { calls += "success $result" }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { calls += "error $errorCode $errorMessage" }
        override fun notImplemented() { calls += "notImplemented" }
    }

    /**
     * Blocks on the suspending handle, so the list is complete when returned; each call gets a
     * fresh Recorder and, by default, a provider on the Robolectric application.
     */
    private fun handle(method: String, args: Any? = null, provider: IntegrityProvider = IntegrityProvider(RuntimeEnvironment.getApplication())) =
        Recorder().also { runBlocking { IntegrityActionHandler(MethodCall(method, args), provider, it).handle() } }.calls

    /**
     * Overriding runOfflineCheck lets a test choose the exception the handler must turn into
     * NATIVE_ERROR.
     */
    private fun throwing(e: Exception) = object : IntegrityProvider(RuntimeEnvironment.getApplication()) {
        override fun runOfflineCheck(): Any? = throw e
    }

    @Test
    fun offlineCheckAnswersWithTheProviderResultOrNativeError() {
        assertEquals(listOf("success {isDebuggable=false, hasSu=false}"), handle("checkOfflineIntegrity"))
        assertEquals(listOf("error NATIVE_ERROR disk gone"), handle("checkOfflineIntegrity", provider = throwing(IllegalStateException("disk gone"))))
        // An exception without a message gets this fixed text in place of a null message.
        assertEquals(listOf("error NATIVE_ERROR Unknown error occurred"), handle("checkOfflineIntegrity", provider = throwing(RuntimeException())))
    }

    @Test
    fun playIntegrityIsRefusedThroughTheCallback() {
        // The cloudProjectNumber argument is echoed in parentheses; requestPlayIntegrityToken has
        // no project number and gets the bare message.
        assertEquals(listOf("error API_NOT_AVAILABLE Integrity API is not available (project 42)"),
            handle("preparePlayIntegrity", mapOf("cloudProjectNumber" to 42L)))
        assertEquals(listOf("error API_NOT_AVAILABLE Integrity API is not available"),
            handle("requestPlayIntegrityToken", mapOf("requestHash" to "h")))
    }

    @Test
    fun otherActionsAreNotImplemented() {
        assertEquals(listOf("notImplemented"), handle("checkRoot"))
    }
}
