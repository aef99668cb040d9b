/*
 * Hosts the review filter screen. It reads a ReviewFiltersState from the launch intent and adds
 * ReviewFiltersFragment to the container once. It then answers the fragment's callbacks. Choosing
 * a filter returns RESULT_OK with an optional id and finishes. Closing, from the fragment or the
 * close view, finishes without setting a result.
 */
package ru.quarevio.client.modules.activities

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import ru.quarevio.ArgumentStateFragment
import ru.quarevio.ReviewFiltersState
import ru.quarevio.ReviewFiltersCallbacks
import ru.quarevio.ReviewFiltersFragment
import ru.quarevio.client.R

class ReviewFiltersActivity : AppCompatActivity(), ReviewFiltersCallbacks {

    companion object {

        /**
         * Intent extra key for the ReviewFiltersState the caller passes in.
         */
        private const val EXTRA_MODULE_CONTEXT = "ReviewFiltersActivity.EXTRA_MODULE_CONTEXT"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_filters)
        findViewById<View>(R.id.reviews_filter_module_close).setOnClickListener {
            finish()
        }
        // Runs only on first creation, because after recreation the fragment manager restores the
        // fragment and adding it again would duplicate it. A missing extra leaves only the close
        // button. A Parcelable of another type makes the cast throw.
        if (savedInstanceState == null) {
            ((intent.getParcelableExtra<Parcelable>(
                EXTRA_MODULE_CONTEXT
            ) as ReviewFiltersState?) ?: return)
                .also { ctx ->
                    supportFragmentManager.beginTransaction().add(
                        R.id.content_container,
                        ReviewFiltersFragment().also { it.arguments = ArgumentStateFragment.createArguments(ctx) },
                        ReviewFiltersFragment.TAG
                    ).commit()
                }
        }
    }

    /**
     * A null replyId still returns RESULT_OK, just without the key_selected_id extra; for example,
     * 5 gives key_selected_id=5.
     */
    override fun onFilterSelected(replyId: Int?) {
        setResult(RESULT_OK, Intent().also {
            replyId.let { id ->
                it.putExtra("key_selected_id", id ?: return@let)
            }
        })
        finish()
    }

    override fun onCloseRequested() {
        finish()
    }
}
