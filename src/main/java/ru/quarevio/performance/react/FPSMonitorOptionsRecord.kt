package ru.quarevio.performance.react

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

/**
 * Options of startMonitor, in milliseconds; 0 or less takes the module's default.
 */
class FPSMonitorOptionsRecord : Record {
    @Field
    var countInterval: Int = 0

    @Field
    var reportInterval: Int = 0
}
