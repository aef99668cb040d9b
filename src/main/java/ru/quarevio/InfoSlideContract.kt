package ru.quarevio

/** The info slide's view model as its screen sees it. */
interface InfoSlideContract : ScreenState
