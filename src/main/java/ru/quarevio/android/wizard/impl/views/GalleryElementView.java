/*
 * A FrameLayout tile that shows a photo from a content Uri, turned upright from its EXIF
 * orientation, with a round delete button over it. The constructor inflates the layout, binds both
 * children into a GalleryElementBinding and wires the delete button. loadImage then reads the
 * orientation from the stream, builds the transformation list and hands the Uri to the shared
 * image loader. The constructor either sets binding or throws, so loadImage can rely on binding in
 * any instance that exists.
 */
package ru.quarevio.android.wizard.impl.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;
import androidx.viewbinding.ViewBindings;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import ru.quarevio.GalleryElementBinding;
import ru.quarevio.ImageTransformations;
import ru.quarevio.IndexedClickListener;
import ru.quarevio.client.R;
import ru.quarevio.client.core.designsystem.RoundButton;
import ru.quarevio.client.core.imageloading.ImageLoadingKt;

public class GalleryElementView extends FrameLayout {

    /**
     * Null until setOnDeleteClickListener stores a listener; the setter only keeps the reference.
     */
    public GalleryElementView.OnDeleteClickListener deleteListener;
    public GalleryElementBinding binding;

    public GalleryElementView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated with attachToRoot false so the returned view is the layout root itself, which
        // is added by hand and later cast to FrameLayout for the binding.
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.view_gallery_element, this, false);
        addView(view);

        // Binds the child views; a missing one is reported by its resource name
        int missingId = R.id.gallery_element_btn_delete;
        RoundButton deleteButton = (RoundButton) ViewBindings.findChildViewById(view, R.id.gallery_element_btn_delete);
        if (deleteButton != null) {
            // missingId moves on before each lookup, so the exception names the view that failed;
            // a layout lacking only the photo reports gallery_element_iv_photo, not the button.
            missingId = R.id.gallery_element_iv_photo;
            ImageView photoView = (ImageView) ViewBindings.findChildViewById(view, R.id.gallery_element_iv_photo);
            if (photoView != null) {
                binding = new GalleryElementBinding((FrameLayout) view, deleteButton, photoView);
                // The click listener is attached only after binding is assigned, and the return
                // skips the throw below.
                deleteButton.setOnClickListener(new IndexedClickListener(this, 2));
                return;
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public interface OnDeleteClickListener { void onDeleteClick(); };

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        this.deleteListener = listener;
    }

    @SuppressWarnings("unchecked")
    public final void loadImage(Uri resourceUri) {
        // The photo is shown first; the delete button becomes visible only at the end, after the
        // load request has been issued.
        binding.galleryElementIvPhoto.setVisibility(View.VISIBLE);

        int rotation = 0;
        Context context = getContext();
        // try-with-resources closes the stream even when EXIF parsing throws; openInputStream may
        // return null, and then rotation stays 0.
        try (InputStream inputStream = context.getContentResolver().openInputStream(resourceUri)) {
            if (inputStream != null) {
                ExifInterface exif = new ExifInterface(inputStream);
                int orientation = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL
                );
                // Only the three pure rotation tags map to degrees, e.g. ORIENTATION_ROTATE_270
                // gives 270; flips, transposes and unknown values fall to default and keep 0.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;
                    default:
                        break;
                }
            }
        } catch (IOException | SecurityException e) {
            // An unreadable or forbidden stream falls back to no rotation, so the image is still
            // requested.
            rotation = 0;
        }
        // The corner radius comes as whole pixels for the current screen density.
        int radius = getResources().getDimensionPixelSize(
                R.dimen.wizard_gallery_element_view_photo_radius
        );
        // The list holds fit and centering, then the EXIF rotation, then the corner rounding; the
        // raw ArrayList is why unchecked warnings are suppressed.
        ArrayList transformations = new ArrayList<>();
        transformations.add(ImageTransformations.FitCenter.INSTANCE);
        transformations.add(ImageTransformations.CenterInside.INSTANCE);
        transformations.add(new ImageTransformations.RotateTransformation(rotation));
        transformations.add(new ImageTransformations.RoundedCorners(radius));
        // Loading is handed to ImageLoadingKt with the Uri in its string form and the
        // transformation list built above.
        ImageLoadingKt.load(
                binding.galleryElementIvPhoto,
                resourceUri.toString(),
                null,
                transformations,
                null,
                null,
                null
        );
        binding.galleryElementBtnDelete.setVisibility(View.VISIBLE);
    }
}
