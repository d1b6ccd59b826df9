/*
 * Alias for a no-argument suspending block that returns any nullable value.
 */
package app.iap.task

typealias SuspendBlock = suspend () -> Any?
