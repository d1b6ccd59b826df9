package collector

import config.FlowConfig
import kotlinx.coroutines.flow.FlowCollector

/** Merged FlowCollector; id 1 hands each value to a [FlowConfig]. */
class ConfigCollector(private val target: Any, private val id: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (id) {
            1 -> (target as FlowConfig).values.add(value)
        }
    }
}
