/*
 * Shows a list of menu items as a drop-down popup anchored to a view. The show method inflates a
 * RecyclerView and attaches a MenuAdapter. A click on an item closes the popup and passes the
 * clicked value to the options callback. The popup is then placed using the settings in
 * MenuOptions, which create fills in through a configuration lambda.
 */
package ru.quarevio.client.features.popup

import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Objects
import ru.quarevio.MenuAdapter
import ru.quarevio.MenuItem2
import ru.quarevio.ViewUtils
import ru.quarevio.client.R

class PopupMenu(
    private val items: List<MenuItem2>,
    private val options: MenuOptions
) {

    fun show(view: View) {
        // The layout is inflated with no parent, so its root must itself be a RecyclerView or the
        // cast throws.
        val contentView = Objects.requireNonNull(
            ViewUtils.inflaterFor(view)
                .inflate(R.layout.popup_menu_actions, null, false),
            "rootView"
        ) as RecyclerView
        val popupWindow = PopupWindow(
            contentView,
            options.width,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            isOutsideTouchable = true
            isFocusable = true
            elevation = 10f
        }

        contentView.apply {
            adapter = MenuAdapter(items).apply {
                // The popup closes before the selection callback runs; with no callback set, a
                // click only closes the menu.
                onItemClick = {
                    popupWindow.dismiss()
                    options.onItemSelected?.invoke(it)
                }
            }
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }

        // When a width provider is set, its result replaces the horizontal offset
        val width: Int? = options.widthProvider?.let {
            // Zero specs are unspecified, so the list is measured at its natural width, and the
            // provider receives that width.
            contentView.measure(0, 0)
            it.invoke(contentView.measuredWidth)
        }

        // For example, with xOffset 16 and no width provider the popup is shifted by 16; a
        // provider returning 120 shifts it by 120 instead.
        popupWindow.showAsDropDown(
            view,
            width ?: options.xOffset,
            options.yOffset
        )
    }

    class MenuOptions {
        var width = ViewGroup.LayoutParams.WRAP_CONTENT
        var widthProvider: ((Int) -> Int)? = null
        var xOffset = 0
        var yOffset = 0
        var onItemSelected: ((String) -> Unit)? = null
    }

    companion object {

        fun create(
            items: List<MenuItem2>,
            options: MenuOptions.() -> Unit
        ) = PopupMenu(items, MenuOptions().apply(options))
    }
}
