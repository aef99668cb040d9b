package ru.quarevio

/** What the old wizard's screen tells its presenter. */
interface WizardPresenterApi : Presenter {
    fun onUpdate()
    fun onBackPressed()
    fun onCloseClick()
    fun onNextClick()
    fun onNextButtonLabelChanged(labelRes: Int)
    fun onSlideRefresh()
    fun onMapScrollChanged(isScrolling: Boolean)
}
