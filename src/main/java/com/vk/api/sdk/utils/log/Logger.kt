/*
 * Defines a logger interface and a LogLevel enum ranking NONE at 0 up to VERBOSE at 4.
 */
package com.vk.api.sdk.utils.log

interface Logger {

	fun a(): Lazy<LogLevel>

	fun b(level: LogLevel, message: String, throwable: Throwable?)

	enum class LogLevel(
		val level: Int
	) {
		VERBOSE(4),
		DEBUG(3),
		WARNING(2),
		ERROR(1),
		NONE(0);
	}

	companion object
}
