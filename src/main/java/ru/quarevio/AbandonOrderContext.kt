package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The project an order was started for and the user who started it, kept should the order be left unfinished. */
@Parcelize
data class AbandonOrderContext(val projectId: String, val profileId: String?) : Parcelable
