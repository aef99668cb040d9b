/*
 * Drives the fragment's specialists button from an optional count, taking visibility from whether
 * the count is present and text from its value.
 */
package ru.quarevio.client.features.createorder.view

import androidx.core.view.isVisible
import ru.quarevio.CreateOrderBinding
import ru.quarevio.client.R

class SpecialistsCountHandler(
    private val fragment: CreateOrderFragment,
    private val binding: CreateOrderBinding,
) : (Int?) -> Unit {
    override fun invoke(specialistsCount: Int?) {
        // Null hides the button and leaves its text unchanged, while zero keeps it shown.
        fragment.specialistsButton?.isVisible = specialistsCount != null

        specialistsCount?.let { count ->
            val countText =
                if (count > 0) {
                    binding.root.resources.getQuantityString(
                        R.plurals.create_order_specialists_count_with_digit,
                        count,
                        count,
                    )
                } else {
                    binding.root.resources.getString(R.string.create_order_empty_specialists)
                }

            fragment.specialistsButton?.text = countText
        }
    }
}
