/*
 * Holds the map suggest dialog's views: the root constraint layout plus the close button, search
 * field, submit button and suggestion list, with the root returned as the ViewBinding root.
 */
package ru.quarevio

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.RoundButton
import ru.quarevio.client.core.designsystem.button.LButton
import ru.quarevio.client.core.designsystem.textfield.icons.MIconsTextField

/** Binding of fragment_map_suggest (the map suggest dialog binds it by hand). */
class MapSuggestBinding(
    private val rootView: ConstraintLayout,
    @JvmField val closeButton: RoundButton,
    @JvmField val searchText: MIconsTextField,
    @JvmField val submitButton: LButton,
    @JvmField val suggests: RecyclerView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
