/*
 * Answers integrity requests from Flutter. The offline check reads the app's debuggable flag and
 * looks for su binaries at two fixed paths. The Play Integrity methods forward their arguments to
 * the manager and route its token or error back to the method channel result.
 */
package app.integrity

import android.content.Context
import android.content.pm.ApplicationInfo
import com.google.android.play.core.integrity.StandardIntegrityManager
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File

/** Local integrity checks, and Play Integrity tokens answered through the Flutter result. */
open class IntegrityProvider(
    private val context: Context,
    private val manager: StandardIntegrityManager = StandardIntegrityManager(),
) {
    /**
     * Returns a map with the keys isDebuggable and hasSu. The function is open so a subclass can
     * replace the check.
     */
    open fun runOfflineCheck(): Any? = mapOf(
        "isDebuggable" to (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0),
        "hasSu" to listOf("/system/bin/su", "/system/xbin/su").any { File(it).exists() },
    )

    fun preparePlayIntegrity(request: MethodCall, callback: MethodChannel.Result) {
        // A missing cloudProjectNumber becomes 0. Any Number from Dart, Int or Long, is widened to
        // Long.
        val projectNumber = request.argument<Number>("cloudProjectNumber")?.toLong() ?: 0L
        manager.prepareIntegrityToken(projectNumber, answer(callback))
    }

    fun requestPlayIntegrityToken(request: MethodCall, callback: MethodChannel.Result) {
        // requestHash is null when absent and is passed on unchanged.
        manager.requestIntegrityToken(request.argument<String>("requestHash"), answer(callback))
    }

    /**
     * Each call builds a new listener bound to its own result, so overlapping requests each answer
     * their own caller.
     */
    private fun answer(callback: MethodChannel.Result) = object : StandardIntegrityManager.Listener {
        override fun onToken(token: String?) = callback.success(token)

        override fun onError(errorCode: String, message: String?) = callback.error(errorCode, message, null)
    }
}
