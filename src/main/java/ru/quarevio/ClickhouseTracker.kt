/*
 * Lets this package refer to the shared ClickhouseTracker without its full path.
 */
package ru.quarevio

typealias ClickhouseTracker = ru.quarevio.shared.clickhouse.ClickhouseTracker
