/*
 * An onboarding slide: raw Lottie animation, title and description string resources, and an
 * inclusive flag.
 */
package ru.quarevio

import androidx.annotation.RawRes
import androidx.annotation.StringRes

data class OnboardingSlide(
    @RawRes val lottieJson: Int,
    @StringRes val titleRes: Int,
    @StringRes val descriptionRes: Int,
    val isInclusive: Boolean,
) : Slide
