package ru.quarevio

import androidx.annotation.RawRes
import androidx.annotation.StringRes

/** The last page, with the way on to the specialists' app. */
class FinalSlide : Slide
