package ru.quarevio

import androidx.annotation.RawRes
import androidx.annotation.StringRes

/** One page of the onboarding stories. */
sealed interface Slide

data class OnboardingSlide(
    @RawRes val lottieJson: Int,
    @StringRes val titleRes: Int,
    @StringRes val descriptionRes: Int,
    val isInclusive: Boolean,
) : Slide

/** The last page, with the way on to the specialists' app. */
class FinalSlide : Slide
