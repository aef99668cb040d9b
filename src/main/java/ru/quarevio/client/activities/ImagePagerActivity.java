/*
 * An image pager screen that takes its images, start position and fallback title from intent
 * extras, using the activity_image layout. onCreate builds an ImagePagerAdapter over the
 * serialized list, shows the title for the start page and keeps the title in step through a
 * page-change listener. updateTitle puts in defaultTitle whenever a page has no usable title.
 */
package ru.quarevio.client.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import ru.quarevio.ImagePagerCloseClickListener;
import ru.quarevio.client.R;
import ru.quarevio.client.adapters.ImagePagerAdapter;
import ru.quarevio.client.core.view.CustomTextView;
import ru.quarevio.client.views.ScalableImageViewPager;

public class ImagePagerActivity extends AppCompatActivity {

    /**
     * The start page used when EX_IMAGE_POSITION is absent.
     */
    public static final int DEFAULT_POSITION = 0;

    public enum CallerType {
        ORDER_DETAIL,
        CHAT
    }

    public ImagePagerAdapter pagerAdapter;
    /**
     * Stays null unless EX_DEFAULT_TITLE is present; while it is null, untitled pages show empty
     * text.
     */
    public String defaultTitle;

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

        if (getIntent().hasExtra("EX_DEFAULT_TITLE")) {
            defaultTitle = getIntent().getStringExtra("EX_DEFAULT_TITLE");
        }

        if (getIntent().hasExtra("EX_CALLER_TYPE")) {
            CallerType callerType = (CallerType) getIntent().getSerializableExtra("EX_CALLER_TYPE");
        }

        // Extras here are read by plain keys, not by ImageActivity's prefixed key constant.
        int startPosition = getIntent().getIntExtra("EX_IMAGE_POSITION", DEFAULT_POSITION);
        // The list arrives as a Serializable ArrayList; its element type is not checked here.
        ArrayList imageList = (ArrayList) getIntent().getSerializableExtra("EX_IMAGE_LIST");
        pagerAdapter = new ImagePagerAdapter(LayoutInflater.from(getApplicationContext()), imageList);
        CharSequence pageTitle = pagerAdapter.getPageTitle(startPosition);
        updateTitle(pageTitle);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(startPosition);
        // Only onPageSelected acts; the two scroll callbacks are required by the interface and
        // left empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                CharSequence newTitle = pagerAdapter.getPageTitle(position);
                updateTitle(newTitle);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        });
        closeButton.setOnClickListener(new ImagePagerCloseClickListener(this, 0));
    }

    public final void updateTitle(CharSequence pageTitle) {
        // null, "" and the literal string "null" all count as no title, e.g. a page titled "null"
        // shows defaultTitle.
        if (TextUtils.isEmpty(pageTitle) || pageTitle.equals("null")) {
            titleView.setText(defaultTitle);
        } else {
            titleView.setText(pageTitle);
        }
    }
}
