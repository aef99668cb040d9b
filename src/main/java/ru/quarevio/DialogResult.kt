package ru.quarevio

/** A dialog's answer, delivered to NavigationResult.onMessage. */
interface DialogResult : android.os.Parcelable
