package ru.quarevio

/** A message banner that stays until HideBanner or until the screen's view goes. */
class InfiniteBannerEvent(val message: String) : ViewEvent
