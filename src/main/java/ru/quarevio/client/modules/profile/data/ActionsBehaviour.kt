/*
 * Defines four constant values, with no fields or logic of their own.
 */
package ru.quarevio.client.modules.profile.data

enum class ActionsBehaviour {
	NONE,
	NORMAL,
	COMPLETE_ORDER,
	NEW_ORDER
}
