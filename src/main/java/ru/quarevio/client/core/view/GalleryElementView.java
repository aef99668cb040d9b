/*
 * A gallery tile with a photo, a delete button, a shadow overlay, a progress bar and a
 * loading-error label, exposing three click callbacks through settable listener fields. The
 * constructor inflates view_v_gallery_element and checks five children in turn. It builds
 * GalleryElementCoreBinding from four of them and attaches click listeners to the delete button,
 * the shadow container and the photo. setLoadingErrorVisible switches the error label between
 * visible and gone.
 */
package ru.quarevio.client.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBindings;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import ru.quarevio.CardClickListener;
import ru.quarevio.GalleryDeleteClickListener;
import ru.quarevio.GalleryElementCoreBinding;
import ru.quarevio.GalleryLoadingErrorClickListener;
import ru.quarevio.client.R;

public class GalleryElementView extends FrameLayout {

    public GalleryElementCoreBinding binding;
    /**
     * The three listener fields are null until their setters run; the setters only store the
     * reference.
     */
    public OnImageClickListener imageClickListener;
    public OnDeleteClickListener deleteListener;
    public OnErrorMessageListener errorMessageListener;

    public interface OnImageClickListener {
        void onImageClick();
    }

    public interface OnDeleteClickListener {
        void onDeleteClick();
    }

    public interface OnErrorMessageListener {
        void onErrorMessageClick();
    }

    public GalleryElementView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View view = LayoutInflater
                .from(getContext())
                .inflate(R.layout.view_v_gallery_element, this, false);
        addView(view);

        // Binds the child views; a missing one is reported by its resource name
        int missingId = R.id.btn_delete;
        // missingId moves on before each lookup, so the exception names the first child that is
        // absent.
        ImageView deleteButton = (ImageView) ViewBindings.findChildViewById(view, R.id.btn_delete);
        if (deleteButton != null) {
            missingId = R.id.container_shadow;
            View shadowContainer = ViewBindings.findChildViewById(view, R.id.container_shadow);
            if (shadowContainer != null) {
                missingId = R.id.iv_photo;
                ImageView photoView = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_photo);
                if (photoView != null) {
                    missingId = R.id.pb_loading;
                    // The progress bar is only checked for presence; it is not passed into the
                    // binding.
                    if ((MaterialProgressBar) ViewBindings.findChildViewById(view, R.id.pb_loading) != null) {
                        missingId = R.id.tv_loading_error;
                        CustomTextView loadingErrorView = (CustomTextView) ViewBindings.findChildViewById(view,
                                R.id.tv_loading_error);
                        if (loadingErrorView != null) {
                            GalleryElementCoreBinding it = new GalleryElementCoreBinding((FrameLayout) view,
                                    deleteButton, shadowContainer, photoView, loadingErrorView);
                            this.binding = it;
                            // Listeners are attached only after binding is set, and each one
                            // receives this view.
                            deleteButton.setOnClickListener(new GalleryDeleteClickListener(this, 2));
                            it.containerShadow.setOnClickListener(new CardClickListener(this, 2));
                            it.ivPhoto.setOnClickListener(new GalleryLoadingErrorClickListener(this, 2));
                            return;
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.imageClickListener = listener;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        this.deleteListener = listener;
    }

    public void setOnErrorMessageClickListener(OnErrorMessageListener listener) {
        this.errorMessageListener = listener;
    }

    public void setLoadingErrorVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden label takes up no space.
        binding.tvLoadingError.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
