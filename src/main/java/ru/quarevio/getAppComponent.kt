package ru.quarevio

import androidx.fragment.app.Fragment

/** The create-order screen's component over the application's objects. */
fun getAppComponent(fragment: Fragment): CreateOrderComponent = CreateOrderComponent(fragment)
