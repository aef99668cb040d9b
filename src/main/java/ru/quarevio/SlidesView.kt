/*
 * A screen that shows a slide, that slide's progress and whether another slide follows.
 */
package ru.quarevio

interface SlidesView {
    fun showSlide(slide: Slide)

    fun setSlideProgress(slideIndex: Int, progress: Int)

    fun setHasNextSlide(hasNext: Boolean)
}
