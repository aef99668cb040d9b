/*
 * Builds one TextAndSwitcherView row for each SettingsRowItem. Each row is appended to the
 * subscriptions container and followed by an inflated divider. A row takes its title, checked
 * state and enabled flag from the item's setting. Its disable-click and checked-change listeners
 * are bound to the fragment and to that same item, so events can be traced back to the row that
 * fired them.
 */
package ru.quarevio.client.features.settings.view

import android.view.LayoutInflater
import ru.quarevio.PaywallDetailsScreen
import ru.quarevio.RowCheckedListener
import ru.quarevio.RowDisableListener
import ru.quarevio.SettingsBinding
import ru.quarevio.SettingsFragment
import ru.quarevio.SettingsRowItem
import ru.quarevio.android.view.TextAndSwitcherView
import ru.quarevio.client.R

private class RowsRenderer(
    private val fragment: SettingsFragment,
    private val renderParams: PaywallDetailsScreen.SettingsRenderParams,
    private val binding: SettingsBinding
) : Function1<List<SettingsRowItem>, Unit> {

    @Suppress("NestedBlockDepth")
    override fun invoke(settings: List<SettingsRowItem>) {
        // Rows are only appended, because the container is not cleared here, so a second call adds
        // a second set of rows. An empty list adds nothing. Three items produce six children: row,
        // divider, row, divider, row, divider.
        settings.forEach { item ->
            val rowView = TextAndSwitcherView(fragment.context).apply {
                layoutParams = fragment.rowLayoutParams
                setTitleText(item.setting.title())
                setChecked(item.setting.isChecked())
                setWholeViewEnabled(item.isEnabled)
                // TagCheckedUpdater later matches this setting id, stored as the tag, to find the
                // row whose checked state it must change.
                tag = item.setting.id()
                setOnDisableViewClickListener(RowDisableListener(fragment, item))
                setOnCheckedChangedListener(RowCheckedListener(fragment, item))
            }
            binding.subscriptionsContainer.addView(rowView)
            // Inflated with the container as parent but attachToRoot set to false, so the
            // container's layout params apply and the following addView attaches the divider only
            // once.
            val dividerView = LayoutInflater.from(fragment.context)
                .inflate(R.layout.settings_item_divider, binding.subscriptionsContainer, false)
            binding.subscriptionsContainer.addView(dividerView)
        }
    }
}
