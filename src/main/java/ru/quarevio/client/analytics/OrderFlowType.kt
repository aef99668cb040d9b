/*
 * Order flow kinds, each carrying a fixed string value, e.g. RUBRICATOR maps to
 * ServiceInProjectSelector.
 */
package ru.quarevio.client.analytics

enum class OrderFlowType(val value: String) {
	UK("UK"),
	SMALL_FORM("SmallForm"),
	SERVICE_SELECT("ServiceSelector"),
	RUBRICATOR("ServiceInProjectSelector");
}
