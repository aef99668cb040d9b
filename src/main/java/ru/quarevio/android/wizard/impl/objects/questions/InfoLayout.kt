/*
 * Declares one info layout constant whose apiValue is set in the enum body.
 */
package ru.quarevio.android.wizard.impl.objects.questions

enum class InfoLayout {
    HIGH_DEMAND;

    val apiValue = "HighDemand"

    companion object {}
}
