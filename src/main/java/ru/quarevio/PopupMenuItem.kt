package ru.quarevio

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/** One row of a popup menu: the id it answers with, its icon, its text and the text's colour (the default one when null). */
class PopupMenuItem(val id: String, @DrawableRes val icon: Int, val title: String, @ColorRes val textColor: Int?)

typealias MenuItem2 = PopupMenuItem
