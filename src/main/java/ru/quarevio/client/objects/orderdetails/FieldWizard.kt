/*
 * Serializable value pair of a nullable wizard type and a nullable wizard id.
 */
package ru.quarevio.client.objects.orderdetails

import java.io.Serializable

data class FieldWizard(
    val fieldType: FieldWizardType?,
    val fieldWizardId: String?,
) : Serializable
