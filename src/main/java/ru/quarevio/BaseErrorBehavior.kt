package ru.quarevio

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import ru.quarevio.android.wizardold.objects.SlideCustomization

/** How an old-wizard question shows that it is not answered, and hides it again. */
interface BaseErrorBehavior {
    fun show()
    fun hide()
}
