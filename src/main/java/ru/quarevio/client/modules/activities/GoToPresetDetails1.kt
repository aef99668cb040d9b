/*
 * Opens preset details for an order. The id and paywall flag go into PresetDetailsArgs, which
 * always marks the source as the preset block, and FragmentArgs turns them into the new fragment's
 * arguments bundle.
 */
package ru.quarevio.client.modules.activities

import androidx.fragment.app.Fragment
import ru.quarevio.FragmentArgs
import ru.quarevio.Function0
import ru.quarevio.PresetDetailsArgs
import ru.quarevio.PresetDetailsFragment
import ru.quarevio.shared.clickhouse.data.FromSection

class GoToPresetDetails1(val orderId: Long, val isV2Paywall: Boolean) : Function0<Any> {
  override fun invoke(): Any {
    val presetDetailsArgs = PresetDetailsArgs(
      orderId = orderId,
      isV2Paywall = isV2Paywall,
      fromSection = FromSection.PRESET_BLOCK
    )
    val fragment: Fragment = PresetDetailsFragment()
    fragment.arguments = FragmentArgs.toBundle(presetDetailsArgs)
    return fragment
  }
}
