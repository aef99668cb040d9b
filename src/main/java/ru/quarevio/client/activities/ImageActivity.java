/*
 * A full-screen viewer that pages through images passed in an ImageModuleContext parcelable and
 * reports an analytics event when it starts. onCreate reads the context from the intent, fills the
 * pager adapter, sets the title for the start page and hooks up the page-change, tap and close
 * listeners. onStart reads the same extra again to decide whether to track the opening. Without a
 * context, or with an empty image list, the pager stays empty and only the close button is wired.
 */
package ru.quarevio.client.activities;

import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import ru.quarevio.AnalyticsEvents;
import ru.quarevio.AppComponent;
import ru.quarevio.ImageActivityPagerAdapter;
import ru.quarevio.ImageCloseClickListener;
import ru.quarevio.ImageModuleContext;
import ru.quarevio.ImagePageChangeListener;
import ru.quarevio.ImageTapListener;
import ru.quarevio.AppComponentProvider;
import ru.quarevio.client.R;
import ru.quarevio.client.core.common.ImageLink;
import ru.quarevio.client.core.view.CustomTextView;
import ru.quarevio.client.views.ScalableImageViewPager;
import ru.quarevio.client.views.viper.profile.portfolio.ProfilePortfolioType;

public class ImageActivity extends AppCompatActivity {

    /**
     * Class.toString() prefixes "class ", so the value is "class
     * ru.quarevio...ImageActivityEX_IMAGE_POSITION". Callers must use this constant, not a hand-typed
     * key.
     */
    public static final String extraImagePositionKey = ImageActivity.class.toString() + "EX_IMAGE_POSITION";

    /**
     * These view fields are looked up from activity_image in onCreate and are null before it.
     */
    public ImageView closeButton;
    public ScalableImageViewPager viewPager;
    public CustomTextView titleView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        closeButton = (ImageView) findViewById(R.id.iv_close);
        viewPager = (ScalableImageViewPager) findViewById(R.id.view_pager);
        titleView = (CustomTextView) findViewById(R.id.txt_pictures);

        // -1 is only a placeholder: it is read only when a context with a non-empty list was
        // found, and that context's position has overwritten it by then.
        int startPosition = -1;
        List<ImageLink> imageList = null;

        // The instanceof check turns a missing extra, or one of another type, into null instead of
        // a ClassCastException.
        Parcelable parcelableExtra = getIntent().getParcelableExtra("ImageActivity.EXTRA_MODULE_CONTEXT");
        ImageModuleContext context = parcelableExtra instanceof ImageModuleContext
                ? (ImageModuleContext) parcelableExtra
                : null;
        if (context != null) {
            imageList = context.images;
            startPosition = context.position;
        }

        // A null list and an empty list both skip adapter setup, so getPageTitle is never asked
        // for a position in an empty list.
        if (imageList != null && !imageList.isEmpty()) {
            ImageActivityPagerAdapter pagerAdapter = new ImageActivityPagerAdapter(getApplicationContext(), imageList);
            pagerAdapter.scaleType = ImageView.ScaleType.FIT_CENTER;
            pagerAdapter.onImageTapListener = new ImageTapListener(this);

            // The title is set before setAdapter, so the header matches the start page before any
            // page-change callback has fired.
            CharSequence pageTitle = pagerAdapter.getPageTitle(startPosition);
            titleView.setText(pageTitle);

            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(startPosition);
            viewPager.addOnPageChangeListener(new ImagePageChangeListener(this, pagerAdapter));
        }
        // Wired outside the if, so the screen can be closed even when no images were shown.
        closeButton.setOnClickListener(new ImageCloseClickListener(this, 0));
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Read from the intent again instead of from a field, so the check below runs on every
        // onStart, including returns to this screen.
        Parcelable parcelableExtra = getIntent().getParcelableExtra("ImageActivity.EXTRA_MODULE_CONTEXT");
        ImageModuleContext imageModuleContext = parcelableExtra instanceof ImageModuleContext
                ? (ImageModuleContext) parcelableExtra
                : null;

        // Review photos and contexts without an entity id are not tracked; a portfolio photo with
        // entityId set fires one PhotoOpenedEvent for each onStart.
        if (imageModuleContext != null
                && imageModuleContext.portfolioType != ProfilePortfolioType.REVIEW_PHOTO
                && imageModuleContext.entityId != null) {
            ((AppComponent) AppComponentProvider.getComponent(this))
                    .analytics()
                    .track(new AnalyticsEvents.PhotoOpenedEvent(
                            imageModuleContext.entityId, imageModuleContext.portfolioType.getAnalyticsValue()
                    ));
        }
    }
}
