/*
 * Three options for the first-loading animation, one of which is no animation.
 */
package ru.quarevio.android.wizard.api.objects

enum class WizardFirstLoadingAnimation {
    SKELETON,
    PROGRESS_BAR,
    NO_ANIMATION
}
