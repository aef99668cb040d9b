/*
 * Chooses which icon drawable the order card's review action button shows.
 */
package ru.quarevio.client.core.designsystem.ordercard.data

import androidx.annotation.DrawableRes
import ru.quarevio.client.R

enum class ReviewButtonType(@DrawableRes val iconRes: Int) {
    LEAVE_REVIEW(R.drawable.ds_review_15_m),
    EDIT_REVIEW(R.drawable.ds_edit_block_15_m),
}
