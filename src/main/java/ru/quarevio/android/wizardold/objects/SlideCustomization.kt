/*
 * Holds a slide's layout; with no argument the layout is EMPTY.
 */
package ru.quarevio.android.wizardold.objects

class SlideCustomization(val layout: SlideLayout = SlideLayout.EMPTY) {

    enum class SlideLayout(val apiVal: String) {
        CONTACT_SLIDE("ContactsProfiB"),
        EMPTY(""),
        ;

        companion object
    }
}
