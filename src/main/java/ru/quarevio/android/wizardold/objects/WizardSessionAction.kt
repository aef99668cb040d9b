/*
 * Enumerates the wizard session actions, each with its apiKey string.
 */
package ru.quarevio.android.wizardold.objects

enum class WizardSessionAction(val apiKey: String) {
    RESTART_CLEAN("restart_clean"),
    RESUME("resume"),
    SUBMIT("submit"),
    RESTART("restart"),
    BACK("back"),
    CLOSE("close"),
    PRESUBMIT("presubmit"),
}
