/*
 * A button-like layout that shows a title and swaps it for a progress bar while loading. The
 * constructor inflates view_load_button straight into this view and takes the first title from the
 * first LoadButtonView styleable attribute. setLoading changes visibility and clickability
 * together.
 */
package ru.quarevio.client.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import ru.quarevio.GradientViewStyleable;
import ru.quarevio.client.R;

public class LoadButtonViewVeryOld extends LinearLayout {

    public MaterialProgressBar progressBar;
    public CustomTextView titleView;

    public LoadButtonViewVeryOld(Context context, AttributeSet attrs) {
        super(context, attrs);

        // attachToRoot true adds the layout to this view and returns this view, so the lookups
        // below search its children.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_load_button, this, true);

        titleView = (CustomTextView) rootView.findViewById(R.id.tv_title);
        progressBar = (MaterialProgressBar) rootView.findViewById(R.id.pb_loading);

        TypedArray a = context.obtainStyledAttributes(attrs, GradientViewStyleable.LoadButtonView, 0, 0);
        // A missing attribute gives null, which leaves the title empty.
        String titleText = a.getString(0);
        titleView.setText(titleText);
        a.recycle();
    }

    public void setText(String text) {
        titleView.setText(text);
    }

    public void setLoading(boolean loading) {
        if (loading) {
            progressBar.setVisibility(VISIBLE);
            // INVISIBLE keeps the title's space, so the button keeps its size while the spinner
            // shows; clicks stay off until loading ends.
            titleView.setVisibility(INVISIBLE);
            setClickable(false);
        } else {
            progressBar.setVisibility(GONE);
            titleView.setVisibility(VISIBLE);
            setClickable(true);
        }
    }
}
