/*
 * Shows a full-screen, swipeable gallery of the images in ImageScreenParams, starting at the given
 * position. It reports a photo-view analytics event whenever the screen starts. onCreate binds the
 * views, builds the pager adapter and wires the click, page-change and close listeners. onStart
 * reads the same params again, only for tracking.
 */
package ru.quarevio.client.activities

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import ru.quarevio.AnalyticsEvent
import ru.quarevio.ArgumentUtils
import ru.quarevio.CloseClickListener
import ru.quarevio.CollectionUtils
import ru.quarevio.ImageClickListener
import ru.quarevio.ImagePageChangeListener
import ru.quarevio.ImagePagerAdapter
import ru.quarevio.ImageScreenParams
import ru.quarevio.android.view.CustomTextView
import ru.quarevio.client.App
import ru.quarevio.client.R
import ru.quarevio.client.objects.ImageLink
import ru.quarevio.client.views.ScalableImageViewPager
import ru.quarevio.client.views.viper.profile.portfolio.ProfilePortfolioType

open class ImageActivity : AppCompatActivity() {
    private lateinit var closeButton: ImageView
    private lateinit var viewPager: ScalableImageViewPager
    private lateinit var titleView: CustomTextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image)
        closeButton = findViewById(R.id.iv_close)
        viewPager = findViewById(R.id.view_pager)
        titleView = findViewById(R.id.txt_pictures)
        // The !! makes a launch without ImageScreenParams fail at once with a
        // NullPointerException.
        val imageScreenParams = ArgumentUtils.getArgument<ImageScreenParams>(this)!!

        val images: List<ImageLink>? = imageScreenParams.images
        val position: Int = imageScreenParams.position
        // With null or empty images the pager gets no adapter and the title is left unset. The
        // close button is still wired.
        if (!CollectionUtils.isEmpty(images)) {
            val pagerAdapter = ImagePagerAdapter(applicationContext, images, ImageLink.ImageQuality.HIGH).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                listener = ImageClickListener(activity = this@ImageActivity)
            }
            // The first title is set by hand, and position must index into items. For example,
            // position 3 with 3 images throws IndexOutOfBoundsException.
            val firstTitle = pagerAdapter.items[position].title
            titleView.text = firstTitle
            viewPager.adapter = pagerAdapter
            viewPager.setCurrentItem(position)
            // The listener is added after setCurrentItem, so only later page changes reach it.
            viewPager.addOnPageChangeListener(ImagePageChangeListener(this, pagerAdapter))
        }
        closeButton.setOnClickListener(CloseClickListener(this))
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the activity comes back to the foreground, so one event is
        // tracked per start, not per creation.
        val imageScreenParams = ArgumentUtils.getArgument<ImageScreenParams>(this)

        // Review photos and params without a portfolioId produce no event.
        if (imageScreenParams != null && imageScreenParams.type != ProfilePortfolioType.REVIEW_PHOTO && imageScreenParams.portfolioId != null) {
            (applicationContext as App).component.analyticsTracker().track(AnalyticsEvent.PhotoViewed(imageScreenParams.portfolioId, imageScreenParams.type.analyticsValue))
        }
    }

    companion object {
        /**
         * Class.toString adds a "class " prefix, so the key is "class
         * ru.quarevio.client.activities.ImageActivityEX_IMAGE_POSITION".
         */
        val IMAGE_POSITION_EXTRA: String = ImageActivity::class.java.toString().plus("EX_IMAGE_POSITION")
    }
}
