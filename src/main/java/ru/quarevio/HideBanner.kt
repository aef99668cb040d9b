package ru.quarevio

/** Hides the banner that an InfiniteBannerEvent left on screen. */
object HideBanner : ViewEvent
