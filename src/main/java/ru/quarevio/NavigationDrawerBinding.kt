package ru.quarevio

import android.view.View
import android.widget.TextView

/** The side menu's views: its header, items, city line and new-events marks. */
class NavigationDrawerBinding(
    val view: View,
    val header: NavigationDrawerHeaderBinding?,
    val backoffice: NavigationDrawerBackofficeBinding,
    val aboutApp: View,
    val city: View,
    val favoritePros: View,
    val myOrders: View,
    val news: View,
    val settings: View,
    val support: View,
    val phone: TextView,
    val myOrdersNewEvents: View,
    val newsNewEvents: View,
)
