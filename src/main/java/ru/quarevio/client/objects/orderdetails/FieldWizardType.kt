/*
 * Wizard kinds; the empty companion object gives extension functions a receiver on the type.
 */
package ru.quarevio.client.objects.orderdetails

enum class FieldWizardType {
    ORDER_CANCEL,
    UNKNOWN;

    companion object
}
