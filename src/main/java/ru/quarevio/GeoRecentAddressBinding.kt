package ru.quarevio

import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.divider.DividerHorizontalComponent
import ru.quarevio.client.core.designsystem.listitem.MListItemComponent

/** Binding of item_question_geo_recent_address: the divider above the address and its row. */
class GeoRecentAddressBinding(
    private val rootView: LinearLayout,
    @JvmField val divider: DividerHorizontalComponent,
    @JvmField val item: MListItemComponent,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
