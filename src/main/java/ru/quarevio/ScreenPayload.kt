package ru.quarevio

import android.os.Parcelable
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import kotlinx.parcelize.Parcelize

/** The content of a screen that its state renders. */
interface ScreenPayload : Parcelable
