/*
 * Parcelable portfolio items expose a view type; photos use type 100.
 */
package ru.quarevio.client.adapters.profile.data.portfolio

import android.os.Parcelable

interface PortfolioItem : Parcelable {

	val viewType: Int

	enum class Type(val viewType: Int) {

		PHOTO(100);

		companion object
	}
}
