package ru.quarevio

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/** The side menu's header: the user's photo, phone and name over a view that takes the taps. */
class NavigationDrawerHeaderBinding(
    val root: ConstraintLayout,
    val fakeView: View,
    val layout: ConstraintLayout,
    val photo: ImageView,
    val phone: TextView,
    val name: TextView,
)
