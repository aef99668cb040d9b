package ru.quarevio

import android.view.LayoutInflater
import android.view.View

/** The inflater of the view's context. */
fun View.inflater(): LayoutInflater = LayoutInflater.from(context)
