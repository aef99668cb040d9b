package ru.quarevio

import android.os.Parcelable

/** A model passed between screens in a Parcel. */
interface ParcelableModel : Parcelable
