package ru.quarevio

import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.text.SRegularTextView

/** Binding of item_service_title: the service's name alone, which is also its root. */
class ServiceTitleBinding(private val rootView: SRegularTextView, @JvmField val title: SRegularTextView) : ViewBinding {
    override fun getRoot(): SRegularTextView = rootView
}
