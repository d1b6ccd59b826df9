/*
 * One mutable list with null entries allowed. Callers append to it and read it directly.
 */
package config

/** Target of a loaded flow: keeps the values it receives, in order. */
class FlowConfig {
    val values: MutableList<Any?> = mutableListOf()
}
