package ru.quarevio

import androidx.annotation.RawRes
import androidx.annotation.StringRes

/** One page of the onboarding stories. */
sealed interface Slide
