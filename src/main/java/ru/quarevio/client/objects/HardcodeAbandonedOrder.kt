/*
 * Serializable record of an abandoned order. Every field is nullable and defaults to null, so any
 * of them may be missing when it is decoded.
 */
package ru.quarevio.client.objects

import kotlinx.serialization.Serializable

@Serializable
class HardcodeAbandonedOrder(
    val wizardConfig: UcWizardConfig? = null,
    val wizardSessionId: String? = null,
    val title: String? = null,
    val saveTime: String? = null,
)
