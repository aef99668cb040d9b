package ru.quarevio

import androidx.constraintlayout.widget.ConstraintLayout

/** The side menu's link to the specialists' app. */
class NavigationDrawerBackofficeBinding(val root: ConstraintLayout)
