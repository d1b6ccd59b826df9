/*
 * Collects the upstream flow into a ConfigCollector built from the config, suspending until
 * collection finishes.
 */
package app.flow

import collector.ConfigCollector
import config.FlowConfig
import kotlinx.coroutines.flow.Flow

class CacheLoader(
    private val upstream: Flow<*>,
    private val config: FlowConfig,
) {
    suspend fun load() {
        upstream.collect(ConfigCollector(config, 1))
    }
}
