/*
 * Parcelable review-filter items expose a nullable id and a list view type.
 */
package ru.quarevio.client.adapters.profile.data.filters

import android.os.Parcelable

interface BaseReviewsFilterItem : Parcelable {
	val id: Int?

	val viewType: Int

	enum class FilterType(val viewType: Int) {
		REVIEW(1),
		ADDITIONAL(2);

		companion object
	}
}
