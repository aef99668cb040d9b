package ru.quarevio

/** A one-time signal from a view model to its screen. */
interface ViewEvent

/** Several events that the screen runs one by one, in order. */
class CompositeViewEvent(val events: List<ViewEvent>) : ViewEvent

/** Hides the banner that an InfiniteBannerEvent left on screen. */
object HideBanner : ViewEvent

/** A message banner that stays until HideBanner or until the screen's view goes. */
class InfiniteBannerEvent(val message: String) : ViewEvent

/** Shows the dialog that the builder makes. */
class ShowDialog(val dialog: DialogBuilder) : ViewEvent

typealias DialogEvent = ShowDialog
