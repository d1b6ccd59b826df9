/*
 * Drives CacheLoader.load over small flows and reads back FlowConfig.values, the list the config
 * fills with each value the loader hands it.
 */
package app.flow

import config.FlowConfig
import java.io.IOException
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class CacheLoaderTest {
    @Test
    fun configReceivesEachValueInOrderAndLoadReturnsOnCompletion() {
        val config = FlowConfig()
        runBlocking { CacheLoader(flowOf(1, "two", null), config).load() }
        assertEquals(listOf(1, "two", null), config.values)
    }

    @Test
    fun upstreamErrorPropagates() {
        val config = FlowConfig()
        val upstream = flow { emit(1); throw IOException("gone") }
        val e = assertThrows(IOException::class.java) { runBlocking { CacheLoader(upstream, config).load() } }
        assertEquals("gone", e.message)
        // The value emitted before the throw stays recorded, so load does not undo what was
        // already passed on.
        assertEquals(listOf(1), config.values)
    }
}
