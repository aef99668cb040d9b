package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The main screen's toolbar: collapsed or not, in search mode, and whether the avatar is loaded from the server. */
@Parcelize
class ToolbarState(
    var expandOnScrollTop: Boolean,
    var isCollapsed: Boolean,
    var isSearchMode: Boolean,
    var isAvatarRequested: Boolean,
) : Parcelable
