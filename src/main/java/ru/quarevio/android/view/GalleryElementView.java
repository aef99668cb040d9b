/*
 * Gallery tile that inflates a layout with a photo, a delete button, a shadow, a progress bar and
 * a loading error label. It fails fast with the first missing id. It wires clicks on the delete
 * button, photo and error label to helper listeners, each built with this view. It also holds the
 * optional callbacks those clicks may use and toggles the error label.
 */
package ru.quarevio.android.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import ru.quarevio.client.R;
import ru.quarevio.BackClickListener;
import ru.quarevio.ImageClickAdapter;
import ru.quarevio.IndexedClickListener;
import ru.quarevio.GalleryElementBinding;

public class GalleryElementView extends FrameLayout {

  public Uri uri;

  public GalleryElementBinding views;

  /**
   * These stay null until their setters are called.
   */
  public ImageClickListener onImageClickListener;
  public DeleteClickListener onDeleteClickListener;
  public ErrorMessageClickListener onErrorMessageClickListener;

  public GalleryElementView(Context context, AttributeSet attrs) {
    super(context, attrs);
    View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_v_gallery_element_old, this, false);
    addView(rootView);
    // missingId is advanced only after each lookup succeeds, so the exception reports the first
    // required view not found.
    int missingId = R.id.btn_delete;
    ImageView btnDelete = (ImageView) rootView.findViewById(R.id.btn_delete);
    if (btnDelete != null) {
      missingId = R.id.container_shadow;
      View containerShadow = rootView.findViewById(R.id.container_shadow);
      if (containerShadow != null) {
        missingId = R.id.iv_photo;
        ImageView ivPhoto = (ImageView) rootView.findViewById(R.id.iv_photo);
        if (ivPhoto != null) {
          missingId = R.id.pb_loading;
          // The progress bar must be present but is not kept in the binding.
          if ((MaterialProgressBar) rootView.findViewById(R.id.pb_loading) != null) {
            missingId = R.id.tv_loading_error;
            CustomTextView tvLoadingError = (CustomTextView) rootView.findViewById(R.id.tv_loading_error);
            if (tvLoadingError != null) {
              views = new GalleryElementBinding((FrameLayout) rootView, btnDelete, containerShadow, ivPhoto, tvLoadingError);
              btnDelete.setOnClickListener(new IndexedClickListener(this, 0));
              views.ivPhoto.setOnClickListener(new ImageClickAdapter(this, 0));
              views.tvLoadingError.setOnClickListener(new BackClickListener(this, 0));
              return;
            }
          }
        }
      }
    }
    String resourceName = rootView.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  public void setOnImageClickListener(ImageClickListener onImageClickListener) {
    this.onImageClickListener = onImageClickListener;
  }

  public void setOnDeleteClickListener(DeleteClickListener onDeleteClickListener) {
    this.onDeleteClickListener = onDeleteClickListener;
  }

  public void setOnErrorMessageClickListener(ErrorMessageClickListener onErrorMessageClickListener) {
    this.onErrorMessageClickListener = onErrorMessageClickListener;
  }

  public void setLoadingErrorVisible(boolean visible) {
    // GONE also removes the label from layout space, unlike INVISIBLE.
    views.tvLoadingError.setVisibility(visible ? VISIBLE : GONE);
  }

  /**
   * Each callback interface has one method, so a lambda can be passed to its setter.
   */
  public interface DeleteClickListener {
    void onDeleteClick();
  }

  public interface ImageClickListener {
    void onImageClick();
  }

  public interface ErrorMessageClickListener {
    void onErrorMessageClick();
  }
}
