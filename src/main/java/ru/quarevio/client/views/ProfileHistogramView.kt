package ru.quarevio.client.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import ru.quarevio.android.view.CustomTextView
import ru.quarevio.client.R
import ru.quarevio.client.objects.ProfileReviews.Mark
import kotlin.math.ceil

class ProfileHistogramView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {

    /**
     * Properties initialise in declaration order. This block must come before progresses, whose
     * findViewById calls need the inflated layout.
     */
    init {
        View.inflate(context, R.layout.view_profile_histogram, this)
    }

    private val progresses = getProgresses()
    private val activeColor = ContextCompat.getColor(context, R.color.rating_icon_color)
    private val inactiveColor = ContextCompat.getColor(context, R.color.rating_disabled_color)

    private fun getProgresses(): List<HistogramRow> {
        // Rows are listed from 5 stars down to 1. progresses is indexed by getRatingPosition, so
        // the two orders must match.
        return listOf(
            HistogramRow(
                label = findViewById(R.id.view_profile_histogram_label_5),
                starIcon = findViewById(R.id.view_profile_histogram_star_5),
                progressBar = findViewById(R.id.view_profile_histogram_progress_5),
                countText = findViewById(R.id.view_profile_histogram_count_5)
            ),
            HistogramRow(
                label = findViewById(R.id.view_profile_histogram_label_4),
                starIcon = findViewById(R.id.view_profile_histogram_star_4),
                progressBar = findViewById(R.id.view_profile_histogram_progress_4),
                countText = findViewById(R.id.view_profile_histogram_count_4)
            ),
            HistogramRow(
                label = findViewById(R.id.view_profile_histogram_label_3),
                starIcon = findViewById(R.id.view_profile_histogram_star_3),
                progressBar = findViewById(R.id.view_profile_histogram_progress_3),
                countText = findViewById(R.id.view_profile_histogram_count_3)
            ),
            HistogramRow(
                label = findViewById(R.id.view_profile_histogram_label_2),
                starIcon = findViewById(R.id.view_profile_histogram_star_2),
                progressBar = findViewById(R.id.view_profile_histogram_progress_2),
                countText = findViewById(R.id.view_profile_histogram_count_2)
            ),
            HistogramRow(
                label = findViewById(R.id.view_profile_histogram_label_1),
                starIcon = findViewById(R.id.view_profile_histogram_star_1),
                progressBar = findViewById(R.id.view_profile_histogram_progress_1),
                countText = findViewById(R.id.view_profile_histogram_count_1)
            )
        )
    }

    fun setHistogram(histogram: Map<Mark, Int>) {
        // The sum is the denominator for every row's percentage.
        val sum = histogram.values.sum()
        // Заполненность прогресс-бара - доля оценок в процентах с округлением вверх
        for (mark in Mark.values()) {
            // A mark missing from the map shows as 0.
            val count = histogram[mark] ?: 0
            // For counts of 1, 1 and 1, each row gets ceil(33.3) = 34, so the total can exceed
            // 100. An all-zero map gives 0.0 / 0.0, which is NaN, and toInt turns it into 0.
            val percent = ceil((count * 100).toDouble() / sum).toInt()

            val progress = progresses[mark.getRatingPosition()]
            with(progress) {
                starIcon.setColorFilter(if (count > 0) activeColor else inactiveColor)
                progressBar.progress = percent
                countText.text = count.toString()
            }
        }
    }

    /**
     * The label is not stored. It only gets the default typeface once, when the row is built.
     */
    inner class HistogramRow(
        label: CustomTextView,
        val starIcon: ImageView,
        val progressBar: ProgressBar,
        val countText: CustomTextView
    ) {
        init {
            label.applyDefaultTypeface()
        }
    }
}
