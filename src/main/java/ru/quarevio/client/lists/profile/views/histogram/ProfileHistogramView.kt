/*
 * A FrameLayout that draws a five-row review histogram from a ReviewsHistogram. Init inflates the
 * layout and captures the row views once, ordered from five stars down to one. setHistogram walks
 * the counts map and uses each key directly as an index into rows, updating that row's star tint,
 * bar progress and count text.
 */
package ru.quarevio.client.lists.profile.views.histogram

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import kotlin.math.ceil
import ru.quarevio.ReviewsHistogram
import ru.quarevio.client.R
import ru.quarevio.client.core.view.CustomTextView
import ru.quarevio.getColor

class ProfileHistogramView(
  context: Context,
  attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {

  private val activeColor = getColor(R.color.profile_list_rating_icon_color)
  private val disabledColor = getColor(R.color.profile_list_rating_disabled_color)

  /**
   * A snapshot taken once, because the progresses getter runs findViewById again on every access.
   */
  private val rows: List<HistogramRow>

  init {
    inflate(context, R.layout.profile_list_reviews_histogram_view, this)
    // This must follow inflate, since the getter's lookups need the inflated views.
    rows = progresses
  }

  // Rows ordered from five stars down to one star
  private val progresses: List<HistogramRow>
    get() = listOf(
      HistogramRow(
        label = findViewById(R.id.view_profile_histogram_label_5),
        countText = findViewById(R.id.view_profile_histogram_count_5),
        star = findViewById(R.id.view_profile_histogram_star_5),
        progressBar = findViewById(R.id.view_profile_histogram_progress_5)
      ),
      HistogramRow(
        label = findViewById(R.id.view_profile_histogram_label_4),
        countText = findViewById(R.id.view_profile_histogram_count_4),
        star = findViewById(R.id.view_profile_histogram_star_4),
        progressBar = findViewById(R.id.view_profile_histogram_progress_4)
      ),
      HistogramRow(
        label = findViewById(R.id.view_profile_histogram_label_3),
        countText = findViewById(R.id.view_profile_histogram_count_3),
        star = findViewById(R.id.view_profile_histogram_star_3),
        progressBar = findViewById(R.id.view_profile_histogram_progress_3)
      ),
      HistogramRow(
        label = findViewById(R.id.view_profile_histogram_label_2),
        countText = findViewById(R.id.view_profile_histogram_count_2),
        star = findViewById(R.id.view_profile_histogram_star_2),
        progressBar = findViewById(R.id.view_profile_histogram_progress_2)
      ),
      HistogramRow(
        label = findViewById(R.id.view_profile_histogram_label_1),
        countText = findViewById(R.id.view_profile_histogram_count_1),
        star = findViewById(R.id.view_profile_histogram_star_1),
        progressBar = findViewById(R.id.view_profile_histogram_progress_1)
      )
    )

  /**
   * Progress is the rounded-up percentage of total. For example, a count of 3 out of 7 gives 300 /
   * 7 = 42.86, shown as 43, so any nonzero count fills at least 1. The key indexes rows directly,
   * and rows[0] is the five-star row.
   */
  fun setHistogram(histogram: ReviewsHistogram) {
    for (rating in histogram.counts.keys) {
      // A null value for a present key is treated as 0 and gets the disabled star tint.
      val count = histogram.counts[rating] ?: DEFAULT_VALUE
      val total = histogram.total
      val progress = ceil((count * 100).toDouble() / total).toInt()

      rows[rating].apply {
        star.setColorFilter(if (count > 0) activeColor else disabledColor)
        progressBar.progress = progress
        countText.text = count.toString()
      }
    }
  }

  /**
   * The label is not stored; it is only made bold at construction.
   */
  inner class HistogramRow(
    label: CustomTextView,
    val star: ImageView,
    val progressBar: ProgressBar,
    val countText: CustomTextView
  ) {
    init {
      label.applyBoldTypeface()
    }
  }

  private companion object {
    const val DEFAULT_VALUE = 0
  }

}
